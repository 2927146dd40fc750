package oracle.bi.migration.crypto;

import java.math.BigInteger;
import java.util.Arrays;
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
        String keyGenerationAlgorithm = split[CipherMethodSpecificationSerializationCommon.KEY_GENERATION_ALGORITHM_FIELD];
        int keyLengthInBits = Integer.parseInt(split[CipherMethodSpecificationSerializationCommon.KEY_LENGTH_FIELD]);
        byte[] salt = hexToBytes(split[CipherMethodSpecificationSerializationCommon.SALT_FIELD], (keyLengthInBits + 7) / 8);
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

    /**
     * The salt was written as a signed number, which drops its leading sign bytes: they are put
     * back up to the salt's length, which is the key length in bytes.
     */
    private byte[] hexToBytes(String hex, int length) {
        BigInteger value = new BigInteger(hex, 16);
        byte[] bytes = value.toByteArray();
        byte[] result = new byte[Math.max(length, bytes.length)];
        Arrays.fill(result, (byte) (value.signum() < 0 ? -1 : 0));
        System.arraycopy(bytes, 0, result, result.length - bytes.length, bytes.length);
        return result;
    }

}
