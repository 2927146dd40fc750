/*
 * Reads an input stream line by line on a daemon thread launched by start() and logs each line as
 * prefix plus line at the given level until the stream ends.
 */
package oracle.bi.migration.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamLogger {

	
	
	private final InputStream inputStream;
	private final Logger logger;
	private final Level level;
	private final String prefix;

	
	
	public StreamLogger(InputStream inputStream, Logger logger, Level level, String prefix) {
		this.inputStream = inputStream;
		this.logger = logger;
		this.level = level;
		this.prefix = prefix;
	}
	
	
	
	public void start() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				consume();
			}
		});
		// Being a daemon thread, a read still blocked here does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}
	
	
	
	private void consume() {
		try {
			// Bytes are decoded with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			try {
				String line;
				while (null != (line = reader.readLine())) {
					logger.log(level, prefix + line);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// This ends only the reader thread; start() has already returned to its caller.
			throw new RuntimeException(e);
		}
	}
}
