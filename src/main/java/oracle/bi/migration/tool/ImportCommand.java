/*
 * Runs an import in stages that must stay in order: the bundle is checked and unpacked into
 * temporary directories, the shared configuration is built, the enabled plugins are loaded, every
 * importer validates, and only if none refuses does each importer import its data. The post-import
 * actions they return are applied afterwards: file overlays are copied into the domain, then
 * credential store changes are backed up before being made. The configuration and security manager
 * are fields because inPluginContext, called from the validate and import loops, needs both.
 */
package oracle.bi.migration.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonWriter;

import oracle.bi.migration.MigrationConstants;
import oracle.bi.migration.MigrationPlugin;
import oracle.bi.migration.api.adaptor.APIVersion;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptor;
import oracle.bi.migration.api.adaptor.MigrationContentAdaptorFactory;
import oracle.bi.migration.api.adaptor.PluginAdaptor;
import oracle.bi.migration.api.adaptor.importer.ImporterPluginAdaptor;
import oracle.bi.migration.api.adaptor.importer.ImporterPluginAdaptorFactory;
import oracle.bi.migration.api.adaptor.report.ReportPluginAdaptor;
import oracle.bi.migration.api.adaptor.report.ReportPluginAdaptorFactory;
import oracle.bi.migration.bundle.BundleChecker;
import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.bundle.BundleFormatUtils;
import oracle.bi.migration.bundle.extraction.BundleContentReceiver;
import oracle.bi.migration.bundle.extraction.BundleExtractor;
import oracle.bi.migration.bundle.extraction.BundleManifest;
import oracle.bi.migration.configbackup.BackupLocator;
import oracle.bi.migration.configbackup.ConfigBackupManager;
import oracle.bi.migration.credentialstore.CredentialBackupFactory;
import oracle.bi.migration.credentialstore.CredentialBackupSerializer;
import oracle.bi.migration.credentialstore.CredentialStoreFacade;
import oracle.bi.migration.credentialstore.JpsCredentialStoreFacade;
import oracle.bi.migration.credentialstore.action.CredentialStoreAction;
import oracle.bi.migration.crypto.EncryptionMethodOptions;
import oracle.bi.migration.crypto.SecureFileManager;
import oracle.bi.migration.crypto.SecureFileManagerMetaData;
import oracle.bi.migration.importer.AdaptedImportPluginFactory;
import oracle.bi.migration.importer.FileOverlayAction;
import oracle.bi.migration.importer.ImportPluginFactory;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;
import oracle.bi.migration.importer.ImportValidationProblemException;
import oracle.bi.migration.importer.ImportValidationProblemListException;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.importer.PostImportActions;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.migrationreport.plugin.ReportPlugin;
import oracle.bi.migration.migrationreport.reportdata.ReportGenerator;
import oracle.bi.migration.security.ImporterPluginJail;
import oracle.bi.migration.security.MigrationToolSecurityManager;
import oracle.bi.migration.util.ClasspathSearcher;
import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.ObfuscatedString;
import oracle.bi.migration.util.TemporaryFileTracker;

/**
 * The import command: the importer plugins read an export bundle into a new install, then their
 * file overlays and credential store changes are made, with backups of what they replace.
 */
