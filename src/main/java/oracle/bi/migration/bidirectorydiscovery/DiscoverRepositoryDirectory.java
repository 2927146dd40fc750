/*
 * Finds the XML repository directory of a domain by running a launch script that starts the
 * ShowProperties class with the property name xdo.server.config.dir, then taking one line of its
 * output as the directory. Standard output and standard error are each drained on their own thread
 * while the caller waits for the command. The output thread stores the first line not starting
 * with SVR_GRP in an atomic reference, which is read only after both threads have been joined. The
 * safe variant wraps the lookup and turns any runtime failure into a logged null.
 */
package oracle.bi.migration.bidirectorydiscovery;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.externalcommandexecutors.DefaultCommandExecuter;
import oracle.bi.migration.externalcommandexecutors.DefaultPlatformDeterminer;
import oracle.bi.migration.externalcommandexecutors.ExternalCommandExecuter;
import oracle.bi.migration.externalcommandexecutors.InternalScriptExecutor;
import oracle.bi.migration.externalcommandexecutors.PermissionModifier;
import oracle.bi.migration.externalcommandexecutors.PlatformDeterminer;
import oracle.bi.migration.externalcommandexecutors.PlatformPermissionModifier;
import oracle.bi.migration.externalcommandexecutors.RunningCommand;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.TemporaryFileTracker;

/**
 * Discover repositery directory
 */
public class DiscoverRepositoryDirectory {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoverRepositoryDirectory.class);

    /**
     * Discover the repository directory.
     *
     * @param temporaryFileTracker Tracker of temporary files not currently in use.
     * @param migrationToolJar The migration tool jar.
     * @param domainHome The domain home.
     *
     * @return The XmlRepositoryDirectory.
     */
    public static File discoverRepositoryDirectory(
            TemporaryFileTracker temporaryFileTracker,
            File migrationToolJar,
            File domainHome
    ) {
        // One platform determiner and one command executer are built here and handed to both the
        // permission modifier and the script executor.
        PlatformDeterminer platformDeterminer = new DefaultPlatformDeterminer();
        
        ExternalCommandExecuter externalCommandExecuter = new DefaultCommandExecuter();
        final PermissionModifier permissionModifier = PlatformPermissionModifier.getPlatformPermissionModifier(
                platformDeterminer,
                externalCommandExecuter
        );
        // The temporary file tracker is passed through to the script executor, and the last
        // argument names the script to run.
        final InternalScriptExecutor internalScriptExecutor = new InternalScriptExecutor(
                platformDeterminer,
                externalCommandExecuter,
                permissionModifier,
                temporaryFileTracker,
                "/launch_java_with_domain_settings"
        );

        // The arguments are the domain home first, then a classpath of only the migration tool
        // jar, the main class and the property name. A null domain home or jar fails here with a
        // NullPointerException before the script is run.
        final RunningCommand runningCommand = internalScriptExecutor.executeScript(new String[]{
                domainHome.getAbsolutePath(),
                "-cp", migrationToolJar.getAbsolutePath(),
                "oracle.bi.migration.showprop.ShowProperties", "xdo.server.config.dir"
        });
        // The AtomicReference carries the value from the reader thread to this thread, and it
        // stays null if no usable line arrives.
        final AtomicReference<String> configDir = new AtomicReference<String>();
        Thread outputReaderThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(
                                        runningCommand.getStdOut()
                                )
                        );
                        try {
                            try {
                                String line;
                                // Skip the server group lines; the first other line is the value
                                while (null != (line = reader.readLine()) && line.startsWith("SVR_GRP")) {
                                }
                                // Output that is empty, or that has only SVR_GRP lines, leaves the
                                // reference null. For example, output "SVR_GRP=a" followed by
                                // "/x/config" stores "/x/config".
                                if (line == null) {
                                    if (LOGGER.isLoggable(Level.WARNING)) {
                                        LOGGER.log(Level.WARNING, "Script didn't output as expected");
                                    }
                                } else {
                                    configDir.set(line);
                                }
                            } finally {
                                reader.close();
                            }
                        } catch (IOException e) {
                            // Thrown on the reader thread, this ends that thread only and is not
                            // seen by the caller, so the reference stays unset.
                            throw new RuntimeException(e);
                        }
                    }

                }
        );
        outputReaderThread.start();
        // Standard error gets its own thread so that both pipes are read at once while the command
        // runs, and each of its lines is logged as a warning.
        Thread errorReaderThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(
                                        runningCommand.getStdErr()
                                )
                        );
                        try {
                            try {
                                String input;
                                while (null != (input = reader.readLine())) {
                                    if (LOGGER.isLoggable(Level.WARNING)) {
                                        LOGGER.log(Level.WARNING, "Error from external script: " + input);
                                    }
                                }
                            } finally {
                                reader.close();
                            }
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
        );
        errorReaderThread.start();
        // Joining the error thread in finally lets its remaining lines be logged even when waiting
        // for the command throws.
        try {
            runningCommand.waitForSuccess();
        } finally {
            try {
                errorReaderThread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            // This join makes the output thread's write visible here before the reference is read.
            outputReaderThread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        // If nothing was stored, new File(null) throws a NullPointerException, which the safe
        // variant catches.
        return new File(configDir.get());
    }

    /**
     * Safely Discover the repository directory.
     *
     * @param temporaryFileTracker Tracker of temporary files not currently in use.
     * @param migrationToolJar The migration tool jar.
     * @param domainHome The domain home.
     *
     * @return The XmlRepositoryDirectory.
     */
    public static File safelyDiscoverRepositoryDirectory(
            TemporaryFileTracker temporaryFileTracker,
            File migrationToolJar,
            File domainHome
    ) {
        // Any RuntimeException, including wrapped IO or interruption failures and a missing output
        // value, is logged with its stack trace and mapped to null.
        try {
            return discoverRepositoryDirectory(temporaryFileTracker, migrationToolJar, domainHome);
        } catch (RuntimeException e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "Couldn't determine repository directory", e);
            }
            return null;
        }
    }
}
