package oracle.bi.migration.api.v3;

import java.io.File;
import java.security.AccessControlException;
import java.util.Set;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;

/**
 * Everything an exporter may read: source install locations, per-run temporary storage and
 * credential store access. Temporary files and the plugin directory are removed when the tool
 * finishes, so nothing kept there outlives the run. The directory is only guaranteed empty when
 * first supplied, so later reads must tolerate earlier content. Credential lookups can throw
 * AccessControlException or JpsException.
 */
public interface ExportProcessConfiguration {
    /**
     * Returns the top level install directory for the 12c installer..
     * @return The top level install directory.
     */
    File getTopLevelInstallDirectory();

    /**
     * Returns the 11g oracle home.
     * @return The 11g oracle home.
     */
    File get11gOracleHome();

    /**
     * Returns the domain home directory.
     * @return The domain home directory.
     */
    File getDomainHomeDirectory();

    /**
     * Returns the instance root.
     * @return The instance root.
     */
    File getInstanceRoot();

    /**
     * Returns a new temporary secure file. These will be deleted
     * when the migration tool finishes working.
     * @param filename The base name of the file. Stored files may have an identifier appended.
     * @return A new secure temporary file.
     */
    SecureFile getNewSecureTemporaryFile(String filename);

    /**
     * Returns a temporary directory for storing files. These will be deleted
     * when the migration tool finishes working. We only guarantee the directory is empty when its first supplied
     * to the plugin, it may not be empty when the plugin receives it through the ExportProcessConfiguration instance.
     * @return A temporary directory specific for the plugin.
     */
    File getTemporaryDirectoryForPlugin();

    /**
     * Obtain a credential from a credential map.
     */
    Credential getCredential(String credentialMapName, String credentialName) throws AccessControlException, JpsException;

    /**
     * Obtain a credential map.
     */
    CredentialMap getCredentialMap(String credentialMapName) throws AccessControlException, JpsException;

    /**
     * Returns a new migration content factory.
     *
     * @return A migration content factory.
     */
    public MigrationContentFactory newMigrationContentFactory();

    /**
     * Gets the exclusions provided by the client
     * @return the exclusions represented as a Set
     */
    Set<String> getExclusionsForPlugin();

}