final class ImportCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImportCommand.class);

    private final TemporaryFileTracker temporaryFileTracker;
    private final File oracleHome;
    private final File domainHome;
    private final File productHome;

    /**
     * Set by importBundle before any plugin runs; inPluginContext reads it, so that method must
     * not be called first.
     */
    private ImportProcessInternalConfiguration configuration;
    /**
     * The installed MigrationToolSecurityManager, reused if one is already active, otherwise
     * created and installed below.
     */
    private MigrationToolSecurityManager securityManager;

    ImportCommand(TemporaryFileTracker temporaryFileTracker, File oracleHome, File domainHome, File productHome) {
        this.temporaryFileTracker = temporaryFileTracker;
        this.oracleHome = oracleHome;
        this.domainHome = domainHome;
        this.productHome = productHome;
    }

    /**
     * @param bundleFile the export bundle, or null for the bundle that this code runs from
     * @return 0 when imported, 1 when the bundle or validation refused the import
     */
    int importBundle(File singletonDataDirectory, String serviceInstanceKey, File bundleFile) throws Exception {
        // With no bundle argument the jar on the class path is used, so a self-extracting bundle
        // can import itself; finding none is a usage error, giving exit 2.
        if (bundleFile == null) {
            bundleFile = ClasspathSearcher.findSelfExtractingMigrationToolJarOnClasspath();
            if (bundleFile == null) {
                throw new MigrationTool.UsageException("No export bundle given, and none on the class path");
            }
        }
        BundleChecker bundleChecker = new BundleChecker();
        bundleChecker.setMode(BundleChecker.Mode.VALIDATE);
        // An invalid bundle is reported and refused before any password prompt or extraction.
        if (!bundleChecker.checkBundle(bundleFile)) {
            System.out.println("Not a valid export bundle: " + bundleFile);
            return 1;
        }
        // Read once; secureFilePassword derives the decryption password from it, and the
        // configuration below gets its own clone.
        char[] password = MigrationTool.password();
        Receiver receiver = new Receiver(temporaryFileTracker.createTemporaryDirectory(MigrationConstants.PLUGIN_DATA_TEMPORARY_DIRECTORY),
                temporaryFileTracker.createTemporaryDirectory(MigrationConstants.SHIPPED_FILES_TEMPORARY_DIRECTORY),
                MigrationTool.secureFilePassword(password));
        // Extraction fills the Receiver's fields; the code below reads its shipped file directory,
        // secure file manager and content factories, so extraction must finish first.
        new BundleExtractor(bundleFile, receiver).extractBundle();
        // The secure file manager passed here is null unless the bundle delivered key data.
        configuration = new ImportProcessInternalConfiguration(oracleHome, domainHome, productHome, singletonDataDirectory,
                bundleFile, temporaryFileTracker.createTemporaryDirectory("migration-import"), receiver.shippedFileDirectory,
                new ObfuscatedString(password.clone()), serviceInstanceKey, receiver.secureFileManager);

        List<Object> plugins = MigrationTool.loadPlugins();
        securityManager = MigrationToolSecurityManager.getMigrationToolSecurityManager();
        if (securityManager == null) {
            securityManager = new MigrationToolSecurityManager();
            // System.setSecurityManager applies to the whole JVM and stays in place after this
            // method returns.
            System.setSecurityManager(securityManager);
        }
        List<ImporterPluginAdaptor> importers = new ArrayList<ImporterPluginAdaptor>();
        List<ReportPluginAdaptor> reporters = new ArrayList<ReportPluginAdaptor>();
        for (Object plugin : plugins) {
            // V1 importers are wrapped in an ImporterPluginJail here, which is why inPluginContext
            // runs them directly; v2 and v3 importers are adapted bare and get their context there
            // instead.
            if (plugin instanceof ImporterPlugin) {
                importers.add(ImporterPluginAdaptorFactory.createAdaptor(new ImporterPluginJail((ImporterPlugin) plugin)));
            } else if (plugin instanceof oracle.bi.migration.api.v2.ImporterPlugin
                    || plugin instanceof oracle.bi.migration.api.v3.ImporterPlugin) {
                importers.add(ImporterPluginAdaptorFactory.createAdaptor(plugin));
            }
            // A factory's importers are jailed one by one like direct V1 plugins; adapted
            // factories supply adaptors that are used as they are.
            if (plugin instanceof ImportPluginFactory) {
                for (ImporterPlugin importer : ((ImportPluginFactory) plugin).getImporterPlugins()) {
                    importers.add(ImporterPluginAdaptorFactory.createAdaptor(new ImporterPluginJail(importer)));
                }
            }
            if (plugin instanceof AdaptedImportPluginFactory) {
                importers.addAll(((AdaptedImportPluginFactory) plugin).getAdaptedImporterPlugins());
            }
            // Report plugins are checked independently of importers, so one object may serve as
            // both.
            if (plugin instanceof ReportPlugin) {
                reporters.add(ReportPluginAdaptorFactory.createAdaptorV1((ReportPlugin) plugin));
            } else if (plugin instanceof oracle.bi.migration.api.v2.ImportReportPlugin) {
                reporters.add(ReportPluginAdaptorFactory.createAdaptorV2((oracle.bi.migration.api.v2.ImportReportPlugin) plugin));
            } else if (plugin instanceof oracle.bi.migration.api.v3.ImportReportPlugin) {
                reporters.add(ReportPluginAdaptorFactory.createAdaptorV3((oracle.bi.migration.api.v3.ImportReportPlugin) plugin));
            }
        }
        importers = MigrationTool.enabled(importers);
        reporters = MigrationTool.enabled(reporters);
        List<PluginAdaptor> allPlugins = new ArrayList<PluginAdaptor>(importers);
        allPlugins.addAll(reporters);
        // Every enabled plugin gets an entry keyed by name; one with nothing in the bundle gets
        // empty content rather than no entry.
        Map<String, MigrationContentAdaptor> contents = new HashMap<String, MigrationContentAdaptor>();
        for (PluginAdaptor plugin : allPlugins) {
            FileUtils.mkdirs(configuration.getTemporaryDirectoryForPlugin(plugin.getName()));
            MigrationContentAdaptorFactory contentFactory = receiver.contentFactories.get(plugin.getName());
            // An importer and a reporter sharing a name share one entry, the later put winning.
            contents.put(plugin.getName(), contentFactory != null ? contentFactory.create() : MigrationContentAdaptorFactory.empty());
        }

        ImportValidationProblemListException problems = null;
        // Every importer validates before any imports, and refusals are collected so all of them
        // are printed together.
        for (final ImporterPluginAdaptor importer : importers) {
            final MigrationContentAdaptor content = contents.get(importer.getName());
            try {
                inPluginContext(importer, ImportValidationProblemException.class,
                        new MigrationToolSecurityManager.PluginActionWithException<Void, ImportValidationProblemException>() {
                            @Override
                            public Void run() throws ImportValidationProblemException {
                                importer.validate(configuration, content);
                                return null;
                            }
                        });
            } catch (ImportValidationProblemException e) {
                if (problems == null) {
                    // The first refusal starts the list; later ones are appended in importer
                    // order.
                    problems = new ImportValidationProblemListException(e);
                } else {
                    problems.addMoreProblems(e);
                }
            }
        }
        if (problems != null) {
            for (ImportValidationProblemException problem : problems.getProblems()) {
                System.out.println("Import refused: " + problem.getMessage());
            }
            // Returned before any importer's importData runs.
            return 1;
        }

        // The set drops an overlay that two importers return with equal source, base and path,
        // keeping first-seen order; credential actions are kept in a list, duplicates included.
        Set<FileOverlayAction> fileOverlayActions = new LinkedHashSet<FileOverlayAction>();
        List<CredentialStoreAction> credentialStoreActions = new ArrayList<CredentialStoreAction>();
        for (final ImporterPluginAdaptor importer : importers) {
            final MigrationContentAdaptor content = contents.get(importer.getName());
            PostImportActions actions = inPluginContext(importer, ImportProblemException.class,
                    new MigrationToolSecurityManager.PluginActionWithException<PostImportActions, ImportProblemException>() {
                        @Override
                        public PostImportActions run() throws ImportProblemException {
                            // An ImportProblemException here is not caught in this method: it
                            // stops the remaining importers and no overlay or credential action is
                            // applied.
                            return importer.importData(configuration, content);
                        }
                    });
            // A null result means the importer has no post-import actions.
            if (actions != null) {
                fileOverlayActions.addAll(actions.getFileOverlayActions());
                credentialStoreActions.addAll(actions.getCredentialStoreActions());
            }
        }

        // Overlays are applied only after every importer has finished; each is marked, then all
        // are copied in one call.
        ConfigBackupManager configBackupManager = new ConfigBackupManager(domainHome, BackupLocator.getConfigBackupDirectory(domainHome));
        for (FileOverlayAction fileOverlayAction : fileOverlayActions) {
            // relativePath is joined onto the domain home, so config/x.xml becomes
            // domainHome/config/x.xml; getRelativeTo is not consulted.
            configBackupManager.markFileForCopy(fileOverlayAction.getSource(), new File(domainHome, fileOverlayAction.getRelativePath()));
        }
        configBackupManager.performFileCopies();
        // The credential store is opened only when at least one action exists.
        if (!credentialStoreActions.isEmpty()) {
            CredentialStoreFacade credentialStoreFacade = new JpsCredentialStoreFacade();
            CredentialBackupFactory credentialBackupFactory = new CredentialBackupFactory();
            // All actions prepare against the store and the backup factory before any acts, and
            // the backup is written between the two phases; if writing it throws, no action is
            // applied.
            for (CredentialStoreAction action : credentialStoreActions) {
                action.prepare(credentialStoreFacade, credentialBackupFactory);
            }
            File backupFile = BackupLocator.getCredentialBackupFile(domainHome, new Date());
            // The backup's parent directory is created first since it may not exist yet.
            FileUtils.mkdirs(backupFile.getParentFile());
            JsonWriter jsonWriter = Json.createWriter(new FileOutputStream(backupFile));
            try {
                jsonWriter.writeArray(CredentialBackupSerializer.serializeCredentialBackup(credentialBackupFactory.create()));
            } finally {
                // Closing the JsonWriter also closes the FileOutputStream under it, even when
                // writing fails.
                jsonWriter.close();
            }
            for (CredentialStoreAction action : credentialStoreActions) {
                action.action(credentialStoreFacade);
            }
        }

        // Unlike the export, the report also receives each plugin's bundle content.
        MigrationTool.printReport(new ReportGenerator(reporters).generateReport(configuration, contents));
        return 0;
    }

    /**
     * v1 importers run in their jails; v2 and v3 importers run in a plugin context of their own
     * name that allows writes, so that decrypted shipped files land in their temporary directory.
     */
    private <R, E extends Exception> R inPluginContext(ImporterPluginAdaptor importer, Class<E> exceptionClass,
            MigrationToolSecurityManager.PluginActionWithException<R, E> action) throws E {
        // V1 importers already run inside their jail, so the action runs directly in the current
        // context.
        if (importer.getAPIVersion() == APIVersion.V1) {
            return action.run();
        }
        final String name = importer.getName();
        // The anonymous MigrationPlugin supplies only the importer's name for the context.
        return securityManager.withinPluginContext(new MigrationPlugin() {
            @Override
            public String getName() {
                return name;
            }
        }, configuration, new MigrationToolSecurityManager.SecurityConfiguration(true), exceptionClass, action);
    }

    /**
     * Writes the plugin files and shipped files of the bundle into temporary directories.
     */
    private static final class Receiver implements BundleContentReceiver {
        /**
         * Each plugin file is written here under the name the manifest gives for its plugin and
         * tag.
         */
        private final File pluginDataDirectory;
        private final File shippedFileDirectory;
        /**
         * Used only when key data arrives, to build the secure file manager.
         */
        private final char[] secureFilePassword;
        /**
         * One factory per plugin name, created on its first file; plugins with no files have no
         * entry.
         */
        private final Map<String, MigrationContentAdaptorFactory> contentFactories = new HashMap<String, MigrationContentAdaptorFactory>();
        /**
         * Must be received before any plugin file, since both recievePluginFile methods look names
         * up in it.
         */
        private BundleManifest manifest;
        /**
         * Stays null for a bundle without key data; a tagged plugin file needs it, so key data
         * must precede tagged files.
         */
        private SecureFileManager secureFileManager;

        Receiver(File pluginDataDirectory, File shippedFileDirectory, char[] secureFilePassword) {
            this.pluginDataDirectory = pluginDataDirectory;
            this.shippedFileDirectory = shippedFileDirectory;
            this.secureFilePassword = secureFilePassword;
        }

        @Override
        public void receiveManifest(BundleManifest bundleManifest) {
            this.manifest = bundleManifest;
        }

        @Override
        public void receiveKeyData(SecureFileManagerMetaData encryptionMetaData) {
            secureFileManager = new SecureFileManager(EncryptionMethodOptions.DEFAULT, encryptionMetaData, secureFilePassword);
        }

        @Override
        public void receiveShippedFile(String archivedName, InputStream inputStream) throws IOException {
            // archivedName is taken as a path below the shipped file directory.
            FileUtils.copyStreamContentToFile(inputStream, new File(shippedFileDirectory, archivedName));
        }

        @Override
        public void recievePluginFile(String pluginName, InputStream inputStream) throws IOException {
            File file = new File(pluginDataDirectory, manifest.getFilenameSuffixForPluginName(pluginName));
            FileUtils.copyStreamContentToFile(inputStream, file);
            // An untagged file is recorded as the plugin's V1 file, tagged ones below as V2 files
            // under their tags.
            contentFactory(pluginName).setV1File(file);
        }

        @Override
        public void recievePluginFile(String pluginName, String tag, InputStream inputStream) throws IOException {
            File file = new File(pluginDataDirectory, manifest.getFilenameSuffixForPluginName(pluginName, tag));
            FileUtils.copyStreamContentToFile(inputStream, file);
            // Each tagged file is wrapped as a secure file of the manager built from the key data,
            // labelled by plugin name and tag.
            contentFactory(pluginName).addV2File(tag,
                    secureFileManager.getNewSecureFile(BundleFormatUtils.getSecureFileLabel(pluginName, tag), file));
        }

        /**
         * Creates the factory on first use so a plugin's untagged and tagged files accumulate in
         * one place.
         */
        private MigrationContentAdaptorFactory contentFactory(String pluginName) {
            MigrationContentAdaptorFactory contentFactory = contentFactories.get(pluginName);
            if (contentFactory == null) {
                contentFactory = new MigrationContentAdaptorFactory();
                contentFactories.put(pluginName, contentFactory);
            }
            return contentFactory;
        }

        @Override
        public void receiveOtherFile(String location, InputStream inputStream) {
            // Class files and the like are not needed for the import.
        }

        @Override
        public void receivePackagingDate(Date packagingDate) {
            // Only logged; the date does not affect the import.
            LOGGER.info("Export bundle packaged by the tool built on " + BundleConstants.PACKAGING_DATE_FORMAT.format(packagingDate));
        }
    }
}
