package oracle.bi.migration.exporter;

import java.io.File;
import java.util.Set;

import oracle.bi.migration.MigrationPlugin;
import oracle.bi.migration.filespec.FileSpecification;

/**
 * Extension point for Configuration Exporter plugins.
 * 
 * This gives a consistent way of adding new migratable configuration items.
 * 
 * Exporter plugins are invoked prior to the migration being run. They are given
 * configuration data obtained previously during the migration setup process,
 * together with any necessary runtime configuration data. The exporter is
 * expected to validate that it will be able to export the target in a
 * correctly-defined way during the run-time migration process, reporting
 * validation problems if not. Typically this just involves copying existing
 * configuration data into a configuration package and migration-specific
 * substitution with new configuration targets will take place automatically
 * during the run-time migration process.
 * 
 * Once the migration process has been started, it will invoke the exporter
 * plugins. The exporter plugins will be passed any configuration required to do
 * their job depending on what the plugin requires done and will copy their
 * configuration data into the package being assembled in the temporary storage
 * location.
 * 
 */
public interface ExporterPlugin extends MigrationPlugin {
	/**
	 * The files that should be signed and shipped
	 * 
	 * @return a {@link Set} of {@link FileSpecification FileSpecifications}
	 *         describing the files to be shipped
	 */
	Set<FileSpecification> getFilesToShip();

	/**
	 * Validate that the specified pre-migration configuration can be exported.
	 * 
	 * @param configuration
	 *            an instance of {@link ExportProcessConfiguration} describing
	 *            all the configuration that will be available to the plugin
	 *            when {@link #export(ExportProcessConfiguration)} is
	 *            eventually called.
	 * 
	 * @throws ExportValidationProblemException
	 */
	void validate(ExportProcessConfiguration configuration)
			throws ExportValidationProblemException;

	/**
	 * Export the configuration required for a pre-migration export.
	 * 
	 * This may require e.g. providing the correct set of files or instructing
	 * the 11g component to write out the configuration data assuming that all
	 * necessary data to do this can be made available to the component.
	 * 
	 * @param configuration
	 *            an instance of {@link ExportProcessConfiguration} describing
	 *            all the configuration that will be available to the plugin
	 *            when it is called.
	 * @return a {@link File} pointing to the location where the exported data
	 *         for this plugin has been stored in the temporary location.
	 * 
	 * @throws ExportProblemException
	 *             if problems occur during export.
	 */
	File export(ExportProcessConfiguration configuration)
			throws ExportProblemException;
}
