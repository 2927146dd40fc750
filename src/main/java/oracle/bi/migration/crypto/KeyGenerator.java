/*
 * Derives a password-based secret key through a JCE SecretKeyFactory and enforces a one-way life
 * cycle. Callers set each parameter once while in Setup, either one by one or together through
 * setSecretKeySpecification. generateKey then fills a missing salt from a SecureRandom, builds a
 * PBEKeySpec and derives the key. It records the parameters actually used as a
 * SecretKeySpecification and moves to Generated. getKey hands the key out once and moves to
 * Cleared. The stored password is zeroed after every generateKey attempt, whether it succeeds or
 * fails.
 */
package oracle.bi.migration.crypto;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class KeyGenerator {

	/**
	 * Setters work only in Setup, getKey and getSecretKeySpecification only in Generated, and
	 * nothing further is possible after Cleared.
	 */
	private static enum State {
		Setup, Generated, Cleared
	};

	/**
	 * SecureRandom algorithm names tried in this order when no source has been chosen explicitly.
	 */
	private static final String[] SECURE_RANDOM_NUMBER_SOURCES = { "NativePRNGBlocking", "PKCS11", "SHA1PRNG" };

	private String[] possibleSecureRandomNumberSources = SECURE_RANDOM_NUMBER_SOURCES;
	private String chosenKeyGenerationAlgorithm;
	private String chosenSecureRandomNumberSource;
	private State state = State.Setup;
	private byte[] salt;
	private char[] password;
	private SecretKey secretKey;
	private SecretKeySpecification secretKeySpecification;
	/**
	 * -1 marks unset for both fields; their getters throw until a setter replaces it.
	 */
	private int keyGenerationHardness = -1;
	private int keyLengthInBits = -1;

	public KeyGenerator() {
		super();
	}

	public void setKeyGenerationAlgorithm(String selectedKeyGenerationAlgorithm) {
		if (state != State.Setup) {
			throw new IllegalStateException();
		}

		if (this.chosenKeyGenerationAlgorithm != null) {
			throw new IllegalStateException();
		}

		if (selectedKeyGenerationAlgorithm == null) {
			throw new IllegalArgumentException();
		}

		this.chosenKeyGenerationAlgorithm = selectedKeyGenerationAlgorithm;
	}

	/**
	 * Choosing a source drops the candidate list, so getSecureRandom uses only this name and fails
	 * rather than falling back to the defaults.
	 */
	public void setSecureRandomNumberSource(String chosenSecureRandomNumberSource) {
		if (state != State.Setup) {
			throw new IllegalStateException();
		}

		if (this.chosenSecureRandomNumberSource != null) {
			throw new IllegalStateException();
		}

		if (chosenSecureRandomNumberSource == null) {
			throw new IllegalArgumentException();
		}

		this.chosenSecureRandomNumberSource = chosenSecureRandomNumberSource;

		this.possibleSecureRandomNumberSources = null;
	}

	public void setSalt(byte[] salt) {
		if (state != State.Setup) {
			throw new IllegalStateException();
		}

		if (this.salt != null) {
			throw new IllegalStateException();
		}

		if (salt == null || salt.length < 1) {
			throw new IllegalArgumentException();
		}

		// Copied so that later changes to the caller's array cannot alter the salt.
		this.salt = Arrays.copyOf(salt, salt.length);
	}

	/**
	 * Makes a random salt lazily when none was set, so the key length must already be set. For
	 * example, 256 bits gives a 32-byte salt. The generated salt is kept so that the recorded
	 * specification can reproduce the key.
	 */
	private byte[] getSalt() {
		if (salt == null) {
			final SecureRandom secureRandom = getSecureRandom();
			this.salt = new byte[getSaltLength()];
			secureRandom.nextBytes(salt);
		}
		return salt;
	}

	private char[] getPassword() {
		if (password == null) {
			throw new IllegalStateException("password not set");
		}
		return password;
	}

	/**
	 * Rounds bits up to whole bytes: 128 gives 16, and 130 gives 16 + 1 = 17.
	 */
	private int getSaltLength() {
		final int keyLengthInBits = this.getKeyLengthInBits();
		// This works for all key lengths presently supported (128+)
		return (keyLengthInBits / 8) + (keyLengthInBits % 8 == 0 ? 0 : 1);
	}

	/**
	 * Throws until a hardness is set; the count is 2 to the power of the hardness.
	 */
	private int getKeyGenerationIterations() {
		if (keyGenerationHardness < 0) {
			throw new IllegalStateException();
		}
		return calculateIterations(keyGenerationHardness);
	}

	public void setKeyLengthInBits(int keyLengthInBits) {
		// A positive stored length means a length was already set, so a second call is rejected.
		if (state != State.Setup || this.keyLengthInBits > 0) {
			throw new IllegalStateException("keyLengthInBits already set");
		}
		if (keyLengthInBits < 128) {
			throw new IllegalArgumentException();
		}
		this.keyLengthInBits = keyLengthInBits;
	}

	private int getKeyLengthInBits() {
		if (keyLengthInBits < 1) {
			throw new IllegalStateException("Key Length not set");
		}
		return keyLengthInBits;
	}

	public void setKeyGenerationHardness(int keyGenerationHardness) {
		if (state != State.Setup || this.keyGenerationHardness > 0) {
			throw new IllegalStateException();
		}
		if (keyGenerationHardness < 0) {
			throw new IllegalArgumentException();
		}

		// Called only for its range check, so a hardness that is too large fails at setup rather
		// than later in generateKey.
		calculateIterations(keyGenerationHardness);
		this.keyGenerationHardness = keyGenerationHardness;
	}

	/**
	 * Uses BigInteger so the power cannot overflow. Hardness 10 gives 1024 iterations and 30 gives
	 * 1073741824. Hardness 31 gives 2147483648, which is above Integer.MAX_VALUE, so it throws;
	 * usable hardness is therefore 0 to 30.
	 */
	private static final int calculateIterations(final int hardness) {
		final BigInteger result = BigInteger.valueOf(2).pow(hardness);
		if (result.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
			throw new IllegalStateException("Too hard");
		}
		return result.intValue();
	}

	public void setPassword(char[] password) {
		if (state != State.Setup || this.password != null) {
			throw new IllegalStateException();
		}
		if (password == null || password.length < 1) {
			throw new IllegalArgumentException();
		}

		// Keeps a private copy, which clearPassword zeroes; the caller's array is left alone.
		this.password = Arrays.copyOf(password, password.length);
	}

	/**
	 * Each delegated setter throws if its value was already set, so this must come before any of
	 * them. It sets neither the password nor the random source.
	 */
	public void setSecretKeySpecification(final SecretKeySpecification secretKeySpecification) {
		if (state != State.Setup) {
			throw new IllegalStateException();
		}

		this.setKeyGenerationAlgorithm(secretKeySpecification.getKeyGenerationAlgorithm());
		this.setSalt(secretKeySpecification.getSalt());
		this.setKeyLengthInBits(secretKeySpecification.getKeyLengthInBits());
		this.setKeyGenerationHardness(secretKeySpecification.getKeyGenerationHardness());
	}

	public SecretKeySpecification getSecretKeySpecification() {
		if (this.state != State.Generated) {
			throw new IllegalStateException();
		}
		return secretKeySpecification;
	}

	/**
	 * Uses the explicitly chosen algorithm, or else the first candidate the platform provides, and
	 * remembers it for reuse. When no candidate is available it throws a RuntimeException wrapping
	 * the last NoSuchAlgorithmException.
	 */
	private SecureRandom getSecureRandom() {
		if (this.chosenSecureRandomNumberSource != null) {
			try {
				return SecureRandom.getInstance(chosenSecureRandomNumberSource);
			} catch (final NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		NoSuchAlgorithmException lastException = new NoSuchAlgorithmException("No candidate Secure Random number source");

		for (String candidateSecureRandomNumberSource : possibleSecureRandomNumberSources) {
			try {
				SecureRandom result = SecureRandom.getInstance(candidateSecureRandomNumberSource);
				// found one
				this.chosenSecureRandomNumberSource = candidateSecureRandomNumberSource;
				return result;
			} catch (NoSuchAlgorithmException e) {
				lastException = e;
			}
		}

		throw new RuntimeException(lastException);
	}

	private SecretKeyFactory getSecretKeyFactory() throws NoSuchAlgorithmException {
		if (this.chosenKeyGenerationAlgorithm == null) {
			throw new IllegalStateException("Key generation algorithm not set");
		}
		return SecretKeyFactory.getInstance(chosenKeyGenerationAlgorithm);
	}

	/**
	 * Any missing parameter makes a getter throw IllegalStateException before derivation starts.
	 * The outer finally clears the password even on failure, so a retry needs setPassword again.
	 */
	public void generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		try {
			if (state != State.Setup) {
				throw new IllegalStateException();
			}
			final byte[] salt = this.getSalt();
			final char[] password = this.getPassword();
			final SecretKeyFactory secretKeyFactory = this.getSecretKeyFactory();
			final int iterations = this.getKeyGenerationIterations();
			final int keyLengthInBits = this.getKeyLengthInBits();
			final PBEKeySpec keySpec = new PBEKeySpec(password, salt, iterations, keyLengthInBits);
			try {
				this.secretKey = secretKeyFactory.generateSecret(keySpec);
			} finally {
				// Clears the PBEKeySpec's own password copy, even if derivation throws.
				keySpec.clearPassword();
			}

			// Records the salt actually used, possibly just generated, so that the same password
			// can later derive the same key.
			this.secretKeySpecification = new SecretKeySpecification(salt, chosenKeyGenerationAlgorithm,
					keyLengthInBits, keyGenerationHardness);

			this.state = State.Generated;
		} finally {
			clearPassword();
		}
	}

	public void clearPassword() {
		if (this.password != null) {
			for (int i = 0; i < this.password.length; i++) {
				this.password[i] = 0;
			}
			this.password = null;
		}
	}

	/**
	 * Single handover: the reference is dropped and the state becomes Cleared, so a second call
	 * throws.
	 */
	public SecretKey getKey() {
		if (this.state != State.Generated) {
			throw new IllegalStateException("Key not generated");
		}

		final SecretKey result = this.secretKey;

		// Clear all references to the key
		this.secretKey = null;
		state = State.Cleared;

		return result;
	}

}
