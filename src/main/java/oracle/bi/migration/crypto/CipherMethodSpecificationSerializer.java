/*
 * Builds a text form of cipher method specifications, one line per addSpec call, accumulated in a
 * StringBuilder and returned by toString. Each call puts the key, algorithms, hardness, key length
 * and hex salt into a map keyed by column index. formatLine then joins them in index order with
 * separators, so CipherMethodSpecificationDeserializer can split them back by the same indices.
 */
package oracle.bi.migration.crypto;

import static oracle.bi.migration.crypto.CipherMethodSpecificationSerializationCommon.ENCRYPTION_ALGORITHM_FIELD;
import static oracle.bi.migration.crypto.CipherMethodSpecificationSerializationCommon.KEY_FIELD;
import static oracle.bi.migration.crypto.CipherMethodSpecificationSerializationCommon.KEY_GENERATION_ALGORITHM_FIELD;
import static oracle.bi.migration.crypto.CipherMethodSpecificationSerializationCommon.KEY_GENERATION_HARDNESS_FIELD;
import static oracle.bi.migration.crypto.CipherMethodSpecificationSerializationCommon.KEY_LENGTH_FIELD;
import static oracle.bi.migration.crypto.CipherMethodSpecificationSerializationCommon.SALT_FIELD;
import static oracle.bi.migration.crypto.CipherMethodSpecificationSerializationCommon.SEPERATOR;

import java.math.BigInteger;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;

/**
 * Serializes a set of {@link CipherMethodSpecification}
 */
public class CipherMethodSpecificationSerializer {
    private static final Logger LOGGER = LoggerFactory.getLogger(CipherMethodSpecificationSerializer.class);
    /**
     * Grows across calls. A key added twice yields two lines, and the deserializer keeps the later
     * one because it puts each line into a map.
     */
    private final StringBuilder builder = new StringBuilder();

    /**
     * Serialize a {@link CipherMethodSpecification}
     * @param key the key to refer to the {@link CipherMethodSpecification}
     * @param cipherMethodSpecification the cipher method specification to serialize
     */
    public void addSpec(String key, CipherMethodSpecification cipherMethodSpecification) {
        String encryptionAlgorithm = cipherMethodSpecification.getEncryptionAlgorithm();

        SecretKeySpecification secretKeySpecification = cipherMethodSpecification.getSecretKeySpecification();
        String keyGenerationAlgorithm = secretKeySpecification.getKeyGenerationAlgorithm();
        int keyGenerationHardness = secretKeySpecification.getKeyGenerationHardness();
        int keyLengthInBits = secretKeySpecification.getKeyLengthInBits();
        byte[] salt = secretKeySpecification.getSalt();

        // A TreeMap iterates by index, so the column order comes from the constants, not from the
        // order of these puts.
        SortedMap<Integer, String> line = new TreeMap<Integer, String>();
        line.put(KEY_FIELD, key);
        line.put(ENCRYPTION_ALGORITHM_FIELD, encryptionAlgorithm);
        line.put(KEY_GENERATION_ALGORITHM_FIELD, keyGenerationAlgorithm);
        line.put(KEY_GENERATION_HARDNESS_FIELD, Integer.toString(keyGenerationHardness));
        line.put(KEY_LENGTH_FIELD, Integer.toString(keyLengthInBits));
        line.put(SALT_FIELD, bytesToHex(salt));
        formatLine(line);
    }

    private String bytesToHex(byte[] mag) {
        // Reads the bytes as a signed two's-complement number, so leading zero bytes are dropped
        // and a high first bit gives a minus sign: {0x00,0x0f} becomes "f" and {0xff,0x01} becomes
        // "-ff". An empty array makes the BigInteger constructor throw NumberFormatException.
        return new BigInteger(mag).toString(16);
    }

    private void formatLine(SortedMap<Integer, String> line) {
        int nextField = 0;
        for (Map.Entry<Integer, String> field : line.entrySet()) {
            // Fills any index gap with separators, leaving empty columns: fields "a" at 0 and "c"
            // at 2 give "a||c".
            while (nextField < field.getKey()) {
                builder.append(SEPERATOR);
                nextField++;
            }
            // Every column but the first is preceded by one separator, so six contiguous fields
            // give key|enc|kga|hardness|length|salt.
            if (nextField > 0) {
                builder.append(SEPERATOR);
            }
            String value = field.getValue();
            builder.append(value);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Field: " + nextField + "=" + value);
            }
            nextField++;
        }
        builder.append('\n');
    }

    @Override
    public String toString() {
        return builder.toString();
    }

}
