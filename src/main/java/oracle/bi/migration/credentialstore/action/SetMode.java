package oracle.bi.migration.credentialstore.action;

/**
 * The mode for the backup and restore of credentials
 */
public enum SetMode {

    /** When restoring set the backup value */
    SET,

    /** When restoring force the backup value */
    RESET
}
