/*
 * Builds a settings form with five checkboxes and three numeric fields, and keeps their committed
 * values in the static arrays S and B for other code to read. start builds the widgets, loads
 * record 1 of the shared menu store into them through read, then copies them into S and B with
 * update. Back on the form puts the last committed values back with restore, while OK keeps the
 * edits on screen. writeRMS commits and saves them. The record holds three UTF strings followed by
 * five booleans, and read and writeRMS must keep that order.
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
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Download module
 */
public class Download implements Exec, CommandListener{

    Displayable back;
    TextField[] texto;
    ChoiceGroup Check;
    /**
     * Committed field texts, one per entry of texto; static, so they outlive this instance, and
     * they stay null until the first update.
     */
    public static String[] S;
    public static boolean[] B;
    Form forma;
    /**
     * SIZE1 counts the text fields and SIZE2 the checkbox entries; these sizes are also the record
     * layout, so changing either changes what read expects.
     */
    int SIZE1 = 3;
    int SIZE2 = 5;

    /**
     * Start the Download module.
     *
     * @param begin screen to return to
     */
    public void start(Displayable begin) {
        back = begin;
        forma = new Form("nexTech");
        forma.setCommandListener(this);
        forma.addCommand(new Command("Back", Command.BACK, 0));
        forma.addCommand(new Command("OK", Command.ITEM, 0));
        Check = new ChoiceGroup("Settings", ChoiceGroup.MULTIPLE);
        Check.append("Complete Sound Download", null);
        Check.append("Continue Download(In Case of Error)", null);
        Check.append("Exit(Downloads Complete)", null);
        Check.append("Change Block Download", null);
        Check.append("Activate Jad2jar", null);

        texto = new TextField[SIZE1];
        texto[0] = new TextField("Downloads at a Time", "1", 3, TextField.NUMERIC);
        texto[1] = new TextField("Buffer Download(KB)", "4", 32, TextField.NUMERIC);
        texto[2] = new TextField("Block Download(Restart Necessary)", "0", 32, TextField.NUMERIC);


        forma.append(Check);
        for (int i = 0; i < SIZE1; i++) {
            forma.append(texto[i]);
        }

        // Order matters: read fills the widgets from storage, then update snapshots them, so a
        // later Back restores the stored values rather than the hard-coded defaults.
        read();
        update();
    }

    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if(label.equals("Back")){
            restore();
            MIDlek.display.setCurrent(back);
        }
        else if(label.equals("OK")){
            MIDlek.display.setCurrent(back);
        }
    }

    public void restore() {
        for (int i = 0; i < SIZE1; i++) {
            // Assumes update has already run, since S and B are created there.
            texto[i].setString(S[i]);
        }
        for (int i = 0; i < SIZE2; i++) {
            Check.setSelectedIndex(i, B[i]);
        }
    }

    public void update() {
        if (S == null) {
            S = new String[SIZE1];
        }
        if (B == null) {
            B = new boolean[SIZE2];
        }

        for (int i = 0; i < SIZE1; i++) {
            S[i] = texto[i].getString();
        }
        for (int i = 0; i < SIZE2; i++) {
            B[i] = Check.isSelected(i);
        }
    }

    public void writeRMS() {
        // Committing first makes the saved bytes and the snapshot used by restore hold the same
        // values.
        update();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out =
                    new DataOutputStream(bytes);

            for (int i = 0; i < SIZE1; i++) {
                out.writeUTF(S[i]);
            }
            for (int i = 0; i < SIZE2; i++) {
                out.writeBoolean(B[i]);
            }

            byte[] data = bytes.toByteArray();

            MenuExtra.ME.writeRMS(data, 1);

            out.close();
            bytes.close();

        } catch (Exception ex) {
        }
    }

    public void read() {

        byte[] data = MenuExtra.ME.readRMS(1);
        // With no record the form keeps its defaults, "1", "4" and "0" with no checkbox ticked.
        if (data == null) {
            return;
        }

        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream in =
                    new DataInputStream(bytes);

            for (int i = 0; i < SIZE1; i++) {
                texto[i].setString(in.readUTF());
            }
            for (int i = 0; i < SIZE2; i++) {
                Check.setSelectedIndex(i, in.readBoolean());
            }

            in.close();
            bytes.close();
        } catch (Exception ex) {
        }
    }

    public void show() {
        MIDlek.display.setCurrent(forma);
    }
}
