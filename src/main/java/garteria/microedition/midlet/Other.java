/*
 * Builds a form of general settings and publishes the committed values in static fields for other
 * code to read: choice indexes in I, field texts in S, the transparency gauge in N and upload
 * renaming pairs in SS. Two text fields open helper screens, a FileBrowser for the image path and
 * a getKey screen for the key code, and both are given this form to return to. start fills the
 * widgets from record 3 of the shared menu store and then commits them. Back reverts to the
 * committed values, and writeRMS commits and saves them. The record holds four ints, three UTF
 * strings and one int, in that order.
 */
package garteria.microedition.midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import garteria.microedition.io.IniFile;

/**
 * Other settings module
 */
public class Other implements Exec, CommandListener, ItemCommandListener {

    Displayable back;
    Form forma;
    TextField[] texto;
    ChoiceGroup[] Check;
    Gauge nivelb;
    FileBrowser fb;
    getKey getkey;
    /**
     * Rename pairs parsed from S[0]: SS[i][0] is the part before ">" and SS[i][1] the part after
     * it.
     */
    public static String[][] SS;
    public static String[] S;
    public static Boolean[] B;
    public static int[] I;
    /**
     * Font styles in the same order as the Font choice, so F[I[2]] gives the selected style.
     */
    public static int[] F = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_UNDERLINED};
    public static int N;

    /**
     * Start the other settings module.
     *
     * @param begin screen to return to
     */
    public void start(Displayable begin) {
        back = begin;
        forma = new Form("nexTech");
        Check = new ChoiceGroup[4];
        Check[0] = new ChoiceGroup("Auto Modify Name(On Upload)", ChoiceGroup.EXCLUSIVE, new String[]{"Yes", "No"}, null);
        Check[1] = new ChoiceGroup("Download Counter", ChoiceGroup.EXCLUSIVE, new String[]{"Time Left", "Percentage"}, null);
        Check[2] = new ChoiceGroup("Font", ChoiceGroup.POPUP, new String[]{"Normal", "Bold", "Italic", "Underlined"}, null);
        Check[3] = new ChoiceGroup("Back Drop", ChoiceGroup.EXCLUSIVE, new String[]{"Yes", "No"}, null);
        Check[3].setSelectedIndex(1, true);
        texto = new TextField[3];
        texto[0] = new TextField("Change Upload Name", "_jar>.jar&_jad>.jad", 1024, TextField.ANY);
        texto[1] = new TextField("Image Path", "E:/back.png", 5000, TextField.ANY);
        texto[1].setDefaultCommand(new Command("Browse", Command.ITEM, 0));
        texto[1].setItemCommandListener(this);
        texto[2] = new TextField("Hide Key/Show Music Player", "42", 7, TextField.NUMERIC);
        texto[2].setDefaultCommand(new Command("Get Code", Command.ITEM, 0));
        texto[2].setItemCommandListener(this);
        nivelb = new Gauge("Transparent Level", true, 127, 0);
        nivelb.setLayout(Item.LAYOUT_CENTER);

        for (int i = 0; i < Check.length; i++) {
            forma.append(Check[i]);
        }
        for (int i = 0; i < texto.length; i++) {
            forma.append(texto[i]);
        }
        forma.append(nivelb);


        forma.setCommandListener(this);
        forma.addCommand(new Command("OK", Command.ITEM, 0));
        forma.addCommand(new Command("Back", Command.BACK, 0));
        // Record store "Rms1" keeps this browser's last folder, and the suffixes limit the list to
        // image files.
        fb = new FileBrowser(forma, texto[1], new String[]{".png", ".jpg", ".jpeg", ".gif"}, 1);
        getkey = new getKey(forma, texto[2]);
        read();
        update();
    }

    public void commandAction(Command c, Item item) {
        String label = c.getLabel();
        if (label.equals("Browse")) {
            // The listing is rebuilt before each display, so it starts from the current path.
            fb.ShowDir();
            MIDlek.display.setCurrent(fb);
        } else if (label.equals("Get Code")) {
            MIDlek.display.setCurrent(getkey);
        }
    }

    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if (label.equals("OK")) {
            MIDlek.display.setCurrent(back);
        } else if (label.equals("Back")) {
            restore();
            MIDlek.display.setCurrent(back);
        }
    }

    static void NameUpload(Other main) {
        // A piece without ">", an empty field among them, gets an empty to part.
        String[] pairs = IniFile.splitString(Other.S[0], "&");
        if (Other.SS != null) {
            Other.SS = null;
        }
        // The default "_jar>.jar&_jad>.jad" becomes {{"_jar", ".jar"}, {"_jad", ".jad"}}.
        Other.SS = new String[pairs.length][2];
        for(int i=0; i < pairs.length; i++) {
            String[] parts = IniFile.splitString(pairs[i], ">");
            Other.SS[i][0] = parts[0];
            Other.SS[i][1] = parts.length > 1 ? parts[1] : "";
        }
    }

    public void update() {
        if (I == null) {
            // The sizes come from the widget arrays, so they match the record layout of four
            // choices and three fields.
            I = new int[Check.length];
        }
        if (S == null) {
            S = new String[texto.length];
        }

        for (int i = 0; i < I.length; i++) {
            I[i] = Check[i].getSelectedIndex();
        }
        for (int i = 0; i < S.length; i++) {
            S[i] = texto[i].getString();
        }
        N = nivelb.getValue();

        // Rebuilding SS here keeps it in step with the committed S[0].
        NameUpload(this);
    }

    public void restore() {
        for (int i = 0; i < I.length; i++) {
            Check[i].setSelectedIndex(I[i], true);
        }
        for (int i = 0; i < S.length; i++) {
            texto[i].setString(S[i]);
        }

        nivelb.setValue(N);
        NameUpload(this);
    }

    public void writeRMS() {
        update();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out =
                    new DataOutputStream(bytes);

            for (int i = 0; i < I.length; i++) {
                out.writeInt(I[i]);
            }
            for (int i = 0; i < S.length; i++) {
                out.writeUTF(S[i]);
            }

            // N is written after the loops, matching the order that read uses.
            out.writeInt(N);

            byte[] data = bytes.toByteArray();

            MenuExtra.ME.writeRMS(data, 3);

            out.close();
            bytes.close();

        } catch (Exception ex) {
        }
    }

    public void read() {
        // A missing or short record ends in the catch after filling what it could, leaving the
        // remaining widgets at their defaults.
        byte[] data = MenuExtra.ME.readRMS(3);
        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream in =
                    new DataInputStream(bytes);

            for (int i = 0; i < Check.length; i++) {
                Check[i].setSelectedIndex(in.readInt(), true);
            }

            for (int i = 0; i < texto.length; i++) {
                texto[i].setString(in.readUTF());
            }

            nivelb.setValue(in.readInt());

            in.close();
            bytes.close();
        } catch (Exception ex) {
        }
    }

    public void show() {
        MIDlek.display.setCurrent(forma);
    }
}
