/*
 * Copies an input stream to an output stream on a daemon thread launched by start(). waitFor()
 * blocks on this object's monitor until the copy ends, then rethrows any read failure before any
 * write failure. The copy thread sets its results under that same lock.
 */
package oracle.bi.migration.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamMirror {
	
	
	
	private final InputStream inputStream;
	private final OutputStream outputStream;
	private IOException readException;
	private IOException writeException;
	boolean done;



	public StreamMirror(InputStream inputStream, OutputStream outputStream) {
		this.inputStream = inputStream;
		this.outputStream = outputStream;
		
		done = false;
	}
	
	
	
	public void start () {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				consume();
			}
		});
		t.setDaemon(true);
		t.start();
	}
	
	
	
	private void consume() {
		IOException readExceptionTmp = null;
		IOException writeExceptionTmp = null;
		
		try {

			byte[] buffer = new byte[1024];
			int c;
			// The loop stops when a read returns -1 or 0, or once a write has failed. A read
			// failure leaves it through the outer catch.
			while (writeExceptionTmp == null && 0 < (c = inputStream.read(buffer))) {
				try {
					outputStream.write(buffer, 0, c);
				} catch (IOException e) {
					writeExceptionTmp = e;
				} catch (RuntimeException e) {
					// Wrapping runtime errors lets waitFor() report them as an IOException.
					writeExceptionTmp = new IOException(e);
				}
			}
		} catch (IOException e) {
			readExceptionTmp = e;
		} catch (RuntimeException e) {
			readExceptionTmp = new IOException(e);
		} finally {
			synchronized (this) {
				readException = readExceptionTmp;
				writeException = writeExceptionTmp;
				done = true;
				// Wake up any thread blocked in waitFor()
				notifyAll();
			}
		}
	}
	
	
	
	public void waitFor() throws InterruptedException, IOException {
		while (true) {
			synchronized (this) {
				if (done) {
					if (readException != null) {
						throw readException;
					}
					if (writeException != null) {
						throw writeException;
					}
					return;
				}
				// The loop rechecks done after every wake-up, so a spurious wake-up only leads
				// back to waiting.
				wait();
			}
		}
	}
}
