package garteria.microedition.midlet;

import javax.microedition.lcdui.Displayable;

/**
 * A settings module listed in modules.ini and driven by MenuExtra.
 */
public interface Exec {

    /**
     * Builds the module's form and loads its stored record.
     *
     * @param begin screen to return to
     */
    public void start(Displayable begin);

    /**
     * Puts the form back to the last applied values.
     */
    public void restore();

    /**
     * Applies the form and writes it into the module's MENUMOD record.
     */
    public void writeRMS();

    /**
     * Shows the module's form.
     */
    public void show();
}
