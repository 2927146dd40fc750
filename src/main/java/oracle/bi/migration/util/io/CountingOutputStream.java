/*
 * Forwards every write to the close-notifying superclass and adds the number of bytes asked for to
 * a running total that callers read after writing.
 */
package oracle.bi.migration.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes everything on to the underlying stream and counts the bytes written.
 */
public class CountingOutputStream extends CloseNotifyingOutputStream {
    
    private long bytesWritten;
    
    public CountingOutputStream(OutputStream underlyingOutputStream) {
        super(underlyingOutputStream);
    }
    
    public long getBytesWritten() {
        return this.bytesWritten;
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        // The count is raised only after the superclass write returns, so a write that throws adds
        // nothing.
        this.bytesWritten++;
    }

    @Override
    public void write(byte[] data) throws IOException {
        super.write(data);
        this.bytesWritten += data.length;
    }

    @Override
    public void write(byte[] data, int start, int len) throws IOException {
        super.write(data, start, len);
        // Adds len, not data.length, because only that slice goes out; for example, a 10-byte
        // array with start 2 and len 3 adds 3.
        this.bytesWritten += len;
    }

}
