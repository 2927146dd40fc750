/*
 * Runs an export: it gathers the enabled exporter and report plugins, builds one shared
 * ExportProcessInternalConfiguration, then validates before writing anything. File checks and each
 * exporter's validate run first and all their problems are collected; any problem ends the run
 * with 1. Only then do the exporters produce their data files, the shipped install files are
 * copied, the bundle is checked and written, and finally the reporters' report is printed.
 */
package oracle.bi.migration.tool;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.bi.migration.MigrationConstants;
import oracle.bi.migration.PropertyBasedConfigAccess;
import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.PluginAdaptor;
import oracle.bi.migration.api.adaptor.exporter.ExporterPluginAdaptor;
import oracle.bi.migration.api.adaptor.exporter.ExporterPluginAdaptorFactory;
import oracle.bi.migration.api.adaptor.report.ReportPluginAdaptor;
import oracle.bi.migration.api.adaptor.report.ReportPluginAdaptorFactory;
import oracle.bi.migration.bidirectorydiscovery.DiscoverMigrationToolJar;
import oracle.bi.migration.bidirectorydiscovery.DiscoverRepositoryDirectory;
import oracle.bi.migration.bundle.creation.BundleCreator;
import oracle.bi.migration.bundle.creation.BundleSpecification;
import oracle.bi.migration.crypto.EncryptionMethodOptions;
import oracle.bi.migration.crypto.SecureFileManager;
import oracle.bi.migration.exporter.AdaptedExportPluginFactory;
import oracle.bi.migration.exporter.ExportProcessInternalConfiguration;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.exporter.ExportValidationProblemListException;
import oracle.bi.migration.exporter.ExporterPlugin;
import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.filespec.FileSpecification;
import oracle.bi.migration.migrationreport.plugin.ReportPlugin;
import oracle.bi.migration.migrationreport.reportdata.ReportGenerator;
import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.TemporaryFileTracker;

/**
 * The export command: the exporter plugins write the configuration of an old install into an
 * export bundle, together with the install files that they ship.
 */
final class ExportCommand {

    /**
     * Owns the temporary directories made here; MigrationTool.run deletes them after the command.
     */
    private final TemporaryFileTracker temporaryFileTracker;

    ExportCommand(TemporaryFileTracker temporaryFileTracker) {
        this.temporaryFileTracker = temporaryFileTracker;
    }

