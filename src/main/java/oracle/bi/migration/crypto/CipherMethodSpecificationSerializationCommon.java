/*
 * Fixes the column layout shared by CipherMethodSpecificationSerializer and
 * CipherMethodSpecificationDeserializer. Each *_FIELD value is a column index within one separated
 * line.
 */
package oracle.bi.migration.crypto;

/**
 * Constants used in serialization and deserialization of {@link CipherMethodSpecification}
 */
public class CipherMethodSpecificationSerializationCommon {

    public static final int KEY_FIELD = 0;
    public static final int ENCRYPTION_ALGORITHM_FIELD = 1;
    public static final int KEY_GENERATION_ALGORITHM_FIELD = 2;
    public static final int KEY_GENERATION_HARDNESS_FIELD = 3;
    public static final int KEY_LENGTH_FIELD = 4;
    public static final int SALT_FIELD = 5;

    public static final String SEPERATOR = "|";
    /**
     * The bar is a regex metacharacter, so String.split needs it escaped.
     */
    public static final String SEPERATOR_REGEX = "\\" + SEPERATOR;
}
