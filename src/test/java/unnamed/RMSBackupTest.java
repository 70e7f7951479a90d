/*
 * Checks the backup MIDlet against real record stores. start runs MIDlek with file-backed storage
 * so that stores such as MENUMOD exist, adds a Notes store with one deleted record, and then
 * starts RMSBackup in the same emulator. The tests mark stores in its list, send its commands
 * directly, and read each result from the alert it shows. says puts the list back before the next
 * step.
 */
package unnamed;

import static emulator.Emulator.current;
import static emulator.Emulator.shows;
import static emulator.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import emulator.Emulator;
import garteria.microedition.midlet.MIDlek;

/**
 * The settings MIDlet makes its stores, then the backup MIDlet of the same suite is started. Exit
 * ends it, so that test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RMSBackupTest {

    static RMSBackup backup;

    @BeforeClass
    public static void start() throws Exception {
        // File-backed record stores persist, so the backup MIDlet started next sees the stores
        // this MIDlet made.
        Emulator.start("garteria.microedition.midlet.MIDlek", "--rms", "file");
        shows(MIDlek.H);
        // Removing any earlier Notes store makes its record ids start at 1 again.
        try {
            RecordStore.deleteRecordStore("Notes");
        } catch (Exception e) {
        }
        RecordStore notes = RecordStore.openRecordStore("Notes", true);
        for (String s : new String[] {"one", "two", "three"}) {
            notes.addRecord(s.getBytes(), 0, s.length());
        }
        // Leaves ids 1 and 3 with a gap at 2 and a next id of 4, which the restore has to
        // reproduce.
        notes.deleteRecord(2);
        notes.closeRecordStore();
        Emulator.start("unnamed.RMSBackup", "--rms", "file",
                "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF");
        backup = (RMSBackup) MIDletBridge.getCurrentMIDlet();
        shows(backup.list);
    }

    /**
     * Marks just the named stores in the list.
     */
    static void mark(String... names) {
        for (int i = 0; i < backup.list.size(); i++) {
            // Each entry ends up selected exactly when its name is given, so mark() with no names
            // clears every mark.
            backup.list.setSelectedIndex(i, Arrays.asList(names).contains(backup.list.getString(i)));
        }
    }

    /**
     * Runs a command of the list, then, where given, one of the form with the file in URL.
     */
    static void run(Command onList, Command onForm, String url) {
        backup.commandAction(onList, backup.list);
        if (onForm != null) {
            shows(backup.forma);
            // The form's text field takes the file path, E:/ being the emulator's root folder.
            backup.texto.setString(url);
            backup.commandAction(onForm, backup.forma);
        }
    }

    /**
     * Waits for the alert, then goes back to the list as its OK does.
     */
    static void says(String message) {
        waitFor(() -> current() instanceof Alert && message.equals(((Alert) current()).getString()));
        // Sets the list directly instead of pressing the alert's OK.
        backup.tela.setCurrent(backup.list);
        shows(backup.list);
    }

    static java.util.List<String> stores() {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores gives null when there is no store at all.
        return names == null ? Arrays.asList() : Arrays.asList(names);
    }

    @Test
    public void backupDeleteAndRestoreMarkedStores() throws Exception {
        // The list is titled with the suite name, and the path field starts as E:/ followed by
        // that name and .sav.
        assertEquals("SettingsSuite", backup.list.getTitle());
        assertEquals("E:/SettingsSuite.sav", backup.texto.getString());
        assertTrue(stores().containsAll(Arrays.asList("MENUMOD", "Rms0", "Notes")));
        // The list holds one entry per record store, and still does after the delete and the
        // restore.
        assertEquals(stores().size(), backup.list.size());
        mark("Notes", "MENUMOD");
        run(backup.Backup, backup.Backup, "E:/SettingsSuite.sav");
        says("Saved Successfully");
        assertTrue(new File(Emulator.ROOT, "SettingsSuite.sav").isFile());

        mark("Notes", "MENUMOD");
        run(backup.delete, null, null);
        says("Deleted Successfully");
        assertFalse(stores().contains("Notes"));
        assertFalse(stores().contains("MENUMOD"));
        assertEquals(stores().size(), backup.list.size());

        run(backup.Restore, backup.Restore, "E:/SettingsSuite.sav");
        says("Restored successfully");
        assertTrue(stores().containsAll(Arrays.asList("MENUMOD", "Notes")));
        assertEquals(stores().size(), backup.list.size());
        RecordStore notes = RecordStore.openRecordStore("Notes", false);
        // A next id of 4 with record 2 missing shows that the restore kept the record ids as they
        // were, not only the contents.
        assertEquals(4, notes.getNextRecordID());
        assertArrayEquals("one".getBytes(), notes.getRecord(1));
        assertArrayEquals("three".getBytes(), notes.getRecord(3));
        try {
            notes.getRecord(2);
            throw new AssertionError("record 2 was restored");
        } catch (InvalidRecordIDException deleted) {
        }
        // MENUMOD comes back with its four module records.
        assertEquals(4, RecordStore.openRecordStore("MENUMOD", false).getNumRecords());
    }

    @Test
    public void mistakesAreReported() throws Exception {
        mark();
        run(backup.Backup, backup.Backup, "E:/none-marked.sav");
        says("No RMS Marked");
        run(backup.delete, null, null);
        says("No RMS Marked");
        // A failed backup must not leave a file behind.
        assertFalse(new File(Emulator.ROOT, "none-marked.sav").exists());

        run(backup.Restore, backup.Restore, "E:/missing.sav");
        says("Backup Not Exist");
        // An existing file that is not a backup gets a different message from a missing file.
        try (FileOutputStream out = new FileOutputStream(new File(Emulator.ROOT, "other.txt"))) {
            out.write("not a backup".getBytes());
        }
        run(backup.Restore, backup.Restore, "E:/other.txt");
        says("Not a Backup");
    }

    @Test
    public void theExitCommandEndsTheMIDlet() {
        // The method's name sorts last under NAME_ASCENDING, because ending the MIDlet leaves
        // nothing running for later tests.
        backup.commandAction(backup.Exit, backup.list);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != backup);
    }
}
