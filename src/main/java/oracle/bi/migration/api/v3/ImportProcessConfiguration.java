package oracle.bi.migration.api.v3;

import java.io.File;

import oracle.bi.migration.util.ObfuscatedString;

public interface ImportProcessConfiguration {
    /**
     * Returns the location of the new Oracle Home.
     *
     * @return The location of the new Oracle Home.
     */
    File getOracleHome();

    /**
     * Returns the new Domain Home.
     *
     * @return The new Domain Home.
     */
    File getDomainHome();

    /**
     * Returns the product home 
     *
     * @return The product home.
     */
    File getProductHome();

    /**
     * Returns the singleton Data directory. Only access the directory in a mode safe for multiple instances accessing.The directory may or may not exist.
     * Do not use as a temporary directory use getTemporaryDirectoryForPlugin() for that purpose.
     *
     * @return the singleton Data directory.
     */
    File getSingletonDataDirectory();

    /**
     * Returns the metadata decryption key.
     *
     * @return the metadata decryption key
     */
    ObfuscatedString getMetadataDecryptionKey();

    /**
     * The instance key that is being used by this instance of the migration tool.
     * @return The instance key.
     */
    String getServiceInstanceKey();

    /**
     * Obtain an object that we we can use to drive a number of actions to be
     * done by the migration tool after the entire import process has completed.
     * NOTE, these actions are exposed to each component that is participating in
     * this import process and should only be done when other strategies will not
     * suffice. We will have some control over the order that things are executed in.
     *
     * @return the post import actions factory
     */
    PostImportActionsFactory getPostImportActionFactory();
}
