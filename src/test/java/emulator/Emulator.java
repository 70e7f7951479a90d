package emulator;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet of the suite in MicroEmulator's Headless host, in the test's JVM, so the test
 * sees the MIDlet's own objects.
 */
public final class Emulator {

    /**
     * The root "E:/" of the emulator's file system, under the user.home that the build sets.
     */
    public static final File ROOT =
            new File(System.getProperty("user.home"), ".microemulator/filesystem/E:");

    public static void start(String midlet, String... more) {
        String[] args = new String[3 + more.length];
        // The system class loader lets the test read the MIDlet's own static fields.
        args[0] = "--appclassloader";
        args[1] = "system";
        args[2] = midlet;
        System.arraycopy(more, 0, args, 3, more.length);
        ROOT.mkdirs();
        // Headless.main runs on its own thread. This returns once that MIDlet is current and shows
        // a screen, or fails after ten seconds.
        new Thread(() -> Headless.main(args)).start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals(midlet)
                && current() != null);
    }

    /**
     * Presses a command on the screen shown, as the emulator does for a soft key.
     */
    public static void press(Command c) {
        display().commandAction(c, current());
    }

    public static void press(String label) {
        // A new command with the same label is enough for listeners that compare labels.
        press(new Command(label, Command.SCREEN, 0));
    }

    /**
     * Selects the entry of a list, as the emulator does for the select key.
     */
    public static void select(List list, String entry) {
        shows(list);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                press(List.SELECT_COMMAND);
                return;
            }
        }
        // Fails the test when no entry matches exactly.
        throw new AssertionError(entry + " not listed");
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /**
     * Waits until the display shows d, as setCurrent takes effect a moment later.
     */
    public static void shows(Displayable d) {
        waitFor(() -> current() == d);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to ten seconds, then asserts once more, so a condition that
        // never holds fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
