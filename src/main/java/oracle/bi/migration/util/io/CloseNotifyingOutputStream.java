/*
 * Wraps another output stream, passes every write and flush straight through to it, and gives
 * subclasses hooks that run around closing it.
 */
package oracle.bi.migration.util.io;

import java.io.IOException;
import java.io.OutputStream;

public abstract class CloseNotifyingOutputStream extends OutputStream {
    
    private final OutputStream underlyingOutputStream;
    
    protected CloseNotifyingOutputStream(OutputStream underlyingOutputStream) {
        super();
        this.underlyingOutputStream = underlyingOutputStream;
    }
    
    /**
     * Runs before the underlying stream is closed; the default does nothing.
     */
    protected void preClose() {
    }
    
    /**
     * Receives null when the underlying close succeeded, otherwise its exception; the default does
     * nothing.
     */
    protected void postClose(IOException maybeExecpton) {
    }

    @Override
    public void write(int b) throws IOException {
        this.underlyingOutputStream.write(b);
    }

    @Override
    public void write(byte[] data) throws IOException {
        this.underlyingOutputStream.write(data);
    }

    @Override
    public void write(byte[] data, int start, int len) throws IOException {
        // Both array writes forward whole ranges instead of falling back to OutputStream's
        // byte-by-byte default.
        this.underlyingOutputStream.write(data, start, len);
    }

    @Override
    public void flush() throws IOException {
        this.underlyingOutputStream.flush();
    }

    @Override
    public void close() throws IOException {
        this.preClose();
        IOException exception;
        try {
            this.underlyingOutputStream.close();
            exception = null;
        } catch (IOException e) {
            exception = e;
        }
        // The close exception reaches postClose first and is then rethrown. Repeated calls run both
        // hooks again.
        this.postClose(exception);
        if (exception != null) {
            throw exception;
        }
    }

}
