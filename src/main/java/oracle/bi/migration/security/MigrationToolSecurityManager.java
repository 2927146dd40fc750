package oracle.bi.migration.security;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.Permission;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.MigrationPlugin;
import oracle.bi.migration.MigrationProcessConfiguration;
import oracle.bi.migration.logging.LoggerFactory;

/**
 * Defends against actions out of the scope of migration.
 * <p>
 * While a plugin is running inside its context:
 * <ul>
 * <li>File write: write to the plugin temp area or the log directory only, write elsewhere only by explicit permission.</li>
 * <li>File read: not restricted.</li>
 * <li>Exit: no exit.</li>
 * <li>Security manager: may not be changed.</li>
 * </ul>
 */
public class MigrationToolSecurityManager extends SecurityManager {
	private final static Logger LOGGER = LoggerFactory.getLogger(MigrationToolSecurityManager.class);
	
	/**
	 * Matched with equals, so only a permission with exactly this name is caught.
	 */
	private final static RuntimePermission SET_SECURITY_MANAGER = new RuntimePermission("setSecurityManager");
	
	/**
	 * Controls the policy of the security manager.
	 */
	public final static class SecurityConfiguration {
		/**
		 * This only matters for paths outside the plugin's temp directory and the log directory.
		 * Those two are always writable within a context that has a configuration.
		 */
		private final boolean allowWrites;
		
		/**
		 * Security manager constructor that defaults to read-only.
		 */
		public SecurityConfiguration() {
			this(false);
		}

		public SecurityConfiguration(boolean allowWrites) {
			this.allowWrites = allowWrites;
		}
	}
	
	/**
	 * Action to execute within plugin context.
	 *
	 * @param <R> The return type of the plugin action.
	 */
	public static interface PluginAction<R> {
		public R run();
	}

	/**
	 * Action to execute in plugin context.
	 *
	 * @param <R> The return type of the plugin action.
	 * @param <E> The exception thrown by the plugin action
	 */
	public static interface PluginActionWithException<R,E extends Exception> {
		/**
		 * Runs the plugin action.
		 * @return The return value of the plugin action if any.
		 * @throws E Any exceptions thrown by the plugin action.
		 */
		public R run() throws E;
	}
	
	/**
	 * Records which plugin is running on a thread, together with the policy and configuration in
	 * force for it.
	 */
	private static final class SecurityContext {
		private final SecurityConfiguration securityConfiguration;
		private final MigrationPlugin migrationPlugin;
		private final MigrationProcessConfiguration configuration;
		
		public SecurityContext(MigrationPlugin migrationPlugin, SecurityConfiguration securityConfiguration, MigrationProcessConfiguration configuration) {
			this.migrationPlugin = migrationPlugin;
			this.configuration = configuration;
			this.securityConfiguration = securityConfiguration;
		}
	}
	
	/**
	 * The context is inheritable, so a thread started inside a plugin call is checked as that
	 * plugin. remove() clears only the calling thread, so such a thread keeps the context for as
	 * long as it lives.
	 */
	private final InheritableThreadLocal<SecurityContext> securityContext = new InheritableThreadLocal<SecurityContext>();

	/**
	 * Calls a action to run inside of the plugin.
	 * <p>
	 * Note that the purpose of wrapping these calls is to set thread security policy to needs of plugin.
	 * <p>
	 * At the present time, this is just file system access.
	 * 
	 * @param plugin The plugin being called
	 * @param configuration The config to be used by the plugin
	 * @param securityConfig The security policies
	 * @param action The action to be run
	 * @return Whatever the action returned.
	 */
	public <R> R withinPluginContext(MigrationPlugin plugin, MigrationProcessConfiguration configuration, SecurityConfiguration securityConfig, PluginAction<R> action) {
		// This is re-entrant for the same plugin instance, compared by identity. The nested call
		// keeps the outer configuration and policy and ignores the ones passed in. A call for a
		// different plugin while one is active is refused.
		SecurityContext secruityContext = securityContext.get();
		if (secruityContext != null) {
			if (secruityContext.migrationPlugin == plugin) {
				return action.run();
			}
			else {
				String msg = "Tried to enter plugin contet for " + plugin.getName() + " but already in context for " + secruityContext.migrationPlugin.getName();
				LOGGER.severe(msg);
				throw new RuntimeException(msg);
			}
		}
		else {
			LOGGER.fine("Entering security context for: " + plugin.getName());
			// The context is set before the action runs and removed in finally, even when the
			// action throws. Only the outermost call reaches this branch, so removing the context
			// cannot discard an enclosing one.
			securityContext.set(new SecurityContext(plugin, securityConfig, configuration));
			try {
				return action.run();
			}
			finally {
				securityContext.remove();
				LOGGER.fine("Exited security context for: " + plugin.getName());
			}
		}
	}


	/**
	 * Calls a action to run inside of the plugin.
	 * <p>
	 * Note that the purpose of wrapping these calls is to set thread security policy to needs of plugin.
	 * <p>
	 * At the present time, this is just file system access.
	 * 
	 * @param plugin The plugin being called
	 * @param configuration The config to be used by the plugin
	 * @param securityConfig The security policies
	 * @param action The action to be run
	 * @return Whatever the action returned.
	 * @throws E Any exception thrown by the plugin.
	 */
	public <R, E extends Exception> R withinPluginContext(MigrationPlugin plugin, MigrationProcessConfiguration configuration, SecurityConfiguration securityConfig, Class<E> exceptionClass, PluginActionWithException<R, E> action) throws E {
		// Same rules as the overload without an exception type: re-entrant for the same plugin,
		// and refused for a different one.
		SecurityContext securityContext = this.securityContext.get();
		if (securityContext != null) {
			if (securityContext.migrationPlugin == plugin) {
				return action.run();
			}
			else {
				String msg = "Tried to enter plugin context for " + plugin.getName() + " but already in context for " + securityContext.migrationPlugin.getName();
				LOGGER.severe(msg);
				throw new RuntimeException(msg);
			}
		}
		else {
			LOGGER.fine("Entering security context for: " + plugin.getName());
			this.securityContext.set(new SecurityContext(plugin, securityConfig, configuration));
			try {
				return action.run();
			}
			finally {
				this.securityContext.remove();
				LOGGER.fine("Exited security context for: " + plugin.getName());
			}
		}
	}
	
