package oracle.bi.migration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.filespec.FileSpecification;

/**
 * A home for constants used in the migration bundle software
 */
public class MigrationConstants {

    /**
     * Name of the temporary directory used for plugin data.
     */
    public static final String PLUGIN_DATA_TEMPORARY_DIRECTORY = "migration-bundle-plugin-data";

    /**
     * Name of the temporary directory used for files shipped from the install.
     */
    public static final String SHIPPED_FILES_TEMPORARY_DIRECTORY = "migration-bundle-shipped-files";

    /**
     * Resolved against the instance home root, not an absolute path.
     */
    public static final FileLocator OPMN_FILE_LOCATOR =
            new FileLocator(FileLocator.Root.INSTANCE_HOME, "config/OPMN/opmn/opmn.xml");

    /**
     * MANDATORY_FILE makes the adaptors return this locator from getFilesToVerify as well as
     * shipping it.
     */
    public static final FileSpecification OPMN_FILE_SPECIFICATION =
            new FileSpecification(FileSpecification.SpecificationType.MANDATORY_FILE, OPMN_FILE_LOCATOR);

    /**
     * A set of the default files that ship with the exporter.
     */
    public static final Set<FileSpecification> DEFAULT_FILES_TO_SHIP =
            Collections.unmodifiableSet(new HashSet<FileSpecification>(Arrays.asList(OPMN_FILE_SPECIFICATION)));


}
