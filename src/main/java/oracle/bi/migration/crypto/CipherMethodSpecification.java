package oracle.bi.migration.crypto;

/**
 * A specification used for either encryption or decryption
 */
public class CipherMethodSpecification {
    private final SecretKeySpecification secretKeySpecification;
    private final String encryptionAlgorithm;

    /**
     * Create a specification used for either encryption or decryption
     * @param secretKeySpecification the specification for the secret key
     * @param encryption the name of the encryption algorithm
     */
    public CipherMethodSpecification(SecretKeySpecification secretKeySpecification, String encryption) {
        this.secretKeySpecification = secretKeySpecification;
        this.encryptionAlgorithm = encryption;
    }

    /**
     * Get the specification for the secret key
     * @return specification for the secret key
     */
    public SecretKeySpecification getSecretKeySpecification() {
        return this.secretKeySpecification;
    }

    /**
     * Get the name of the encryption algorithm
     * @return name of the encryption algorithm
     */
    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }
}
