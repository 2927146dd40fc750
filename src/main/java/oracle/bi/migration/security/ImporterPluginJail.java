/*
 * Wraps an importer plugin so that each call to it runs inside the plugin context of the installed
 * MigrationToolSecurityManager, using the given write policy. Every method first looks up that
 * manager. When none is installed, or a different kind of security manager is, the call goes
 * straight to the wrapped plugin with no restriction. Otherwise the call is handed as an action to
 * withinPluginContext, which records the plugin and configuration for the current thread and
 * clears them afterwards.
 */
package oracle.bi.migration.security;

import java.io.File;

import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessConfiguration;
import oracle.bi.migration.importer.ImportValidationProblemException;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.importer.PostImportActions;

public class ImporterPluginJail implements ImporterPlugin {
	private final MigrationToolSecurityManager.SecurityConfiguration securityConfiguration; 
	private final ImporterPlugin inmate;
	
	public ImporterPluginJail(ImporterPlugin inmate) {
		// Defaults to a configuration without the write override, so writes outside the plugin
		// temp and log directories are refused.
		this(inmate, new MigrationToolSecurityManager.SecurityConfiguration());
	}
	
	public ImporterPluginJail(ImporterPlugin inmate, MigrationToolSecurityManager.SecurityConfiguration securityConfiguration) {
		this.inmate = inmate;
		this.securityConfiguration = securityConfiguration;
	}

	@Override
	public String getName() {
		MigrationToolSecurityManager securityManager = getSecurityManager();
		if (securityManager == null) {
			return inmate.getName();			
		}
		else {
			// No configuration is passed here, so checkWrite refuses any file write the plugin
			// attempts while returning its name.
			return securityManager.withinPluginContext(inmate, null, securityConfiguration, new MigrationToolSecurityManager.PluginAction<String>() {
				@Override
				public String run() {
					return inmate.getName();
				}
			});
		}
	}

	@Override
	public void validate(final ImportProcessConfiguration importProcessConfiguration, final File dataFile)
			throws ImportValidationProblemException {
		MigrationToolSecurityManager securityManager = getSecurityManager();
		if (securityManager == null) {
			inmate.validate(importProcessConfiguration, dataFile);
		}
		else {
			// Passing the exception class lets the checked validation exception propagate from the
			// action unchanged.
			securityManager.withinPluginContext(inmate, importProcessConfiguration, securityConfiguration, ImportValidationProblemException.class, new MigrationToolSecurityManager.PluginActionWithException<Void, ImportValidationProblemException>() {
				@Override
				public Void run() throws ImportValidationProblemException {
					inmate.validate(importProcessConfiguration, dataFile);
					return null;
				}
			});
		}
	}

	@Override
	public PostImportActions importData(final ImportProcessConfiguration importProcessConfiguration, final File dataFile)
			throws ImportProblemException {
		MigrationToolSecurityManager securityManager = getSecurityManager();
		if (securityManager == null) {
			return inmate.importData(importProcessConfiguration, dataFile);
		}
		else {
			return securityManager.withinPluginContext(inmate, importProcessConfiguration, securityConfiguration, ImportProblemException.class, new MigrationToolSecurityManager.PluginActionWithException<PostImportActions, ImportProblemException>() {
				@Override
				public PostImportActions run() throws ImportProblemException {
					return inmate.importData(importProcessConfiguration, dataFile);
				}
			});
		}
	}

	private MigrationToolSecurityManager getSecurityManager() {
		SecurityManager securityManager = System.getSecurityManager();
		// A missing or different security manager yields null, which each caller treats as a
		// signal to run the plugin unguarded.
		if (securityManager != null && securityManager instanceof MigrationToolSecurityManager) {
			return (MigrationToolSecurityManager)securityManager;
		}
		else {
			return null;
		}
	}
}
