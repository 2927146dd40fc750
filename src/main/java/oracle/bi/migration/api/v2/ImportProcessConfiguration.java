package oracle.bi.migration.api.v2;

import java.io.File;
import java.io.InputStream;

import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.importer.ImportProblemException;

/**
 * Adds the deprecated shipped-file accessors and a plugin-keyed temporary directory to the v3
 * configuration. getPostImportActionFactory is declared again with the v2 factory type, which
 * narrows the v3 return type. Per this version's contract, callers must not assume the order in
 * which the queued post-import actions run. Those actions are visible to every participating
 * component, so use them only when no other approach works.
 */
public interface ImportProcessConfiguration extends oracle.bi.migration.api.v3.ImportProcessConfiguration {
    /**
     * Get the location of a file shipped with the bundle. Usually specified by the exporter component.
     * @param fileLocator The file to obtain
     * @return A handle to the file within the migration artifact
     */
    @Deprecated
    public File getShippedFile(FileLocator fileLocator);
    
    /**
     * Get the location of a file shipped with the bundle that needs to be decrypted. Usually specified by the exporter component.
     * @param fileLocator The file to obtain
     * @return A handle to the file within the migration artifact
     */
    @Deprecated
    public InputStream getShippedSecureFile(FileLocator fileLocator) throws ImportProblemException;


    /**
     * Obtain the identified shipped OPMN config file from under OracleHome/Opmn/conf/opmn.xml.
     * If a shipped 'auto-dis' opmn config file that supplied with the new Oracle Home
     * is combined with the customer's existing opmn config file then we still have to
     * be careful with environment specific opmn config name-values in the existing opmn xml.
     * These can then be used to full in env specific details in the 'auto-dis' opmn config file
     * before it is dropped into place as the new opmn config file expected in the destination
     * Oracle Home
     *
     * The config that is shipped is shipped inside a versioned directory so that
     * multiple versions may be shipped.
     * @return a File for the requested shipped file
     */
    @Deprecated
    public File getShippedOpmnConfig();

    /**
     * Return the temporary directory specific to a plugin, intended for storing intermediate files.
     * These will be cleaned up when the migration tool has finished processing.
     * @param plugin The plugin responsible for these temporary directories.
     * @return The temporary directory
     */
    @Deprecated
    public File getTemporaryDirectoryForPlugin(ImporterPlugin plugin);

    /**
     * Obtain an object that we we can use to drive a number of actions to be
     * done by the migration tool after the entire import process has completed. 
     * NOTE, these actions are exposed to each component that is participating in
     * this import process and should only be done when other strategies will not
     * suffice. Do not assume the order that these things will run in
     *
     * @return the post import actions factory
     */
    PostImportActionsFactory getPostImportActionFactory();
}
