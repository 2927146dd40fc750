/*
 * Parses the command line and runs one export or import, turning the outcome into an exit code: 0
 * done, 1 refused or failed, 2 for a usage error. It also serves both commands with shared helpers
 * for the password, plugin loading, enabling and report printing. run brackets every command with
 * a log file handler in the domain's logging directory and the deletion of all temporary files,
 * whatever the result.
 */
package oracle.bi.migration.tool;

import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.bi.migration.MigrationException;
import oracle.bi.migration.MigrationPlugin;
import oracle.bi.migration.PropertyBasedConfigAccess;
import oracle.bi.migration.api.adaptor.PluginAdaptor;
import oracle.bi.migration.bidirectorydiscovery.DiscoverLoggingDirectory;
import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.bundle.FilenameValidation;
import oracle.bi.migration.exporter.AdaptedExportPluginFactory;
import oracle.bi.migration.importer.AdaptedImportPluginFactory;
import oracle.bi.migration.importer.ImportPluginFactory;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.migrationreport.plugin.PluginLoader;
import oracle.bi.migration.migrationreport.renderedreport.ReportRenderingSpecificationFactory;
import oracle.bi.migration.migrationreport.reportdata.Report;
import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.TemporaryFileTracker;

/**
 * The migration tool's start: exports the configuration of an install into an export bundle, or
 * imports an export bundle into a new install.
 */
public final class MigrationTool {

    private static final Logger LOGGER = LoggerFactory.getLogger(MigrationTool.class);

    private static final String USAGE = "Usage:\n"
            + "  MigrationTool export <11g Oracle Home> <11g Domain Home> <export bundle .jar>\n"
            + "  MigrationTool import <singleton data directory> <service instance key> [<export bundle .jar>]";

    /**
     * The service types under which plugins register in the jars of the plugins directory.
     */
    private static final Class<?>[] PLUGIN_TYPES = { MigrationPlugin.class, oracle.bi.migration.api.v3.MigrationPlugin.class,
            AdaptedExportPluginFactory.class, AdaptedImportPluginFactory.class, ImportPluginFactory.class };

    /**
     * A command line or setting that the tool cannot run with; the usage is printed.
     */
    static final class UsageException extends MigrationException {

        private static final long serialVersionUID = -6107262470380183364L;

        UsageException(String message) {
            super(message);
        }
    }

    private MigrationTool() {
    }

    public static void main(String[] args) {
        // run's result becomes the process exit status.
        System.exit(run(args));
    }

    /**
     * Runs one command.
     *
     * @param args the command and its arguments
     * @return 0 when done, 1 when refused or failed, 2 on a usage error
     */
    public static int run(String[] args) {
        TemporaryFileTracker temporaryFileTracker = new TemporaryFileTracker();
        Handler logFileHandler = null;
        try {
            // Arguments are matched by exact count and case-sensitive command name: export needs
            // all four, import three or four; anything else is a usage error.
            if (args.length == 4 && args[0].equals("export")) {
                File domainHome = new File(args[2]);
                // The bundle name is checked before logging starts, so a bad name gives exit 2
                // without opening a log file.
                File bundleFile = bundleFile(args[3]);
                logFileHandler = startLogging(domainHome);
                return new ExportCommand(temporaryFileTracker).export(new File(args[1]), domainHome, bundleFile);
            }
            if ((args.length == 3 || args.length == 4) && args[0].equals("import")) {
                // Import takes its homes from settings, not arguments; a missing setting is a
                // usage error naming the property.
                File oracleHome = home(PropertyBasedConfigAccess.get12cOracleHome(), PropertyBasedConfigAccess.ORACLE_HOME_PROPERTY);
                File domainHome = home(PropertyBasedConfigAccess.get12cDomainHome(), PropertyBasedConfigAccess.DOMAIN_HOME_PROPERTY);
                File productHome = home(PropertyBasedConfigAccess.get12cProductHome(), PropertyBasedConfigAccess.PRODUCT_HOME_PROPERTY);
                // With three arguments the bundle is null and ImportCommand looks for it on the
                // class path.
                File bundleFile = args.length == 4 ? bundleFile(args[3]) : null;
                logFileHandler = startLogging(domainHome);
                return new ImportCommand(temporaryFileTracker, oracleHome, domainHome, productHome)
                        .importBundle(new File(args[1]), args[2], bundleFile);
            }
            throw new UsageException("Unknown command or wrong number of arguments");
        } catch (UsageException e) {
            System.err.println(e.getMessage());
            System.err.println(USAGE);
            return 2;
        } catch (Exception e) {
            // Any other exception, including a plugin's import failure, is logged with its stack
            // trace and yields 1.
            LOGGER.log(Level.SEVERE, "Migration failed", e);
            return 1;
        } finally {
            // Runs on every path, so temporary directories are removed even after a failure.
            temporaryFileTracker.deleteAllTracked();
            if (logFileHandler != null) {
                // Removing and closing the handler stops later runs in the same JVM from logging
                // to this file or stacking handlers.
                Logger.getLogger("").removeHandler(logFileHandler);
                logFileHandler.close();
            }
        }
    }

