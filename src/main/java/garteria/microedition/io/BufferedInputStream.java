package garteria.microedition.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the wrapped stream a buffer at a time.
 */
public class BufferedInputStream extends InputStream {

    InputStream in;
    byte[] buf = new byte[2048];
    int pos;
    int count;

    public BufferedInputStream(InputStream in) {
        this.in = in;
    }

    /**
     * Refills the buffer when it is used up; false at the end of the stream.
     */
    boolean fill() throws IOException {
        if (pos < count) {
            return true;
        }
        pos = 0;
        count = in.read(buf, 0, buf.length);
        // A negative count at the end of the stream is kept as 0, so pos < count stays false and
        // each later call asks the wrapped stream again.
        if (count < 0) {
            count = 0;
        }
        return count > 0;
    }

    public int read() throws IOException {
        if (!fill()) {
            return -1;
        }
        return buf[pos++] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        // A zero length returns 0 before any refill, even at the end of the stream.
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        // Returns only what is buffered, so a call may give fewer than len bytes.
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    public void close() throws IOException {
        in.close();
    }
}
