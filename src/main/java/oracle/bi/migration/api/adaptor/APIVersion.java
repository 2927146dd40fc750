package oracle.bi.migration.api.adaptor;

/**
 * Version identifier of the API used by a plugin.
 */
public enum APIVersion {

    /**
     * V1.
     */
    V1,

    /**
     * V2.
     */
    V2,

    /**
     * V3.
     */
    V3
}
