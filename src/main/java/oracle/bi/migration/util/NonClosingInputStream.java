package oracle.bi.migration.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an {@link InputStream} so that closing the wrapper does not close the wrapped stream.
 * 
 */
public class NonClosingInputStream extends InputStream {

	
	
	/**
	 * The underlying input stream being wrapped. Calls are delegated into this input stream, with one exception. See {@link #close()} for details.
	 */
	private final InputStream underlying;



	/**
	 * When set to <code>false</code> no more actions can be performed on this object. When set to <code>true</code> all method calls delegate to {@link #underlying}.
	 */
	private boolean isOpen;
	

	
	/**
	 * The wrapper does not take ownership; whoever created the underlying stream must still close
	 * it.
	 */
	public NonClosingInputStream(InputStream underlying) {
		this.underlying = underlying;
		
		isOpen = true;
	}



	@Override
	public int read() throws IOException {
		assertOpen();
		return underlying.read();
	}



	/**
	 * Must be called from all public methods. If this object is closed this method throws an exception, which mimics the behaviour of an actual stream that has been closed.
	 * 
	 * @throws IOException If this object has been closed.
	 */
	private void assertOpen() throws IOException {
		if (!isOpen) {
			throw new IOException("closed");
		}
	}



	@Override
	public int read(byte[] buffer) throws IOException {
		assertOpen();
		return underlying.read(buffer);
	}



	@Override
	public int read(byte[] buffer, int offset, int len) throws IOException {
		assertOpen();
		return underlying.read(buffer, offset, len);
	}



	/**
	 * markSupported and mark delegate even after close, since their signatures can't throw
	 * IOException.
	 */
	@Override
	public boolean markSupported() {
		return underlying.markSupported();
	}



	@Override
	public void mark(int readlimit) {
		underlying.mark(readlimit);
	}



	@Override
	public void reset() throws IOException {
		assertOpen();
		underlying.reset();
	}



	@Override
	public long skip(long n) throws IOException {
		assertOpen();
		return underlying.skip(n);
	}



	@Override
	public int available() throws IOException {
		assertOpen();
		return underlying.available();
	}



	/**
	 * Later calls that check assertOpen throw IOException, while the underlying stream stays open
	 * for its owner.
	 */
	@Override
	public void close() {
		// Record that we're closed
		isOpen = false;
	}
}
