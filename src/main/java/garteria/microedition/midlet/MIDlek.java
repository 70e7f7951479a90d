package garteria.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.HandlerUI;
import unnamed.HandlerUIIFace;

/**
 * MIDlet main.
 */
public class MIDlek extends MIDlet implements HandlerUIIFace {

    /**
     * Static handles shared by every module to reach the MIDlet, its display and the menus.
     */
    public static MIDlet Midlet;
    public static Display display;
    public static HandlerUI H;
    public static MenuExtra M;

    /**
     * Start the Handler.
     */
    protected void startApp() {
        // Created only once, so resuming after a pause keeps the existing handler.
        if (H == null) {
            H = new HandlerUI(this);
        }
    }

    /**
     * Event while pausing.
     */
    protected void pauseApp() {
    }


    /**
     * Event while destroying.
     */
    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Event while settings change.
     */
    public void changeSet() {

    }

    /**
     * Keeps the MIDlet and its display, creates the extra menu.
     */
    public MIDlek() {
        this.Midlet = this;
        display = Display.getDisplay(this);
        // Only one MenuExtra is built. Building it loads every module and its stored settings.
        if (M == null) {
            M = new MenuExtra();
        }

    }
}