    /**
     * @return 0 when the bundle is written, 1 when validation refused the export
     */
    int export(File oracleHome, File domainHome, File bundleFile) throws Exception {
        List<ExporterPluginAdaptor> exporters = new ArrayList<ExporterPluginAdaptor>();
        List<ReportPluginAdaptor> reporters = new ArrayList<ReportPluginAdaptor>();
        // The checks are independent, so one plugin object can land in both lists, for example an
        // exporter that is also a report plugin; an AdaptedExportPluginFactory adds every exporter
        // it returns.
        for (Object plugin : MigrationTool.loadPlugins()) {
            if (plugin instanceof ExporterPlugin || plugin instanceof oracle.bi.migration.api.v2.ExporterPlugin
                    || plugin instanceof oracle.bi.migration.api.v3.ExporterPlugin) {
                exporters.add(ExporterPluginAdaptorFactory.createAdaptor(plugin));
            }
            if (plugin instanceof AdaptedExportPluginFactory) {
                exporters.addAll(((AdaptedExportPluginFactory) plugin).getAdaptedExporterPlugins());
            }
            if (plugin instanceof ReportPlugin) {
                reporters.add(ReportPluginAdaptorFactory.createAdaptorV1((ReportPlugin) plugin));
            } else if (plugin instanceof oracle.bi.migration.api.v2.ExportReportPlugin) {
                reporters.add(ReportPluginAdaptorFactory.createAdaptorV2((oracle.bi.migration.api.v2.ExportReportPlugin) plugin));
            } else if (plugin instanceof oracle.bi.migration.api.v3.ExportReportPlugin) {
                reporters.add(ReportPluginAdaptorFactory.createAdaptorV3((oracle.bi.migration.api.v3.ExportReportPlugin) plugin));
            }
        }
        // Disabling happens after adaptation, by each adaptor's name, so a disabled plugin takes
        // no part in validation, export or report.
        exporters = MigrationTool.enabled(exporters);
        reporters = MigrationTool.enabled(reporters);

        // v2 and v3 exporters write their files as secure files, which need a manager.
        boolean secureFilesNeeded = PropertyBasedConfigAccess.isEncryptionEnabled();
        for (ExporterPluginAdaptor exporter : exporters) {
            // Any non-V1 exporter turns the flag on and |= keeps it on: with encryption off and
            // exporters V1 then V2, it goes false, false, true.
            secureFilesNeeded |= exporter.getAPIVersion() != APIVersion.V1;
        }
        // Null when no secure files are written; the bundle then carries no encryption metadata.
        SecureFileManager secureFileManager = null;
        if (secureFilesNeeded) {
            secureFileManager = new SecureFileManager(EncryptionMethodOptions.DEFAULT,
                    MigrationTool.secureFilePassword(MigrationTool.password()));
        }

        // Made absolute so getParentFile works on relative input: a bare argument Oracle_BI1 has
        // no parent, but its absolute form does.
        File oracleHome11g = oracleHome.getAbsoluteFile();
        File middlewareHome = oracleHome11g.getParentFile();
        String instanceDirectoryOverride = PropertyBasedConfigAccess.get11gInstanceDirectoryOverride();
        // Without the override the instance root sits beside the Oracle home: an Oracle home
        // mw/Oracle_BI1 gives mw/instances/instance1.
        File instanceRoot = instanceDirectoryOverride != null ? new File(instanceDirectoryOverride)
                : new File(middlewareHome, "instances/instance1");
        String topLevelJar = PropertyBasedConfigAccess.getTopLevelJar();
        File toolJar = topLevelJar != null ? new File(topLevelJar) : DiscoverMigrationToolJar.discoverMigrationToolJar();
        ExportProcessInternalConfiguration configuration = new ExportProcessInternalConfiguration(middlewareHome,
                oracleHome11g, domainHome, instanceRoot,
                DiscoverRepositoryDirectory.safelyDiscoverRepositoryDirectory(temporaryFileTracker, toolJar, domainHome),
                temporaryFileTracker.createTemporaryDirectory("migration-export"),
                temporaryFileTracker.createTemporaryDirectory(MigrationConstants.SHIPPED_FILES_TEMPORARY_DIRECTORY),
                MigrationConstants.DEFAULT_FILES_TO_SHIP, secureFileManager);
        List<PluginAdaptor> allPlugins = new ArrayList<PluginAdaptor>(exporters);
        allPlugins.addAll(reporters);
        // Every plugin's temporary directory exists before any plugin is validated or run,
        // reporters included.
        for (PluginAdaptor plugin : allPlugins) {
            FileUtils.mkdirs(configuration.getTemporaryDirectoryForPlugin(plugin.getName()));
        }

        // The default shipped files are verified too; each exporter's files are added as
        // mandatory, and any that fails to verify is collected below.
        List<FileSpecification> filesToVerify = new ArrayList<FileSpecification>(MigrationConstants.DEFAULT_FILES_TO_SHIP);
        for (ExporterPluginAdaptor exporter : exporters) {
            for (FileLocator locator : exporter.getFilesToVerify()) {
                filesToVerify.add(new FileSpecification(FileSpecification.SpecificationType.MANDATORY_FILE, locator));
            }
        }
        ExportValidationProblemListException problems = null;
        // Failures are collected instead of thrown, so one run lists every file and plugin problem
        // rather than only the first.
        for (FileSpecification fileSpecification : filesToVerify) {
            try {
                fileSpecification.verify(configuration);
            } catch (ExportValidationProblemException e) {
                problems = addProblem(problems, e);
            }
        }
        for (ExporterPluginAdaptor exporter : exporters) {
            try {
                exporter.validate(configuration);
            } catch (ExportValidationProblemException e) {
                problems = addProblem(problems, e);
            }
        }
        if (problems != null) {
            for (ExportValidationProblemException problem : problems.getProblems()) {
                System.out.println("Export refused: " + problem.getMessage());
            }
            // Returned before any exporter writes data, so a refused export writes no bundle.
            return 1;
        }

        BundleSpecification bundleSpecification = new BundleSpecification();
        // Exporters run in list order; a plugin's content may hold an untagged file, tagged files,
        // or both, and each goes into the bundle under the exporter's name.
        for (ExporterPluginAdaptor exporter : exporters) {
            MigrationContentAdaptor content = exporter.export(configuration);
            if (content.getV1File() != null) {
                bundleSpecification.addPluginDataFile(exporter.getName(), content.getV1File());
            }
            for (String tag : content.getFileTags()) {
                bundleSpecification.addPluginDataFile(exporter.getName(), tag, content.getPluginGeneratedFile(tag));
            }
        }
        // A LinkedHashSet keeps the defaults first, in order, and drops a locator that several
        // exporters request or that repeats a default, as FileLocator's equals decides.
        Set<FileLocator> filesToShip = new LinkedHashSet<FileLocator>();
        for (FileSpecification fileSpecification : MigrationConstants.DEFAULT_FILES_TO_SHIP) {
            filesToShip.add(fileSpecification.getFileLocator());
        }
        for (ExporterPluginAdaptor exporter : exporters) {
            filesToShip.addAll(exporter.getAdditionalFilesToShip());
        }
        for (FileLocator locator : filesToShip) {
            // Unlike the files to verify, a shipped file that is absent is skipped without
            // complaint.
            if (locator.isFilePresent(oracleHome11g, instanceRoot, domainHome)) {
                bundleSpecification.addShippedConfigurationFile(locator.copyFileForShipping(configuration));
            }
        }
        if (secureFileManager != null) {
            // The import's Receiver rebuilds a SecureFileManager from this metadata and the
            // password given at import.
            bundleSpecification.setEncryptionMetaData(secureFileManager.getSecureFileManagerMetaData());
        }
        bundleSpecification.setEnclosingJar(toolJar);
        bundleSpecification.setBundleFile(bundleFile);
        BundleCreator bundleCreator = new BundleCreator(bundleSpecification, false);
        // Validation comes before writeBundle; an exception from it skips both the write and the
        // report.
        bundleCreator.validateBundleSpecification();
        bundleCreator.writeBundle();

        // The report runs only after the bundle is written; any exception earlier skips it and
        // MigrationTool.run returns 1.
        MigrationTool.printReport(new ReportGenerator(reporters).generateReport(configuration));
        return 0;
    }

    /**
     * The first problem starts the list, unless it is a list itself; the others are added to it.
     */
    private static ExportValidationProblemListException addProblem(ExportValidationProblemListException problems,
            ExportValidationProblemException problem) {
        // The list is mutated in place and also returned, so callers reassign it each time; with
        // problems P1 then P2 the result is one list holding both.
        if (problems == null) {
            return problem instanceof ExportValidationProblemListException ? (ExportValidationProblemListException) problem
                    : new ExportValidationProblemListException(problem);
        }
        problems.addMoreProblems(problem);
        return problems;
    }
}
