/*
 * Holds the parameters needed to derive a key again from the same password: salt, algorithm name,
 * key length and hardness. The salt is copied on construction and on every read, so callers cannot
 * alter the stored bytes.
 */
package oracle.bi.migration.crypto;

import java.util.Arrays;

public class SecretKeySpecification {
	private final byte[] salt;
	private final String keyGenerationAlgorithm;
	private final int keyLengthInBits;
	private final int keyGenerationHardness;

	public SecretKeySpecification(final byte[] salt, final String keyGenerationAlgorithm, final int keyLengthInBits,
			final int keyGenerationHardness) {
		super();
		this.salt = Arrays.copyOf(salt, salt.length);
		this.keyGenerationAlgorithm = keyGenerationAlgorithm;
		this.keyGenerationHardness = keyGenerationHardness;
		this.keyLengthInBits = keyLengthInBits;
	}

	public byte[] getSalt() {
		return Arrays.copyOf(salt, salt.length);
	}

	public String getKeyGenerationAlgorithm() {
		return this.keyGenerationAlgorithm;
	}

	public int getKeyLengthInBits() {
		return this.keyLengthInBits;
	}

	public int getKeyGenerationHardness() {
		return keyGenerationHardness;
	}

}
