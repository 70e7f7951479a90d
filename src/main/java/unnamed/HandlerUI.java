/*
 * Builds the main form with Settings and Exit commands and shows it as soon as it is constructed.
 * A command either opens the MIDlek menu or ends the given MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import garteria.microedition.midlet.MIDlek;

/**
 * Main screen: opens the settings menu or ends the MIDlet.
 */
public class HandlerUI extends Form implements CommandListener {

    MIDlet midlet;

    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        // Commands are matched by label alone, so any Command labelled "Settings" or "Exit"
        // triggers the same action.
        if (label.equals("Settings")) {
            // The menu returns here on Back or Save.
            MIDlek.M.showMe();
        } else if (label.equals("Exit")) {
            midlet.notifyDestroyed();
        }
    }

    public HandlerUI(MIDlet midlet) {
        super("Settings");
        this.midlet = midlet;
        addCommand(new Command("Settings", Command.SCREEN, 0));
        addCommand(new Command("Exit", Command.EXIT, 0));
        setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(this);
    }
}