    private static File bundleFile(String name) throws UsageException {
        // FilenameValidation decides; a rejected name ends the run with exit 2 before any work.
        if (!FilenameValidation.isExportBundleFilenameValid(name)) {
            throw new UsageException("The export bundle must be a .jar file: " + name);
        }
        return new File(name);
    }

    private static File home(String setting, String settingName) throws UsageException {
        if (setting == null) {
            throw new UsageException("Setting " + settingName + " is not set");
        }
        return new File(setting);
    }

    /**
     * Sets the configured level on the root logger and its handlers, and adds a handler that
     * writes to the log file in the domain's logging directory.
     */
    private static Handler startLogging(File domainHome) throws IOException {
        Level level = PropertyBasedConfigAccess.getLogLevel();
        File logDirectory = DiscoverLoggingDirectory.discoverLoggingDirectoryForDomain(domainHome);
        FileUtils.mkdirs(logDirectory);
        String name = "migration-tool";
        // With the date setting each run gets its own file, named with the backup filename date
        // format.
        if (PropertyBasedConfigAccess.getLogFileNameIncludesDate()) {
            name += "-" + BundleConstants.BACKUP_FILENAME_DATE_PART.format(new Date());
        }
        // Opens in append mode, so without a date in the name each run adds to migration-tool.log.
        FileHandler fileHandler = new FileHandler(new File(logDirectory, name + ".log").getPath(), true);
        fileHandler.setFormatter(new SimpleFormatter());
        Logger rootLogger = Logger.getLogger("");
        rootLogger.addHandler(fileHandler);
        // The level goes to every handler already on the root logger, not only the new file
        // handler.
        rootLogger.setLevel(level);
        for (Handler handler : rootLogger.getHandlers()) {
            handler.setLevel(level);
        }
        // Returned so run can detach and close it.
        return fileHandler;
    }

    /**
     * The password: the override setting, else read from the console.
     */
    static char[] password() throws UsageException {
        String override = PropertyBasedConfigAccess.getPasswordOverride();
        if (override != null) {
            return override.toCharArray();
        }
        Console console = System.console();
        // System.console is null without an interactive console, and readPassword returns null at
        // end of input; both become a usage error.
        char[] password = console == null ? null : console.readPassword("Password: ");
        if (password == null) {
            throw new UsageException("No password: run from a console or set " + PropertyBasedConfigAccess.PASSWORD_OVERRIDE_PROPERTY);
        }
        return password;
    }

    /**
     * The password of the secure files: the override setting, else the password.
     */
    static char[] secureFilePassword(char[] password) {
        String override = PropertyBasedConfigAccess.getEncryptionPasswordOverride();
        // The clone keeps the result separate from the caller's array, so either can be cleared
        // alone.
        return override != null ? override.toCharArray() : password.clone();
    }

    /**
     * Loads the plugins of the plugins directory and the class path, then the extra plugins named
     * by the settings.
     */
    static List<Object> loadPlugins() throws ReflectiveOperationException {
        List<Object> plugins = new ArrayList<Object>();
        // Plugins come back grouped in PLUGIN_TYPES order, then the extras.
        for (Class<?> pluginType : PLUGIN_TYPES) {
            plugins.addAll(loadPlugins(pluginType));
        }
        String extraPlugins = PropertyBasedConfigAccess.getExtraPlugins();
        if (extraPlugins != null) {
            // The setting is a comma-separated list of class names; entries are trimmed and blanks
            // skipped, so a.B, ,c.D loads two classes.
            for (String className : extraPlugins.split(",")) {
                if (!className.trim().isEmpty()) {
                    // Needs a public no-argument constructor; a reflection failure propagates and
                    // run returns 1.
                    plugins.add(Class.forName(className.trim()).newInstance());
                }
            }
        }
        return plugins;
    }

    private static <T> List<T> loadPlugins(Class<T> pluginType) {
        // The relative plugins directory resolves against the working directory of the process.
        return new PluginLoader<T>(pluginType, new File("plugins")).loadPlugins();
    }

    /**
     * Leaves out the plugins whose setting disables them.
     */
    static <A extends PluginAdaptor> List<A> enabled(List<A> adaptors) {
        List<A> result = new ArrayList<A>();
        for (A adaptor : adaptors) {
            // Boolean.FALSE.equals keeps a plugin whose setting is absent (null) or true; only an
            // explicit false drops it.
            if (Boolean.FALSE.equals(PropertyBasedConfigAccess.isPluginExplicitlyEnabled(adaptor.getName()))) {
                LOGGER.info("Plugin disabled by its setting: " + adaptor.getName());
            } else {
                result.add(adaptor);
            }
        }
        return result;
    }

    static void printReport(Report report) {
        ReportRenderingSpecificationFactory specificationFactory = new ReportRenderingSpecificationFactory();
        specificationFactory.setDefaultCategory("Migration");
        System.out.println(report.renderReport(specificationFactory.create()).getReportString());
    }
}
