/*
 * Drives MIDlek inside the emulator the way a user would. Helpers reach the main screen H, open
 * the menu M, pick a module by label, and confirm or cancel its form. The tests then check the
 * modules' form fields and the MENUMOD records the modules write. All tests share one running
 * MIDlet, started once in start, so each helper first puts the display into a known state.
 * module(i) takes its index from the menu's order.
 */
package garteria.microedition.midlet;

import static emulator.Emulator.current;
import static emulator.Emulator.display;
import static emulator.Emulator.press;
import static emulator.Emulator.select;
import static emulator.Emulator.shows;
import static emulator.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import emulator.Emulator;
import garteria.microedition.io.IniFile;

public class MIDlekTest {

    @BeforeClass
    public static void start() {
        Emulator.start("garteria.microedition.midlet.MIDlek");
        shows(MIDlek.H);
    }

    /**
     * Indexes 0 to 3 are Download, Screenshot, Other and Heap, the order in which the menu lists
     * them.
     */
    static Exec module(int i) {
        return (Exec) MIDlek.M.vector.elementAt(i);
    }

    /**
     * From the main screen, opens the menu.
     */
    static void openMenu() {
        // Setting H first lets a test open the menu whatever screen an earlier test left showing.
        MIDlek.display.setCurrent(MIDlek.H);
        shows(MIDlek.H);
        press("Settings");
        shows(MIDlek.M);
    }

    static void open(String label) {
        openMenu();
        select(MIDlek.M, label);
        // Waits until the module's own form replaces the menu.
        waitFor(() -> current() != MIDlek.M);
    }

    /**
     * OK on the module's form, then Save on the menu.
     */
    static void save() {
        press("OK");
        shows(MIDlek.M);
        press("Save");
        shows(MIDlek.H);
    }

