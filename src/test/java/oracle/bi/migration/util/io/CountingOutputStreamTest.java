/*
 * Checks that CountingOutputStream.close passes on an IOException from the stream it wraps instead
 * of swallowing it; the wrapped stream's close always throws.
 */
package oracle.bi.migration.util.io;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class CountingOutputStreamTest {

    @Test
    public void closeFailureOfTheUnderlyingStreamIsThrown() {
        CountingOutputStream stream = new CountingOutputStream(new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("disk full");
            }
        });
        try {
            stream.close();
            fail();
        } catch (IOException expected) {
        }
    }
}