	@Override
	public void checkExit(int retCode) {
		// Outside a plugin context, exit is not checked at all. Inside a context, the attempt is
		// logged and refused.
		SecurityContext securityContext = this.securityContext.get();
		if (securityContext != null) {
			logViolation(securityContext.migrationPlugin, "Attempted to exit VM");
			throw new SecurityException("Disallowed exit by plugin " + securityContext.migrationPlugin.getName());
		}
	}

	@Override
	public void checkWrite(String targetFileAsString) {
		SecurityContext securityContext = this.securityContext.get();
		if (securityContext != null) {
			// Without a configuration there are no allowed directories, so no writes allowed.
			if (securityContext.configuration == null) {
				logViolation(securityContext.migrationPlugin, "Attempted to write file: " + targetFileAsString);
				throw new SecurityException();
			}
			File targetFile = new File(targetFileAsString);
			// The temp directory is specific to this plugin, so one plugin cannot write into
			// another plugin's temp area.
			File tempDirectory = securityContext.configuration.getTemporaryDirectoryForPlugin(securityContext.migrationPlugin);
			File logDirectory = securityContext.configuration.getLogDirectory();
			if (isFileInsideDirectory(targetFile, tempDirectory)) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Allowing plugin " + securityContext.migrationPlugin.getName() + " to write to temp directory: " + targetFileAsString);
				}
			}
			else if (isFileInsideDirectory(targetFile, logDirectory)) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Allowing plugin " + securityContext.migrationPlugin.getName() + " to write to log directory: " + targetFileAsString);
				}
			}
			else {
				if (!securityContext.securityConfiguration.allowWrites) {
					logViolation(securityContext.migrationPlugin, "Attempted to write file: " + targetFileAsString);
					throw new SecurityException("Disallowed write byg plugin " + securityContext.migrationPlugin.getName() + " to: " + targetFileAsString);
				}
				else {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.info("Allowing plugin " + securityContext.migrationPlugin.getName() + " to write due to configuation override:" + targetFileAsString);
					}
				}
			}
		}
	}

	/**
	 * Compare <code>targetFile</code> and directory outside files are all resolved carefully (e.g. /tmp != /private/tmp on MacOSX)
	 *
	 * @param originalTarget A file, can be one that doesn't yet exist
	 * @param originalDirectory A directory, this should physically exist to be inside of.
	 * @return True iff <code>targetFile</code> is anywhere inside of <code>directory</code>.
	 */
	private boolean isFileInsideDirectory(File originalTarget, File originalDirectory) {
		try {
			// Both paths are made canonical so that symbolic links and ".." cannot move a write
			// out of a directory. For example, /tmp and /private/tmp resolve to the same
			// directory.
			File directory = originalDirectory.getCanonicalFile();
			File target = originalTarget.getCanonicalFile();
			// Walks up the target's parents until one equals the directory or the root is passed.
			// A target equal to the directory itself counts as inside.
			while (true) {
				if (directory.equals(target)) {
					return true;
				}
				else {
					target = target.getParentFile();
					// A directory that does not exist never equals a canonical parent, so the
					// answer is no.
					if (target == null) {
						return false;
					}
				}
			}
		} catch (IOException ie) {
			// The paths could not be resolved; surface the exception rather than answering "no".
			throw new RuntimeException(ie);
		}
	}

	@Override
	public void checkPermission(Permission perm) {
		SecurityContext securityContext = this.securityContext.get();
		if (securityContext != null) {
			// Only the permission to change the security manager is examined. Every other
			// permission passes, and outside a context nothing is examined.
			if (SET_SECURITY_MANAGER.equals(perm)) {
				logViolation(securityContext.migrationPlugin, "Attempted to change security manager");
				// The decision is left to AccessController under the current policy. The violation
				// is logged even when the change is then allowed.
				AccessController.checkPermission(perm);
			}
		}
	}
	
	/**
	 * @return The current executing {@link MigrationPlugin} if there is one.
	 */
	public MigrationPlugin getCurrentPlugin() {
		SecurityContext securityContext = this.securityContext.get();
		// Null outside any plugin context.
		if (securityContext == null) {
			return null;
		}
		else {
			return securityContext.migrationPlugin;
		}
	}

	/**
	 * @return 
	 * <ul>
	 * <li>The {@link MigrationToolSecurityManager} if one is running.</li>
	 * <li>null if no security manager is running at all, or a different security manager is running.</li>
	 * </ul>
	 */
	public static MigrationToolSecurityManager getMigrationToolSecurityManager() {
		SecurityManager securityManager = System.getSecurityManager();
		// A missing security manager also fails instanceof, so null is returned.
		if (!(securityManager instanceof MigrationToolSecurityManager)) {
			return null;
		}
		else {
			return (MigrationToolSecurityManager)securityManager;
		}
	}
	
	/**
	 * @param migrationPlugin The plugin that's currently active
	 * @param message Description of security violation
	 */
	private void logViolation(MigrationPlugin migrationPlugin, String message) {
		LOGGER.severe("Plugin " + migrationPlugin.getName() + ": "+ message);
	}	
}
