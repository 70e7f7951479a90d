package lavax.microedition.io;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Opens connections through the MIDP Connector.
 */
public class Connector {

    public static Connection open(String name) throws IOException {
        return javax.microedition.io.Connector.open(name);
    }

    public static Connection open(String name, int mode, boolean timeouts) throws IOException {
        return javax.microedition.io.Connector.open(name, mode, timeouts);
    }
}
