package garteria.microedition.midlet;

import static emulator.Emulator.current;
import static emulator.Emulator.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import emulator.Emulator;

public class MIDlekTest {

    @BeforeClass
    public static void start() {
        Emulator.start("garteria.microedition.midlet.MIDlek");
    }

    @Test
    public void startShowsMainScreenAndMenuListsTheModules() {
        shows(MIDlek.H);
        MIDlek.H.commandAction(new Command("Settings", Command.SCREEN, 0), MIDlek.H);
        shows(MIDlek.M);
        String[] labels = {"Download", "Screenshot", "Other", "Memory Cleaning"};
        assertEquals(labels.length, MIDlek.M.size());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], MIDlek.M.getString(i));
        }
        assertTrue(MIDlek.M.vector.elementAt(3) instanceof Heap);
        MIDlek.M.commandAction(new Command("Back", Command.BACK, 0), MIDlek.M);
        shows(MIDlek.H);
    }
}
