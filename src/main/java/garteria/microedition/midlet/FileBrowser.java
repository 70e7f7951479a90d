package garteria.microedition.midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class FileBrowser extends List implements CommandListener {

    /**
     * Lowercase suffixes of the files to show; null means only folders appear, and the current
     * folder itself can be picked with "Save Path".
     */
    String[] exts;
    Form previous;
    TextField setfield;
    int rmsi;
    FileConnection fc;
    Enumeration en;
    String path;
    Vector v = new Vector();
    List lista;
    Command back;
    Command exit;

    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND) {
            int sel = lista.getSelectedIndex();
            String nomesel = lista.getString(sel);
            // Only folder names end with "/", so selecting one descends into it instead of
            // choosing it.
            if (nomesel.endsWith("/")) {
                GoDir(nomesel);
                ShowDir();
            } else if (nomesel.equals("Save Path") == true) {
                setfield.setString(path);
                RmsClose();
                MIDlek.display.setCurrent(previous);
            } else {
                // The file name is appended to the current folder, e.g. "E:/Pics/" plus "a.png"
                // gives "E:/Pics/a.png".
                setfield.setString(path + nomesel);
                RmsClose();
                MIDlek.display.setCurrent(previous);
            }
        }
        if (c == back) {
            BackDir();
            ShowDir();
        }
        // Exit leaves without saving the current folder.
        if (c == exit) {
            MIDlek.display.setCurrent(previous);
        }
    }

    public void ShowDir() {
        try {
            lista.deleteAll();
            if (v.isEmpty() == false) {
                v.removeAllElements();
            }
            if (path.equals("/")) {
                en = FileSystemRegistry.listRoots();
            } else {
                fc = (FileConnection) Connector.open("file:///" + path);
                en = fc.list();
                if (exts == null) {
                    lista.append("Save Path", null);
                }
            }
            while (en.hasMoreElements()) {
                String el = (String) en.nextElement();
                if (el.endsWith("/")) {
                    addFile(el);
                } else {
                    if (exts != null) {
                        for (int i = 0; i < exts.length; i++) {
                            // The name is lowercased, so suffixes in exts must be lowercase too;
                            // "A.PNG" matches ".png".
                            if (el.toLowerCase().endsWith(exts[i])) {
                                addFile(el);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
        }
        // The folder is listed by now, or failed, so its connection is closed.
        try {
            if (fc != null) {
                fc.close();
            }
        } catch (Exception ex) {
        }
        // Sorted entries go after "Save Path", so that item stays first.
        if (v.isEmpty() == false) {
            for (int i = 0; i < v.size(); i++) {
                lista.append((String) v.elementAt(i), null);
            }
        }
    }

    public void GoDir(String go) {
        if (path.equals("/")) {
            // A root name such as "E:/" replaces "/" instead of being appended to it.
            path = go;
        } else {
            path += go;
        }
    }

    public void BackDir() {
        // Searching from length - 2 skips the trailing slash: "E:/Music/" finds the "/" at index 2
        // and becomes "E:/", while "E:/" finds none and returns to "/".
        int pos = path.lastIndexOf('/', path.length() - 2);
        if (pos != -1) {
            path = path.substring(0, pos + 1);
        } else {
            path = "/";
        }
    }

    public void RmsOpen() {
        try {
            RecordStore rms = RecordStore.openRecordStore("Rms" + rmsi, true);
            // On an empty store the default "/" stays in place.
            if(rms.getNumRecords() != 0) {
                byte[] tag = rms.getRecord(1);
                ByteArrayInputStream bias = new ByteArrayInputStream(tag);
                DataInputStream dis = new DataInputStream(bias);
                path = dis.readUTF();
                dis.close();
            }
            rms.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void RmsClose() {
        try {
            RecordStore rms = RecordStore.openRecordStore("Rms" + rmsi, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(path);
            dos.flush();
            byte[] data = baos.toByteArray();
            dos.close();
            // Record 1 holds the path: it is overwritten if present, otherwise added as the first
            // record of the empty store.
            if (rms.getNumRecords() > 0) {
                rms.setRecord(1, data, 0, data.length);
            } else {
                rms.addRecord(data, 0, data.length);
            }
            rms.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void addFile(String element) {
        if (v.size() != 0) {
            int sz = v.size();
            for (int i = 0; i < sz; i++) {

                // Insertion sort: the new name goes before the first entry that is not smaller
                // when case is ignored, or at the end. For v = {"b/", "d/"}, "C.png" passes "b/"
                // and is inserted at index 1.
                if (element.toLowerCase().compareTo(((String) v.elementAt(i)).toLowerCase()) <= 0) {
                    v.insertElementAt(element, i);
                    break;
                } else if (i == sz - 1) {
                    v.addElement(element);
                    break;
                }
            }
        } else {
            v.addElement(element);
        }
    }

    public FileBrowser(Form previous, TextField setfield, String[] exts, int rmsi) {
        super("Select Path", List.IMPLICIT);
        this.rmsi = rmsi;
        this.exts = exts;
        this.previous = previous;
        this.setfield = setfield;
        // lista is this list itself, so every list call acts on the screen being shown.
        this.lista = this;
        this.path = "/";

        back = new Command("Back", Command.BACK, 0);
        exit = new Command("Exit", Command.EXIT, 0);

        // Runs before any listing, so the first ShowDir opens the last saved folder.
        RmsOpen();

        lista.addCommand(back);
        lista.addCommand(exit);
        lista.setCommandListener(this);
    }
}