    /**
     * Record ids 1 to 4 hold the Download, Screenshot, Other and Heap settings in that order, as
     * the assertions below read them.
     */
    static DataInputStream record(int id) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(
                RecordStore.openRecordStore("MENUMOD", false).getRecord(id)));
    }

    static java.util.List<String> entries(List list) {
        java.util.List<String> all = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            all.add(list.getString(i));
        }
        return all;
    }

    @Test
    public void startShowsMainScreenAndMenuListsTheModules() {
        openMenu();
        assertEquals(Arrays.asList("Download", "Screenshot", "Other", "Memory Cleaning"),
                entries(MIDlek.M));
        assertTrue(module(3) instanceof Heap);
        press("Back");
        shows(MIDlek.H);
    }

    @Test
    public void menuSavesEveryModuleRecordAndBackRestoresThem() throws Exception {
        Download d = (Download) module(0);
        Heap h = (Heap) module(3);
        open("Download");
        shows(d.forma);
        d.texto[0].setString("2");
        press("OK");
        shows(MIDlek.M);
        select(MIDlek.M, "Memory Cleaning");
        shows(h.forma);
        h.Time.setValue(9);
        save();
        assertEquals("2", record(1).readUTF());
        assertEquals(Screenshot.texto[0].getString(), record(2).readUTF());
        assertEquals(((Other) module(2)).Check[0].getSelectedIndex(), record(3).readInt());
        DataInputStream heap = record(4);
        // The Heap record's first int is skipped; its second is the Time value.
        heap.readInt();
        assertEquals(9, heap.readInt());

        // Second half: edits confirmed with OK on two forms but then left with Back on the menu
        // fall back to the saved "2" and 9.
        open("Download");
        d.texto[0].setString("3");
        press("OK");
        select(MIDlek.M, "Memory Cleaning");
        h.Time.setValue(20);
        press("OK");
        press("Back");
        shows(MIDlek.H);
        assertEquals("2", d.texto[0].getString());
        assertEquals(9, h.Time.getValue());
    }

    @Test
    public void downloadKeepsSavedValuesAndBackDropsEdits() {
        Download d = (Download) module(0);
        open("Download");
        d.texto[1].setString("64");
        d.Check.setSelectedIndex(4, true);
        save();
        // start reloads the stored record, so these checks see what was saved rather than what is
        // still on the form.
        d.start(MIDlek.M);
        assertEquals("64", d.texto[1].getString());
        assertTrue(d.Check.isSelected(4));

        open("Download");
        d.texto[1].setString("8");
        d.Check.setSelectedIndex(4, false);
        press("Back");
        shows(MIDlek.M);
        assertEquals("64", d.texto[1].getString());
        assertTrue(d.Check.isSelected(4));
    }

    @Test
    public void screenshotSettingsAreSavedAndReadBack() {
        Screenshot s = (Screenshot) module(1);
        open("Screenshot");
        // Both choices and both text fields get values that differ from the defaults, so the
        // reload below proves each one is stored.
        s.Escolha[0].setSelectedIndex(2, true);
        s.Escolha[1].setSelectedIndex(5, true);
        Screenshot.texto[0].setString("-7");
        Screenshot.texto[1].setString("E:/shots/");
        save();
        s.start(MIDlek.M);
        assertEquals(2, s.Escolha[0].getSelectedIndex());
        assertEquals(5, s.Escolha[1].getSelectedIndex());
        assertEquals("-7", Screenshot.texto[0].getString());
        assertEquals("E:/shots/", Screenshot.texto[1].getString());
    }

    @Test
    public void otherParsesRenamePairsAndSavesItsSettings() {
        Other o = (Other) module(2);
        open("Other");
        o.Check[1].setSelectedIndex(1, true);
        o.Check[2].setSelectedIndex(3, true);
        o.texto[0].setString("_zip>.zip&a>b&c>&d");
        o.texto[1].setString("E:/x.gif");
        o.texto[2].setString("35");
        o.nivelb.setValue(64);
        save();
        // "&" separates the pairs and ">" splits each pair into a name and its replacement. "c>"
        // and "d" both give an empty replacement.
        assertArrayEquals(new String[][] {{"_zip", ".zip"}, {"a", "b"}, {"c", ""}, {"d", ""}}, Other.SS);
        o.start(MIDlek.M);
        assertEquals(1, o.Check[1].getSelectedIndex());
        assertEquals(3, o.Check[2].getSelectedIndex());
        assertEquals("_zip>.zip&a>b&c>&d", o.texto[0].getString());
        assertEquals("E:/x.gif", o.texto[1].getString());
        assertEquals("35", o.texto[2].getString());
        assertEquals(64, o.nivelb.getValue());
    }

    @Test
    public void heapCleanerShowsMemoryWhileOnAndStopsWhenOff() {
        Heap h = (Heap) module(3);
        open("Memory Cleaning");
        // Check index 0 turns the cleaner on, as the status label then shows; index 1 turns it off
        // further down.
        h.Check.setSelectedIndex(0, true);
        h.Time.setValue(1);
        save();
        // The text must read, for example, "Total Memory: 5.5MB\nFree Memory: 1.5MB", in the
        // SizeToStr format.
        waitFor(() -> h.item.getLabel().equals("Status: Activate") && h.item.getText() != null
                && h.item.getText().matches("Total Memory: \\d+(\\.\\d)?[KMG]?B\nFree Memory: \\d+(\\.\\d)?[KMG]?B"));

        open("Memory Cleaning");
        h.Check.setSelectedIndex(1, true);
        save();
        waitFor(() -> h.item.getLabel().equals("Status: Deactivate"));
    }

    @Test
    public void fileBrowserListsWantedEndingsSortedAndFillsTheField() throws Exception {
        File pics = new File(Emulator.ROOT, "Pics");
        new File(pics, "sub").mkdirs();
        // c.txt should be left out by the wanted file endings, and sub checks where folders are
        // placed in the list.
        for (String name : new String[] {"b.PNG", "A.jpg", "c.txt", "D.gif"}) {
            new File(pics, name).createNewFile();
        }
        Other o = (Other) module(2);
        open("Other");
        o.commandAction(new Command("Browse", Command.ITEM, 0), o.texto[1]);
        FileBrowser fb = o.fb;
        shows(fb);
        assertTrue(entries(fb).contains("E:/"));
        select(fb, "E:/");
        select(fb, "Pics/");
        // Files sort without regard to case, so A comes before b and b before D, with folders
        // last.
        assertEquals(Arrays.asList("A.jpg", "b.PNG", "D.gif", "sub/"), entries(fb));
        // The folder's connection is closed once the listing is built.
        assertFalse(fb.fc.isOpen());
        // back goes up one level, from E:/Pics/ to E:/.
        press(fb.back);
        assertTrue(entries(fb).contains("Pics/"));
        select(fb, "Pics/");
        select(fb, "b.PNG");
        shows(o.forma);
        assertEquals("E:/Pics/b.PNG", o.texto[1].getString());
        // A browser opened on a field that already holds a file path starts in that file's folder.
        assertEquals("E:/Pics/", new FileBrowser(o.forma, o.texto[1], o.fb.exts, 1).path);

        Screenshot s = (Screenshot) module(1);
        s.show();
        s.commandAction(new Command("Browse", Command.ITEM, 0), Screenshot.texto[1]);
        select(s.fb, "E:/");
        select(s.fb, "Pics/");
        // With no endings given, only folders are listed, after a "Save Path" entry that picks the
        // folder being shown.
        assertEquals(Arrays.asList("Save Path", "sub/"), entries(s.fb));
        select(s.fb, "Save Path");
        shows(s.forma);
        assertEquals("E:/Pics/", Screenshot.texto[1].getString());
        assertEquals("E:/Pics/", new FileBrowser(s.forma, Screenshot.texto[1], null, 0).path);
    }

    @Test
    public void getKeyPutsKeyCodeOrTapIntoTheField() {
        Screenshot s = (Screenshot) module(1);
        s.show();
        s.commandAction(new Command("Get Code", Command.ITEM, 0), Screenshot.texto[0]);
        shows(s.getkey);
        // A key press puts its key code, here 53, in the field; a tap puts its x,y position there.
        display().keyPressed(53);
        shows(s.forma);
        assertEquals("53", Screenshot.texto[0].getString());
        s.commandAction(new Command("Get Code", Command.ITEM, 0), Screenshot.texto[0]);
        shows(s.getkey);
        display().pointerPressed(10, 20);
        shows(s.forma);
        assertEquals("10,20", Screenshot.texto[0].getString());
    }

    @Test
    public void shortOrEmptyRecordsKeepTheDefaults() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Stores a record holding a single int for Other, which Other reads as Check[0]'s index,
        // and an empty record for Download. start must keep the defaults for every field these
        // records lack.
        new DataOutputStream(bytes).writeInt(1);
        MenuExtra.ME.writeRMS(bytes.toByteArray(), 3);
        MenuExtra.ME.writeRMS(new byte[0], 1);
        Other o = (Other) module(2);
        o.start(MIDlek.M);
        assertEquals(1, o.Check[0].getSelectedIndex());
        assertEquals(1, o.Check[3].getSelectedIndex());
        assertArrayEquals(new String[][] {{"_jar", ".jar"}, {"_jad", ".jad"}}, Other.SS);
        Download d = (Download) module(0);
        d.start(MIDlek.M);
        assertEquals("1", d.texto[0].getString());
        assertFalse(d.Check.isSelected(4));
    }

    @Test
    public void splitStringGivesThePiecesBetweenSeparators() {
        // "a&&b&" shows that adjacent separators and a trailing separator both give empty pieces.
        assertArrayEquals(new String[] {"a", "", "b", ""}, IniFile.splitString("a&&b&", "&"));
        assertArrayEquals(new String[] {"none"}, IniFile.splitString("none", "&"));
    }
}
