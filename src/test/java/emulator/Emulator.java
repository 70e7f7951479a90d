package emulator;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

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
        args[0] = "--appclassloader";
        args[1] = "system";
        args[2] = midlet;
        System.arraycopy(more, 0, args, 3, more.length);
        ROOT.mkdirs();
        new Thread(() -> Headless.main(args)).start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && current() != null);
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
