package oracle.bi.migration.externalcommandexecutors;

import java.io.File;
import java.io.IOException;

import oracle.bi.migration.util.TemporaryFileTracker;

/**
 * Helper class to deal with running scripts and programs bundled with our jar
 * file, externalising them in a temporary location and running them.
 * 
 */
public class InternalScriptExecutor {
	private final ExternalCommandExecuter externalCommandExecuter;
	private final PlatformDeterminer platformDeterminer;
	private final String scriptNamePrefix;
	private final TemporaryFileTracker temporaryFileTracker;
	private final PermissionModifier permissionModifier;

	/**
	 * @param platformDeterminer
	 * @param externalCommandExecuter
	 * @param permissionModifier
	 * @param temporaryFileTracker
	 *            the temporary file tracker that remembers externalised scripts
	 *            and programs so that they will subsequently be deleted.
	 * @param scriptNamePrefix
	 *            the prefix for the resource name path for the script or
	 *            program being executed.
	 */
	public InternalScriptExecutor(PlatformDeterminer platformDeterminer,
			ExternalCommandExecuter externalCommandExecuter,
			PermissionModifier permissionModifier,
			TemporaryFileTracker temporaryFileTracker, String scriptNamePrefix) {
		this.externalCommandExecuter = externalCommandExecuter;
		this.platformDeterminer = platformDeterminer;
		this.scriptNamePrefix = scriptNamePrefix;
		this.temporaryFileTracker = temporaryFileTracker;
		this.permissionModifier = permissionModifier;
	}

	/**
	 * Execute the {@link File} named by the prefix followed by the suffix for
	 * the current platform type with the specified parameters.
	 * 
	 * @param params
	 * @return a {@link RunningCommand}
	 */
	public RunningCommand executeScript(String[] params) {
		// Each call externalises the bundled resource anew; the tracker records the temporary file
		// so that it is deleted later.
		TemporaryResourceExternaliser temporaryResourceExternaliser = new TemporaryResourceExternaliser(
				this.temporaryFileTracker, getResourceName());
		try {
			File externalisedFile = temporaryResourceExternaliser
					.externalise();
			// The externalised copy must be made executable before the OS can run it, so this step
			// has to come before execute.
			permissionModifier.setExecutable(externalisedFile);
			return this.externalCommandExecuter.execute(
					externalisedFile.getAbsolutePath(), params);
		} catch (IOException e) {
			// Failure to externalise the resource or set its permission surfaces as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}

	private String getResourceName() {
		PlatformDeterminer.Platform platform = platformDeterminer.getPlatform();
		String suffix = null;
		// Any platform other than UNIX or WINDOWS has no script suffix and fails rather than
		// guessing.
		switch (platform) {
		case UNIX:
			suffix = ".sh";
			break;
		case WINDOWS:
			suffix = ".cmd";
			break;
		default:
			throw new RuntimeException("Unknown platform type: " + platform);
		}
		// For example, the prefix scripts/run gives scripts/run.sh on Unix and scripts/run.cmd on
		// Windows.
		return this.scriptNamePrefix + suffix;
	}

	public RunningCommand executeScript() {
		// With no parameters, only the externalised script path is passed to the OS.
		return executeScript(new String[] {});
	}

	public RunningCommand executeScript(final String param) {
		return executeScript(new String[] { param });
	}
}
