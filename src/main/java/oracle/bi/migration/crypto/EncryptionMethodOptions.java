/*
 * Picks an encryption setup by trial from ordered candidate lists. On the first getter call,
 * selectEncryptionAlgorithm pairs each encryption option with each key generation option and
 * derives a test key. It keeps the first pair for which a Cipher initializes for encryption. The
 * chosen pair is cached in two fields that are only ever set together, and every getter reads from
 * them.
 */
package oracle.bi.migration.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionMethodOptions {

    private static final Logger LOGGER = Logger.getLogger(EncryptionMethodOptions.class.getName());

    /**
     * Trial order for DEFAULT is AES 256, then 192, then 128, each first with PBKDF2WithHmacSHA256
     * and then PBKDF2WithHmacSHA1, all with hardness 16 and key format AES.
     */
    public static final EncryptionMethodOptions DEFAULT = new EncryptionMethodOptions(Arrays.asList(new KeyGenerationMethodOption("PBKDF2WithHmacSHA256", 16), new KeyGenerationMethodOption("PBKDF2WithHmacSHA1", 16)),
            Arrays.asList(new EncryptionMethodOption("AES/CBC/PKCS5Padding", "AES", 256), new EncryptionMethodOption("AES/CBC/PKCS5Padding", "AES", 192), new EncryptionMethodOption("AES/CBC/PKCS5Padding", "AES",
                    128)));

    /**
     * Encryption method options
     * @ThreadSafe
     */
    public static final class EncryptionMethodOption {
        private final String encryptionAlgorithm;
        private final int keyLength;
        /**
         * Used as the algorithm name of the SecretKeySpec built from the derived key bytes.
         */
        public final String keyFormat;

        public EncryptionMethodOption(String algorithm, String keyFormat, int keyLength) {
            super();
            this.encryptionAlgorithm = algorithm;
            this.keyLength = keyLength;
            this.keyFormat = keyFormat;
        }

        @Override
        public String toString() {
            return "EncryptionMethodOption [encryptionAlgorithm=" + encryptionAlgorithm + ", keyLength=" + keyLength + ", keyFormat=" + keyFormat + "]";
        }
    }

    /**
     * Key generation option
     * @ThreadSafe
     */
    public static final class KeyGenerationMethodOption {
        private final String keyGenerationAlgorithm;
        private final int keyGenerationHardness;

        public KeyGenerationMethodOption(String keyGenerationAlgorithm, int keyGenerationHardness) {
            super();
            this.keyGenerationAlgorithm = keyGenerationAlgorithm;
            this.keyGenerationHardness = keyGenerationHardness;
        }

        @Override
        public String toString() {
            return "KeyGenerationMethodOption [keyGenerationAlgorithm=" + keyGenerationAlgorithm + ", keyGenerationHardness=" + keyGenerationHardness + "]";
        }
    }

    private final List<KeyGenerationMethodOption> keyGenerationAlgorithmOptions;
    private final List<EncryptionMethodOption> encryptionAlgorithmOptions;
    /**
     * Both selections stay null until a getter triggers selection and are assigned together on
     * success.
     */
    private EncryptionMethodOption selectedEncryptionOptions;
    private KeyGenerationMethodOption selectedKeyGenerationOptions;

    /**
     * Encryption algorithms are used in provided order. Each key generation algorithm is used for each encryption algorithm.
     * When an encryption algorithm is selected, a control is done. Only one key generation algorithm is kept.
     * 
     * @param keyGenerationAlgorithmOptions
     *            in order of most secure to least secure
     * @param encryptionAlgorithmOptions
     *            in order of most secure to least secure
     */
    public EncryptionMethodOptions(List<KeyGenerationMethodOption> keyGenerationAlgorithmOptions, List<EncryptionMethodOption> encryptionAlgorithmOptions) {
        super();
        // Copies into unmodifiable lists, so later changes to the caller's lists can't alter the
        // trial order.
        this.keyGenerationAlgorithmOptions = copyList(keyGenerationAlgorithmOptions);
        this.encryptionAlgorithmOptions = copyList(encryptionAlgorithmOptions);
    }

    private static <A> List<A> copyList(List<A> list) {
        return Collections.unmodifiableList(new ArrayList<A>(list));
    }

    public int getSelectedKeyGenerationHardness() {
        // Tests the key generation selection, while the other getters test the encryption
        // selection. Both are filled in the same step, so either test triggers selection equally.
        if (selectedKeyGenerationOptions == null) {
            selectEncryptionAlgorithm();
        }

        return this.selectedKeyGenerationOptions.keyGenerationHardness;
    }

    public int getSelectedKeyLengthInBits() {
        if (selectedEncryptionOptions == null) {
            selectEncryptionAlgorithm();
        }
        return selectedEncryptionOptions.keyLength;
    }

    public String getSelectedKeyFormat() {
        if (selectedEncryptionOptions == null) {
            selectEncryptionAlgorithm();
        }
        return selectedEncryptionOptions.keyFormat;
    }

    public String getSelectedEncryptionAlgorithm() {
        if (selectedEncryptionOptions == null) {
            selectEncryptionAlgorithm();
        }
        return selectedEncryptionOptions.encryptionAlgorithm;
    }

    public String getSelectedKeyGenerationAlgorithm() {
        if (selectedKeyGenerationOptions == null) {
            selectEncryptionAlgorithm();
        }
        return selectedKeyGenerationOptions.keyGenerationAlgorithm;
    }

    private void selectEncryptionAlgorithm() {
        LOGGER.info("Selecting encryption settings from candidates");

        // Encryption options form the outer loop, so a shorter key is tried only after every key
        // generation option has failed with the longer one. With DEFAULT, AES 192 is reached only
        // after both PBKDF2 variants fail at 256.
        for (EncryptionMethodOption encryptionCandidate : encryptionAlgorithmOptions) {
            for (KeyGenerationMethodOption keyGenerationCandidate : keyGenerationAlgorithmOptions) {
                LOGGER.info("Trying encryption algorithm " + encryptionCandidate + " with key generation options " + keyGenerationCandidate);
                // Each of the four caught exceptions only logs and moves on to the next pair,
                // while other exceptions propagate to the getter's caller. If every pair fails,
                // both selections stay null, and each later getter call repeats the whole search.
                try {
                    // A fresh generator per pair gets the candidate's algorithm, hardness and key
                    // length, so no setting carries over between attempts.
                    KeyGenerator keyGenerator = new KeyGenerator();
                    keyGenerator.setKeyGenerationAlgorithm(keyGenerationCandidate.keyGenerationAlgorithm);
                    keyGenerator.setKeyGenerationHardness(keyGenerationCandidate.keyGenerationHardness);
                    keyGenerator.setKeyLengthInBits(encryptionCandidate.keyLength);
                    // A fixed password suffices because the derived key and cipher are discarded
                    // after the check and never encrypt data.
                    keyGenerator.setPassword("hunter2".toCharArray());
                    keyGenerator.generateKey();
                    // Rewraps the derived key's encoded bytes under the candidate's key format, so
                    // the cipher sees a key of that algorithm.
                    SecretKey key = new SecretKeySpec(keyGenerator.getKey().getEncoded(), encryptionCandidate.keyFormat);
                    Cipher instance = Cipher.getInstance(encryptionCandidate.encryptionAlgorithm);
                    // Initializing in encrypt mode is where an unsupported key size surfaces, for
                    // example as an InvalidKeyException when the runtime's crypto policy caps AES
                    // keys below 256 bits.
                    instance.init(Cipher.ENCRYPT_MODE, key);
                    this.selectedEncryptionOptions = encryptionCandidate;
                    this.selectedKeyGenerationOptions = keyGenerationCandidate;
                    LOGGER.info("Selected encryption algorithm " + encryptionCandidate + " with key generation options " + keyGenerationCandidate);
                    return;

                } catch (NoSuchAlgorithmException e) {
                    // check the next
                    LOGGER.info("No such algorithm: " + e.getMessage());
                } catch (NoSuchPaddingException e) {
                    // check the next
                    LOGGER.info("No such padding: " + e.getMessage());
                } catch (InvalidKeyException e) {
                    // check the next
                    LOGGER.info("Invalid key: " + e.getMessage());
                } catch (InvalidKeySpecException e) {
                    // check the next
                    LOGGER.info("Invalid key spec: " + e.getMessage());
                }
            }

        }
    }
}
