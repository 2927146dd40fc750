/*
 * Chooses the Platform from the JVM's os.name property, treating anything that does not start with
 * Windows as UNIX.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default implementation of {@link PlatformDeterminer}.
 *
 */
public class DefaultPlatformDeterminer implements PlatformDeterminer {
	private static final Logger LOGGER = Logger
			.getLogger(DefaultPlatformDeterminer.class.getName());

	@Override
	public Platform getPlatform() {
		String osName = System.getProperty("os.name");
		// Linux and AIX must match exactly and case-sensitively. An unlisted name such as Mac OS X
		// still returns UNIX, but only after a WARNING log.
		if (osName.equals("Linux") || osName.equals("AIX")) {
			return Platform.UNIX;
		} else if (osName.startsWith("Windows")) {
			return Platform.WINDOWS;
		} else {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING,
						"Unrecognised OS string, assuming Unix-like: " + osName);
			}
			return Platform.UNIX;
		}
	}
}
