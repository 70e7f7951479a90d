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
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import unnamed.FileUtil;

/**
 * Memory cleaning module
 */
public class Heap implements Exec, CommandListener, Runnable {

    Displayable back;
    Form forma;
    ChoiceGroup Check;
    Gauge Time;
    String[] onoff = {"Activate", "Deactivate"};
    Thread loop;
    StringItem item;
    /**
     * I[0] is the committed choice index and I[1] the committed interval in seconds; the thread
     * reads both on each pass.
     */
    int[] I;

    /**
     * Start the memory cleaning module.
     *
     * @param begin screen to return to
     */
    public void start(Displayable begin) {
        back = begin;
        forma = new Form("nexTech");
        Check = new ChoiceGroup("Auto Clean Memory", ChoiceGroup.EXCLUSIVE, new String[]{"Yes", "No"}, null);
        item = new StringItem("Status: " + onoff[1], null);
        Time = new Gauge("Time to Clean Memory", true, 120, 5);
        Time.setLayout(Item.LAYOUT_CENTER);
        // Defaults to "No", so cleaning stays off until it is enabled or loaded from storage.
        Check.setSelectedIndex(1, true);

        forma.append(item);
        forma.append(Check);
        forma.append(Time);
        forma.addCommand(new Command("OK", Command.ITEM, 0));
        forma.addCommand(new Command("Back", Command.BACK, 0));
        forma.setCommandListener(this);

        read();
        update();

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

    public void run() {
        try {
            while (I[0] != 1) {
                // A gauge value of 5 means a 5000 ms sleep before each collection.
                Thread.sleep(1000 * I[1]);
                Runtime.getRuntime().gc();
                item.setLabel("Status: " + onoff[0]);
                item.setText("Total Memory: " + FileUtil.SizeToStr(Runtime.getRuntime().totalMemory()) + "\nFree Memory: " + FileUtil.SizeToStr(Runtime.getRuntime().freeMemory()));
            }
        } catch (Throwable t) {
        }
        // Reached when "No" is committed or the thread is interrupted, since the
        // InterruptedException from sleep leaves the loop.
        item.setLabel("Status: " + onoff[1]);
        item.setText(null);
    }

    public void restore() {
        Check.setSelectedIndex(I[0], true);
        Time.setValue(I[1]);
    }

    public void update() {
        if (I == null) {
            I = new int[2];
        }
        I[0] = Check.getSelectedIndex();
        I[1] = Time.getValue();

        if (loop != null) {
            try {
                // Interrupting wakes the old thread from sleep so that it ends. A fresh thread is
                // then started every time, and with "No" it exits at once.
                loop.interrupt();
            } catch (Throwable t) {
            }

            loop = null;
        }

        loop = new Thread(this);
        loop.start();

    }

    public void read() {
        byte[] data = MenuExtra.ME.readRMS(4);
        // A missing or short record ends in the catch, leaving the defaults set in start.
        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream in =
                    new DataInputStream(bytes);

            Check.setSelectedIndex(in.readInt(), true);
            Time.setValue(in.readInt());

        } catch (Exception ex) {
        }
    }

    public void writeRMS() {
        update();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);

            out.writeInt(Check.getSelectedIndex());
            out.writeInt(Time.getValue());

            byte[] data = bytes.toByteArray();

            MenuExtra.ME.writeRMS(data, 4);

            out.close();
            bytes.close();

        } catch (Exception ex) {
        }
    }

    public void show() {
        MIDlek.display.setCurrent(forma);
    }
}
