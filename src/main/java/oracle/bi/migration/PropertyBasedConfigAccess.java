/*
 * Reads the migration tool's adjustable settings, each through a public static accessor that names
 * its key and default. Every accessor goes through getBoolean or getString, which call
 * getPropertyOrEnv; that method checks the JVM system property first, then the derived environment
 * variable, and returns null when both are absent, at which point the caller's default applies.
 * Nothing is cached, so each call reads the current property or environment value. Keys under the
 * debug prefix hold overrides and test switches, and the rest hold ordinary settings.
 */
package oracle.bi.migration;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;

/**
 * A central repository class for the configuration that can be changed / overridden if necessary.
 *
 * Each setting is read from a system property of the given name; if that is not set, from an environment
 * variable whose name is the property name in upper case with '.' and ' ' replaced by '_'.
 */
public class PropertyBasedConfigAccess {

    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyBasedConfigAccess.class);

    private static final String PROPERTY_PREFIX = "oracle.bi.migration.";
    private static final String DEBUG_PROPERTY_PREFIX = "oracle.bi.migration.debug.";

    public static final String TMPFILE_CLEANUP_PROPERTY = DEBUG_PROPERTY_PREFIX + "cleanuptempfiles";
    /**
     * Defaults to true, so cleanup stays on unless the property or variable is set to something
     * other than "true" in any letter case.
     */
    public static boolean getTempfileCleanupRequired() { return getBoolean(TMPFILE_CLEANUP_PROPERTY, true); }
    
    // Prevent any attempt to instantiate.
    private PropertyBasedConfigAccess() { 
        // Throwing here also stops creation through reflection that bypasses the private access.
        throw new UnsupportedOperationException();
    }

    /**
     * Primitive variant: a set value goes through Boolean.parseBoolean, so only "true" in any
     * letter case gives true, and values such as "yes" or "1" give false.
     */
    private static boolean getBoolean(final String propertyName, final boolean propertyNotFoundDefault) {
        final String propertyOrEnv = getPropertyOrEnv(propertyName);
        if (propertyOrEnv == null) {
            return propertyNotFoundDefault;
        }
        return Boolean.parseBoolean(propertyOrEnv);
    }

    /**
     * Boxed variant, picked by the compiler whenever the default is a null literal, so an unset
     * key yields null rather than false and callers can tell unset apart from false.
     */
    private static Boolean getBoolean(final String propertyName, final Boolean propertyNotFoundDefault) {
        final String propertyOrEnv = getPropertyOrEnv(propertyName);
        if (propertyOrEnv == null) {
            return propertyNotFoundDefault;
        }
        return Boolean.parseBoolean(propertyOrEnv);
    }

    private static String getString(final String propertyName, final String propertyNotFoundDefault) {
        final String propertyOrEnv = getPropertyOrEnv(propertyName);
        if (propertyOrEnv == null) {
            return propertyNotFoundDefault;
        }
        return propertyOrEnv;
    }

    private static String getPropertyOrEnv(final String propertyName) {
        // Password values are never written to the log.
        final boolean secret = propertyName.toLowerCase().contains("password");
        // System properties take precedence: with -Doracle.bi.migration.loglevel=FINE and
        // ORACLE_BI_MIGRATION_LOGLEVEL=WARNING both set, FINE is returned and the environment is
        // not read.
        final String propertyValue = System.getProperty(propertyName);
        if (propertyValue != null) {
            // The isLoggable guard avoids building the message string when FINE logging is off.
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Property " + propertyName + " set to: " + (secret ? "****" : propertyValue));
            }
            return propertyValue;
        } else {
            // Example: oracle.bi.migration.debug.plugin.enabled.my plugin becomes
            // ORACLE_BI_MIGRATION_DEBUG_PLUGIN_ENABLED_MY_PLUGIN.
            final String envVariableName = propertyName.toUpperCase().replace('.', '_').replace(' ', '_');
            final String envVariableValue = System.getenv(envVariableName);
            if (envVariableValue == null) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Neither property " + propertyName + " nor environment variable " + envVariableName + " set");
                }
                return null;
            } else {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Environment variable " + envVariableName + " set to: " + (secret ? "****" : envVariableValue));
                }
                return envVariableValue;
            }
        }
    }

    public static final String PASSWORD_OVERRIDE_PROPERTY = DEBUG_PROPERTY_PREFIX + "password";
    /**
     * The string accessors with a null default return null when unset, which leaves the fallback
     * to the caller.
     */
    public static String getPasswordOverride() { return getString(PASSWORD_OVERRIDE_PROPERTY, null); }

    public static final String ORACLE_HOME_PROPERTY = PROPERTY_PREFIX + "oraclehome";
    public static String get12cOracleHome() { return getString(ORACLE_HOME_PROPERTY, null); }

    public static final String DOMAIN_HOME_PROPERTY = PROPERTY_PREFIX + "domainhome";
    public static String get12cDomainHome() { return getString(DOMAIN_HOME_PROPERTY, null); }

    public static final String PRODUCT_HOME_PROPERTY = PROPERTY_PREFIX + "producthome";
    public static String get12cProductHome() { return getString(PRODUCT_HOME_PROPERTY, null); }

    private static final String INSTANCE_DIRECTORY_OVERRIDE_PROPERTY = DEBUG_PROPERTY_PREFIX + "instancedirectory";
    public static String get11gInstanceDirectoryOverride() { return getString(INSTANCE_DIRECTORY_OVERRIDE_PROPERTY, null); }

    public static final String PLUGIN_ENABLED_PREFIX = DEBUG_PROPERTY_PREFIX + "plugin.enabled.";
    /**
     * The key is the prefix plus the plugin name as given, e.g.
     * oracle.bi.migration.debug.plugin.enabled.Example; the result is null when neither source is
     * set, otherwise TRUE or FALSE.
     */
    public static Boolean isPluginExplicitlyEnabled(final String pluginName) { return getBoolean(PLUGIN_ENABLED_PREFIX + pluginName, null); }

    public static final String EXTRA_PLUGIN_PROPERTY = DEBUG_PROPERTY_PREFIX + "plugin.extras";
    public static String getExtraPlugins() { return getString(EXTRA_PLUGIN_PROPERTY, null); }

    public static final String THROW_PRETEND_EXCEPTION_FROM_EXAMPLE = DEBUG_PROPERTY_PREFIX + "exampleplugin.throwexception";
    /**
     * Both example switches default to false, and the singular and plural keys are read
     * independently, so setting one does not set the other.
     */
    public static boolean isThrowPretendExceptionFromExamplePlugin() { return getBoolean(THROW_PRETEND_EXCEPTION_FROM_EXAMPLE, false); }

    public static final String THROW_PRETEND_EXCEPTIONS_FROM_EXAMPLE = DEBUG_PROPERTY_PREFIX + "exampleplugin.throwexceptions";
    public static boolean isThrowPretendExceptionsFromExamplePlugin() { return getBoolean(THROW_PRETEND_EXCEPTIONS_FROM_EXAMPLE, false); }

    public static final String TOPLEVEL_JAR_PROPERTY = PROPERTY_PREFIX + "topleveljar";
    public static String getTopLevelJar() { return getString(TOPLEVEL_JAR_PROPERTY, null); }

    private static final String ENCRYPTION_ENABLED = DEBUG_PROPERTY_PREFIX + "encryption.enabled";
    public static boolean isEncryptionEnabled() { return getBoolean(ENCRYPTION_ENABLED, false); }

    private static final String ENCRYPTION_PASSWORD_OVERRIDE_PROPERTY = DEBUG_PROPERTY_PREFIX + "encryption.password";
    public static String getEncryptionPasswordOverride() { return getString(ENCRYPTION_PASSWORD_OVERRIDE_PROPERTY, null); }

    public static final String BAD_BEHAVIOUR_FOR_EXAMPLE = DEBUG_PROPERTY_PREFIX + "exampleplugin.misbehave";
    public static String getBadBehaviourForExamplePlugin() { return getString(BAD_BEHAVIOUR_FOR_EXAMPLE, null); }

    private static final String LOG_LEVEL = PROPERTY_PREFIX + "loglevel";
    /**
     * An unset value falls back to INFO; the string is handed to Level.parse, which accepts level
     * names such as FINE or integer values and throws IllegalArgumentException for anything else.
     */
    public static Level getLogLevel() { return Level.parse(getString(LOG_LEVEL, "INFO")); }

    private static final String LOG_FILE_NAME_INCLUDES_DATE_PROPERTY = PROPERTY_PREFIX + "logfilenameincludesdate";
    public static boolean getLogFileNameIncludesDate() { return getBoolean(LOG_FILE_NAME_INCLUDES_DATE_PROPERTY, true); }

    private static final String LOG_DIRECTORY_OVERRIDE = DEBUG_PROPERTY_PREFIX + "logdirectory";
    public static String getLogDirectoryOverride() { return getString(LOG_DIRECTORY_OVERRIDE, null); }
}
