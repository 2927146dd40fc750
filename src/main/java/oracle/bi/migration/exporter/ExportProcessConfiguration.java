package oracle.bi.migration.exporter;

import java.io.File;
import java.security.AccessControlException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.MigrationProcessConfiguration;
import oracle.bi.migration.bidirectorydiscovery.DiscoverLoggingDirectory;
import oracle.bi.migration.credentialstore.CredentialStoreFacade;
import oracle.bi.migration.credentialstore.JpsCredentialStoreFacade;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;

/**
 * Encapsulates all the configuration required for running the export process.
 * 
 * This includes configuration to be obtained from previous migration setup
 * steps and any necessary runtime configuration.
 * 
 * Configuration can be obtained either from the process itself or whilst
 * running exporter plugins. Each exporter plugin is provided with a reference
 * to the {@link ExportProcessConfiguration} that will allow it to access the
 * appropriate subset of this configuration so that the plugin can do it's job.
 * 
 */
public class ExportProcessConfiguration extends MigrationProcessConfiguration {

	private static final String GETTING_CREDENTIAL = "Getting credential: ";
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExportProcessConfiguration.class);

	private final File toplevelInstallDirectory;
	private final File oracleHome11g;
	protected final File shippingContentTemporaryDirectory;
	private final File domainHome;
	private final File instanceRoot;
	private final CredentialStoreFacade credentialStoreFacade;
	private final File repositoryDirectory;
	/**
	 * Not final because the constructor that takes exclusions assigns it after chaining to the
	 * other constructor.
	 */
	private Map<String, Set<String>> exclusions;

	/**
	 * @param toplevelInstallDirectory
	 * @param oracleHome11g
	 * @param domainHome
	 * @param instanceRoot
	 * @param repositoryDirectory
	 * @param temporaryExportLocation
	 * @param shippingContentTemporaryDirectory
	 */
	protected ExportProcessConfiguration(final File toplevelInstallDirectory,
			final File oracleHome11g, final File domainHome,
			final File instanceRoot, final File repositoryDirectory,
			final File temporaryExportLocation,
			final File shippingContentTemporaryDirectory) {
		// The logging directory is derived from the domain home before any field is assigned, so
		// the domain home must already be usable for that discovery.
		super(DiscoverLoggingDirectory
				.discoverLoggingDirectoryForDomain(domainHome),
				temporaryExportLocation);
		this.toplevelInstallDirectory = toplevelInstallDirectory;
		this.oracleHome11g = oracleHome11g;
		this.domainHome = domainHome;
		this.instanceRoot = instanceRoot;
		this.shippingContentTemporaryDirectory = shippingContentTemporaryDirectory;
		this.repositoryDirectory = repositoryDirectory;
		// Each configuration builds its own JPS-backed credential store facade; no constructor
		// accepts a different one.
		this.credentialStoreFacade = new JpsCredentialStoreFacade();
		// Null means that no exclusions were given at all, and getExclusionsForPlugin passes that
		// null on to callers.
		exclusions = null;
	}

	/**
	 * @param toplevelInstallDirectory
	 * @param oracleHome11g
	 * @param domainHome
	 * @param instanceRoot
	 * @param repositoryDirectory
	 * @param temporaryExportLocation
	 * @param shippingContentTemporaryDirectory
	 * @param exclusions
	 */
	protected ExportProcessConfiguration(final File toplevelInstallDirectory,
			final File oracleHome11g, final File domainHome,
			final File instanceRoot, final File repositoryDirectory,
			final File temporaryExportLocation,
			final File shippingContentTemporaryDirectory,
			Map<String, Set<String>> exclusions) {
		this(toplevelInstallDirectory, oracleHome11g, domainHome, instanceRoot,
				repositoryDirectory, temporaryExportLocation,
				shippingContentTemporaryDirectory);
		// The map is stored as given, so later changes by the caller are visible through
		// getExclusionsForPlugin.
		this.exclusions = exclusions;
	}

	/**
	 * @return the top level install directory from which all other directories
	 *         are descended
	 */
	public final File getTopLevelInstallDirectory() {
		return this.toplevelInstallDirectory;
	}

	/**
	 * @return the WebLogic server Oracle Home directory for the 11g install
	 */
	public final File get11gOracleHome() {
		return this.oracleHome11g;
	}

	/**
	 * @return the 11g WebLogic Domain Home directory
	 */
	public final File getDomainHomeDirectory() {
		return this.domainHome;
	}

	/**
	 * @return the instance root from which the Fusion instance can be directly
	 *         computed
	 */
	public final File getInstanceRoot() {
		return this.instanceRoot;
	}

	/**
	 * @return the directory where the xdo-server configuration and repository
	 *         files were written
	 */
	public final File getXdoServerConfigDirectory() {
		return this.repositoryDirectory;
	}

	/**
	 * @param plugin
	 * @return the temporary directory that can be used by the specified plugin
	 * @throws ExportProblemException
	 */
	public final File getTemporaryDirectoryForPlugin(
			final ExporterPlugin plugin) throws ExportProblemException {
		// Declared final so that subclasses cannot change how a plugin's temporary directory is
		// chosen.
		return super.getTemporaryDirectoryForPlugin(plugin);
	}

	/**
	 * Get the named credential from the appropriate credential store.
	 * 
	 * @param mapName
	 *            name of the map containing the credential
	 * @param key
	 *            key for the required credential
	 * @return credential object
	 * @throws AccessControlException
	 * @throws JpsException
	 */
	public final Credential getCredential(final String mapName,
			final String key) throws AccessControlException, JpsException {
		// The guard avoids building the message when FINE is off; only the map name and key are
		// logged, never the credential itself.
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, GETTING_CREDENTIAL + mapName + "/" + key);
		}
		return this.credentialStoreFacade.getCredential(mapName, key);
	}

	public final CredentialMap getCredentialMap(final String mapName)
			throws AccessControlException, JpsException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, GETTING_CREDENTIAL + mapName);
		}
		return this.credentialStoreFacade.getCredentialMap(mapName);
	}

	protected Set<String> getExclusionsForPlugin(String pluginName) {
		// Returns null both when no exclusions map was given and when this plugin name has no
		// entry, so callers must test for null, not emptiness.
		return exclusions == null ? null : exclusions.get(pluginName);
	}

	/**
	 * 
	 * @param plugin
	 * @return a Set of exclusions, or null if the exporter has not been set to
	 *         exclude anything. Thus exclusions being defined should be checked
	 *         with "if (exclusions != null)"
	 */
	public final Set<String> getExclusionsForPlugin(final ExporterPlugin plugin) {
		// Exclusions are keyed by plugin name, so two plugins that report the same name share one
		// set.
		return getExclusionsForPlugin(plugin.getName());
	}
}
