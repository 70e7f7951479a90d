/*
 * Gathers written bytes in a 2048-byte array and passes them to the wrapped stream in blocks: the
 * write methods fill buf, flushBuffer empties it when it is full, and flush and close drain it
 * before flushing or closing the wrapped stream.
 */
package garteria.microedition.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects writes in a buffer and hands them to the wrapped stream when it is full, on flush and
 * on close.
 */
public class BufferedOutputStream extends OutputStream {

    OutputStream out;
    byte[] buf = new byte[2048];
    int count;

    public BufferedOutputStream(OutputStream out) {
        this.out = out;
    }

    void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buf, 0, count);
            count = 0;
        }
    }

    public void write(int b) throws IOException {
        if (count == buf.length) {
            flushBuffer();
        }
        buf[count++] = (byte) b;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            if (count == buf.length) {
                flushBuffer();
            }
            // Copies as much as fits. A 5000-byte write sends 2048 bytes twice and leaves 904 in
            // buf until the next flush.
            int n = Math.min(len, buf.length - count);
            System.arraycopy(b, off, buf, count, n);
            count += n;
            off += n;
            len -= n;
        }
    }

    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    public void close() throws IOException {
        flush();
        out.close();
    }
}
