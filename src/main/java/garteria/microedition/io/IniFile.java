/*
 * Loads an INI resource into two tables: keys maps each section name to a Vector of its keys in
 * file order, and values maps the section, a newline and the key to the value text. The
 * constructor does all of the parsing at once, using splitString to cut the text into lines.
 * listKeys and getRecord only look the tables up.
 */
package garteria.microedition.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * INI text read from the suite's resources: "[section]" lines, then "key=value" lines.
 */
public class IniFile {

    /**
     * Keys of each section, in the file's order.
     */
    Hashtable keys = new Hashtable();
    /**
     * Values, under "section" + "\n" + "key".
     */
    Hashtable values = new Hashtable();

    public IniFile(String path, boolean unused) throws Exception {
        InputStream in = getClass().getResourceAsStream(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        // Reads the whole resource byte by byte so the text is decoded as UTF-8 in one piece.
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        in.close();

        String[] lines = splitString(new String(bytes.toByteArray(), "UTF-8"), "\n");
        Vector section = null;
        String name = "";
        for (int i = 0; i < lines.length; i++) {
            // trim also drops a trailing carriage return, so lines ending in CRLF parse the same
            // as plain LF lines.
            String line = lines[i].trim();
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]")) {
                name = line.substring(1, line.length() - 1).trim();
                section = new Vector();
                keys.put(name, section);
            } else if (section != null && eq > 0) {
                String key = line.substring(0, eq).trim();
                section.addElement(key);
                // Only the first '=' splits the line, so "a=b=c" stores the value "b=c" under the
                // key "a".
                values.put(name + "\n" + key, line.substring(eq + 1).trim());
            }
        }
    }

    public Enumeration listKeys(String section) {
        return ((Vector) keys.get(section)).elements();
    }

    public String getRecord(String section, String key) {
        return (String) values.get(section + "\n" + key);
    }

    /**
     * The pieces of text between separators, empty ones included.
     */
    public static String[] splitString(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
