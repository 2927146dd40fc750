package oracle.bi.migration.exporter;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.bi.migration.crypto.SecureFileManager;
import oracle.bi.migration.filespec.FileSpecification;

/**
 * Same as the superclass but exposing protected methods
 * for internal use.
 *
 */
public class ExportProcessInternalConfiguration extends
		ExportProcessConfiguration {
	private final Set<FileSpecification> defaultFilesToShip;
	private final SecureFileManager secureFileManager;

	/**
	 * @param topLevelInstallDirectory
	 * @param oracleHome11g
	 * @param domainHome
	 * @param instanceRoot
	 * @param repositoryDirectory
	 * @param temporaryExportLocation
	 * @param shippingContentTemporaryDirectory
	 * @param defaultFilesToShip
	 * @param secureFileManager
	 * @param exclusions
	 */
	public ExportProcessInternalConfiguration(
			final File topLevelInstallDirectory, final File oracleHome11g,
			final File domainHome, final File instanceRoot,
			final File repositoryDirectory, final File temporaryExportLocation,
			final File shippingContentTemporaryDirectory,
			final Set<FileSpecification> defaultFilesToShip,
			final SecureFileManager secureFileManager,
			Map<String, Set<String>> exclusions) {
		super(topLevelInstallDirectory, oracleHome11g, domainHome,
				instanceRoot, repositoryDirectory, temporaryExportLocation,
				shippingContentTemporaryDirectory, exclusions);
		// The set is copied and then wrapped read-only, so later changes by the caller are not
		// seen and the getter's result cannot be modified; a null set fails here.
		this.defaultFilesToShip = Collections
				.unmodifiableSet(new HashSet<FileSpecification>(
						defaultFilesToShip));
		this.secureFileManager = secureFileManager;
	}

	/**
	 * @param topLevelInstallDirectory
	 * @param oracleHome11g
	 * @param domainHome
	 * @param instanceRoot
	 * @param repositoryDirectory
	 * @param temporaryExportLocation
	 * @param shippingContentTemporaryDirectory
	 * @param defaultFilesToShip
	 * @param secureFileManager
	 */
	public ExportProcessInternalConfiguration(
			final File topLevelInstallDirectory, final File oracleHome11g,
			final File domainHome, final File instanceRoot,
			final File repositoryDirectory, final File temporaryExportLocation,
			final File shippingContentTemporaryDirectory,
			final Set<FileSpecification> defaultFilesToShip,
			final SecureFileManager secureFileManager) {
		// Passing null exclusions means that no plugin has anything excluded.
		this(topLevelInstallDirectory, oracleHome11g, domainHome, instanceRoot,
				repositoryDirectory, temporaryExportLocation,
				shippingContentTemporaryDirectory, defaultFilesToShip,
				secureFileManager, null);
	}

	/**
	 * @return the location in which the export package will be assembled
	 */
	public File getTemporaryExportLocation() {
		return temporaryDirectory;
	}

	/**
	 * @return the temporary directory into which shipping content should be
	 *         exported
	 */
	public File getShippingContentTemporaryDirectory() {
		return shippingContentTemporaryDirectory;
	}

	/**
	 * @return default files to ship.
	 */
	public Set<FileSpecification> getDefaultFilesToShip() {
		return defaultFilesToShip;
	}

	/**
	 * @return the secureFileManager
	 */
	public SecureFileManager getSecureFileManager() {
		return secureFileManager;
	}

	/**
	 * Makes the name-based superclass lookup public for internal callers, which need no
	 * ExporterPlugin instance.
	 */
	@Override
	public File getTemporaryDirectoryForPlugin(String name) {
		return super.getTemporaryDirectoryForPlugin(name);
	}

	@Override
	public Set<String> getExclusionsForPlugin(String pluginName) {
		// Public for the same reason; like the superclass, it may return null.
		return super.getExclusionsForPlugin(pluginName);
	}
}
