/*
 * Exercises FileUtil on the emulator's file system while the RMSBackup MIDlet runs. One test makes
 * nested folders and then writes, renames, reads and deletes files. The other checks the size and
 * path string helpers against fixed examples.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import emulator.Emulator;

public class FileUtilTest {

    @BeforeClass
    public static void start() {
        // The manifest is passed to the emulator as the suite's JAD properties.
        Emulator.start("unnamed.RMSBackup",
                "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF");
    }

    @Test
    public void fileCallsWorkOnTheEmulatorFileSystem() throws Exception {
        String dir = "/E:/util/deep/";
        // Clears any folder left over from an earlier run, so the checks below start from nothing.
        if (FileUtil.exists("/E:/util/")) {
            FileUtil.deletedir("/E:/util/");
        }
        FileUtil.newdirs("/E:/", "util/deep/", 0);
        assertTrue(FileUtil.exists(dir));

        // Larger than the buffers of the streams that carry it.
        byte[] bytes = new byte[5000];
        new Random(1).nextBytes(bytes);
        FileUtil.writeBytes(dir + "a.bin", bytes);
        assertEquals(5000, FileUtil.getSize(dir + "a.bin"));
        // rename takes just the new name, and the file stays in its folder.
        FileUtil.rename(dir + "a.bin", "b.bin");
        assertFalse(FileUtil.exists(dir + "a.bin"));
        assertArrayEquals(bytes, FileUtil.readBytes(dir + "b.bin"));
        try {
            FileUtil.newdir(dir + "b.bin");
            throw new AssertionError("a file was taken for a folder");
        } catch (IOException expected) {
        }

        // Mixes writeUTF with raw bytes to check that getOs and getIs round-trip both through
        // their buffering.
        DataOutputStream out = FileUtil.getOs(dir + "c.dat");
        out.writeUTF("settings");
        out.write(bytes);
        out.close();
        DataInputStream in = FileUtil.getIs(dir + "c.dat");
        assertEquals("settings", in.readUTF());
        byte[] back = new byte[5000];
        in.readFully(back);
        in.close();
        assertArrayEquals(bytes, back);

        FileUtil.delete(dir + "c.dat");
        assertFalse(FileUtil.exists(dir + "c.dat"));
        FileUtil.deletedir("/E:/util/");
        assertFalse(FileUtil.exists("/E:/util/"));
    }

    @Test
    public void nameHelpersSplitPaths() {
        // 1024 stays in bytes. 1536/1024 gives 1.5KB, 5767168/1048576 gives 5.5MB, and 3<<30 bytes
        // gives 3.0GB.
        assertEquals("1024B", FileUtil.SizeToStr(1024));
        assertEquals("1.5KB", FileUtil.SizeToStr(1536));
        assertEquals("5.5MB", FileUtil.SizeToStr(5767168));
        assertEquals("3.0GB", FileUtil.SizeToStr(3L << 30));
        assertEquals("b.txt", FileUtil.getName("/E:/a/b.txt"));
        assertEquals("a/", FileUtil.getName("/E:/a/"));
        assertEquals("/E:/a/", FileUtil.getPath("/E:/a/b.txt"));
        assertEquals("/E:/a/", FileUtil.getPath("/E:/a/"));
        assertEquals("", FileUtil.getPath("b.txt"));
        // getPostfix returns the end of the name from the last '.' or '_', "/" for a folder, and
        // "." when there is neither.
        assertEquals(".gz", FileUtil.getPostfix("/E:/a/b.tar.gz"));
        assertEquals("_jar", FileUtil.getPostfix("/E:/a/b_jar"));
        assertEquals("/", FileUtil.getPostfix("/E:/a/"));
        assertEquals(".", FileUtil.getPostfix("/E:/a/b"));
    }
}
