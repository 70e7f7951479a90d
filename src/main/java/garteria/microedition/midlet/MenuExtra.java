/*
 * Shows a list of optional settings modules and routes user actions to them. readIni loads class
 * names from the "option" section of /Config/modules.ini, instantiates each as an Exec and lists
 * its key as the label, so list index i is module i in vector. Each module keeps its saved
 * settings in one record of the "MENUMOD" store, which verify pads with empty records before the
 * modules start. Save asks every module to commit and save; Back asks every module to revert to
 * its last committed values.
 */
package garteria.microedition.midlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import garteria.microedition.io.IniFile;

public class MenuExtra extends List implements CommandListener {

    String tag = "option";
    Vector vector;
    Displayable BACK;
    /**
     * Set by the constructor so that modules can reach the shared store through MenuExtra.ME.
     */
    public static MenuExtra ME;

    /**
     * Read module file
     */
    protected void readIni() {
        try {
            IniFile ini = new IniFile("/Config/modules.ini", false);
            Enumeration keys = ini.listKeys(tag);
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = ini.getRecord(tag, key);
                // A label is added only when the class loads, which keeps list positions and
                // vector positions aligned.
                if (getClasse(value)) {
                    this.append(key, null);
                }
            }
        } catch (Exception e) {
        }
    }

    protected boolean getClasse(String name) throws Exception {
        try {

            // Any failure, including a class that is not an Exec, is caught and only skips that
            // entry.
            vector.addElement((Exec) Class.forName(name).newInstance());
            return true;

        } catch (Throwable t) {
        }
        return false;
    }

    protected void restore() {
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            ((Exec) vector.elementAt(i)).restore();
        }
    }

    /**
     * Despite its name, it starts every module with this list as its return screen, and each start
     * loads that module's own record.
     */
    protected void readRMS() {
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            ((Exec) vector.elementAt(i)).start(this);
        }
    }

    protected void writeRMS() {
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            ((Exec) vector.elementAt(i)).writeRMS();
        }
    }

    /**
     * Start the module and get the object.
     */
    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if (c == SELECT_COMMAND) {
            ((Exec) vector.elementAt(getSelectedIndex())).show();
        } else if (label.equals("Back")) {
            restore();
            MIDlek.display.setCurrent(BACK);
        } else if (label.equals("Save")) {
            writeRMS();
            MIDlek.display.setCurrent(BACK);
        }
    }

    public void verify() {
        try {
            RecordStore rms = RecordStore.openRecordStore("MENUMOD", true);
            // Record ids start at 1, so this leaves ids 1 to n present for n modules; existing
            // records are kept.
            while (rms.getNumRecords() < vector.size()) {
                rms.addRecord(null, 0, 0);
            }
            rms.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the file RMS the MENUMOD.
     */
    public void writeRMS(byte[] data, int pos) {
        try {
            // Opens without creating, so the store made by verify must already exist; failures are
            // dropped.
            RecordStore rms = RecordStore.openRecordStore("MENUMOD", false);
            rms.setRecord(pos, data, 0, data.length);
            rms.closeRecordStore();

        } catch (Exception ex) {
        }
    }

    /**
     * Reads the file RMS the MENUMOD.
     */
    public byte[] readRMS(int pos) {
        try {
            RecordStore rms = RecordStore.openRecordStore("MENUMOD", false);
            // An empty placeholder record from verify comes back as null, and so does any failure.
            byte[] data = rms.getRecord(pos);
            rms.closeRecordStore();
            return data;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Show the main interface.
     */
    public void showMe() {
        // Remembers the caller's screen so that Back and Save return to it.
        BACK = MIDlek.display.getCurrent();
        MIDlek.display.setCurrent(this);
    }

    /**
     * Print message.
     */
    public void msg(String s, Displayable rt) {
        Alert alerta = new Alert("ALERT");
        alerta.setTimeout(Alert.FOREVER);
        alerta.setString(s);
        MIDlek.display.setCurrent(alerta, rt);
    }

    /**
     * Starting objects, read modules, read the main file RMS.
     */
    public MenuExtra() {
        super("nexTech", List.IMPLICIT);
        ME = this;
        vector = new Vector();
        addCommand(new Command("Save", Command.ITEM, 0));
        addCommand(new Command("Back", Command.BACK, 0));
        setCommandListener(this);
        readIni();
        if (!vector.isEmpty()) {
            verify();
            readRMS();
        }

    }
}
