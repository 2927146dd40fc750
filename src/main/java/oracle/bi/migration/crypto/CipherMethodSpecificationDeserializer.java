package oracle.bi.migration.crypto;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Deserialize a set of {@link CipherMethodSpecification}. A key is used to refer to each specification.
 */
public class CipherMethodSpecificationDeserializer {
    private final Map<String, CipherMethodSpecification> data = new HashMap<String, CipherMethodSpecification>();

    /**
     * Deserialize the line
     * @param line the line
     */
    public void deserializeLine(String line) {
        String[] split = line.split(CipherMethodSpecificationSerializationCommon.SEPERATOR_REGEX);
        String key = split[CipherMethodSpecificationSerializationCommon.KEY_FIELD];
        String encryptionAlgorithm = split[CipherMethodSpecificationSerializationCommon.ENCRYPTION_ALGORITHM_FIELD];
        byte[] salt = hexToBytes(split[CipherMethodSpecificationSerializationCommon.SALT_FIELD]);
        String keyGenerationAlgorithm = split[CipherMethodSpecificationSerializationCommon.KEY_GENERATION_ALGORITHM_FIELD];
        int keyLengthInBits = Integer.parseInt(split[CipherMethodSpecificationSerializationCommon.KEY_LENGTH_FIELD]);
        int keyGenerationHardness = Integer.parseInt(split[CipherMethodSpecificationSerializationCommon.KEY_GENERATION_HARDNESS_FIELD]);
        SecretKeySpecification secretKeySpecification = new SecretKeySpecification(salt, keyGenerationAlgorithm, keyLengthInBits, keyGenerationHardness);
        data.put(key, new CipherMethodSpecification(secretKeySpecification, encryptionAlgorithm));
    }

    /**
     * Get the deserialized data
     * @return the deserialized data
     */
    public Map<String, CipherMethodSpecification> getData() {
        return new HashMap<String, CipherMethodSpecification>(data);
    }

    /**
     * Get the secure filenamanger meta data
     * @return secure file manager metat data
     */
    public SecureFileManagerMetaData getSecureFileManagerMetaData() {
        return new SecureFileManagerMetaData(data);
    }

    private byte[] hexToBytes(String hex) {
        return new BigInteger(hex, 16).toByteArray();
    }

}
