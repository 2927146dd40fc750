/*
 * Encrypts and decrypts files under string labels, each file with its own password-derived key. A
 * SecureFile registers itself by label and canonical path when constructed. Its streams are opened
 * through the manager, which allows one writer or any number of readers per file and frees the
 * slot when a stream closes. Opening for writing derives a fresh key from the
 * EncryptionMethodOptions and saves the resulting CipherMethodSpecification in the metadata under
 * the label. Opening for reading rebuilds the key and cipher from that saved entry. The registries
 * and stream tracking are guarded by the manager's monitor.
 */
package oracle.bi.migration.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oracle.bi.migration.util.ArgumentPrecondition;

public class SecureFileManager {

	/**
	 * Equality and hashing use the label and the canonical file, neither of which is null after
	 * construction.
	 */
	public final class SecureFile implements oracle.bi.migration.api.v3.SecureFile {
		private final String label;
		private final File underlyingFile;

		private SecureFile(String label, File underlyingFile) {
			super();
			ArgumentPrecondition.assertNotNull(label, "label");
			ArgumentPrecondition.assertNotNull(underlyingFile, "underlyingFile");
			this.label = label;
			try {
				// Canonicalised so that different spellings of one path map to the same registry
				// key; an IOException is rethrown unchecked.
				this.underlyingFile = underlyingFile.getCanonicalFile();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			// Registers itself here, so a duplicate label or file throws IllegalArgumentException
			// from the constructor.
			registerSecureFile(this);
		}

		public String getLabel() {
			return label;
		}

		public File getUnderlyingFile() {
			return underlyingFile;
		}

		public OutputStream getOutputStream() {
			return SecureFileManager.this.getOutputStream(this);
		}

		public InputStream getInputStream() throws FileNotFoundException {
			return SecureFileManager.this.getInputStream(this);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((label == null) ? 0 : label.hashCode());
			result = prime * result + ((underlyingFile == null) ? 0 : underlyingFile.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SecureFile other = (SecureFile) obj;
			if (label == null) {
				if (other.label != null)
					return false;
			} else if (!label.equals(other.label))
				return false;
			if (underlyingFile == null) {
				if (other.underlyingFile != null)
					return false;
			} else if (!underlyingFile.equals(other.underlyingFile))
				return false;
			return true;
		}

		public long length() {
			return underlyingFile.length();
		}

	}

	/**
	 * Two indexes over the same SecureFile objects, kept in step by registerSecureFile; this class
	 * never removes entries from them.
	 */
	private final Map<String, SecureFile> secureFilesByLabel = new HashMap<String, SecureFile>();
	private final Map<File, SecureFile> secureFilesByUnderlyingFile = new HashMap<File, SecureFile>();
	/**
	 * Holds at most one open writer per file. A reader set exists only while it is non-empty, so
	 * containsKey means some reader is open.
	 */
	private final Map<SecureFile, OutputStream> writersBySecureFile = new HashMap<SecureFile, OutputStream>();
	private final Map<SecureFile, Set<InputStream>> readersBySecureFile = new HashMap<SecureFile, Set<InputStream>>();
	private final EncryptionMethodOptions encryptionOptions;
	private char[] password;
	private final SecureFileManagerMetaData metaData;

	public SecureFileManager(final EncryptionMethodOptions encryptionOptions, final char[] password) {
		this(encryptionOptions, null, password);
	}

	public SecureFileManager(final EncryptionMethodOptions encryptionOptions,
			final SecureFileManagerMetaData metaData, final char[] password) {
		super();
		ArgumentPrecondition.assertNotNull(password, "password");
		ArgumentPrecondition.assertNotNull(encryptionOptions, "encryptionOptions");
		this.encryptionOptions = encryptionOptions;
		// The array is kept as given rather than copied, so clearPassword zeroes the caller's
		// array too.
		this.password = password;
		// Without metadata the manager starts empty, so no file can be read until it has been
		// written through this manager.
		this.metaData = metaData != null ? metaData : new SecureFileManagerMetaData();
	}

	public void clearPassword() {
		for (int i = 0; i < password.length; i++) {
			password[i] = 0;
		}
		password = null;
	}

	public boolean hasPassword() {
		return password != null;
	}

	public SecureFile getNewSecureFile(String label, File underlyingFile) {
		return new SecureFile(label, underlyingFile);
	}

	public SecureFile getExistingSecureFileByLabel(String label) {
		synchronized (this) {
			SecureFile result = secureFilesByLabel.get(label);
			if (result == null) {
				throw new NoSuchElementException("Label: " + label);
			}
			return result;
		}
	}

	/**
	 * Canonicalised before lookup to match the keys that registration stores.
	 */
	public SecureFile getExistingSecureFileByFile(File underlyingFile) throws IOException {
		underlyingFile = underlyingFile.getCanonicalFile();
		synchronized (this) {
			SecureFile result = secureFilesByUnderlyingFile.get(underlyingFile);
			if (result == null) {
				throw new NoSuchElementException("File: " + underlyingFile);
			}
			return result;
		}
	}

	public SecureFileManagerMetaData getSecureFileManagerMetaData() {
		return metaData;
	}

	private void registerSecureFile(SecureFile secureFile) {
		ArgumentPrecondition.assertNotNull(secureFile, "secureFile");
		final String label = secureFile.getLabel();
		final File underlyingFile = secureFile.getUnderlyingFile();
		synchronized (this) {
			if (secureFilesByLabel.containsKey(label)) {
				throw new IllegalArgumentException("A file with this label is already registered: " + label);
			}
			if (secureFilesByUnderlyingFile.containsKey(underlyingFile)) {
				throw new IllegalArgumentException("This underlying file is already registered: " + underlyingFile);
			}
			secureFilesByLabel.put(label, secureFile);
			secureFilesByUnderlyingFile.put(underlyingFile, secureFile);
		}
	}

	/**
	 * Refuses while any reader or writer is open for the file.
	 */
	private OutputStream getOutputStream(SecureFile secureFile) {
		synchronized (this) {
			if (writersBySecureFile.containsKey(secureFile)) {
				throw new IllegalStateException("Already open for writing: " + secureFile);
			}
			if (readersBySecureFile.containsKey(secureFile)) {
				throw new IllegalStateException("Already open for reading: " + secureFile);
			}
			// The stream is built before it is recorded, so if cipher setup fails nothing is left
			// registered.
			OutputStream outputStream = new SecureFileManagerOutputStream(secureFile);
			writersBySecureFile.put(secureFile, outputStream);
			return outputStream;
		}
	}

	/**
	 * Readers may share a file with other readers but not with a writer.
	 */
	private InputStream getInputStream(SecureFile secureFile) throws FileNotFoundException {
		synchronized (this) {
			if (writersBySecureFile.containsKey(secureFile)) {
				throw new IllegalStateException("Already open for writing: " + secureFile);
			}
			InputStream inputSream = new SecureFileManagerInputStream(secureFile);
			Set<InputStream> readers = readersBySecureFile.get(secureFile);
			if (readers == null) {
				readers = new HashSet<InputStream>();
				readersBySecureFile.put(secureFile, readers);
			}
			readers.add(inputSream);
			return inputSream;
		}
	}

	private void onCloseSecureFileForOutput(SecureFileManagerOutputStream outputStream) {
		synchronized (this) {
			// Identity check confirms that the closing stream is the one registered for the file.
			if (writersBySecureFile.get(outputStream.secureFile) != outputStream) {
				throw new IllegalStateException("onCloseSecureFileForOutput: internal error");
			}

			writersBySecureFile.remove(outputStream.secureFile);
		}
	}

	private void onCloseSecureFileForInput(SecureFileManagerInputStream inputStream) {
		synchronized (this) {
			final Set<InputStream> readers = readersBySecureFile.get(inputStream.secureFile);
			if (readers == null || !readers.contains(inputStream)) {
				throw new IllegalStateException("onCloseSecureFileForInput: internal error");
			}

			readers.remove(inputStream);
			// Drops the empty set so that getOutputStream no longer sees open readers.
			if (readers.isEmpty()) {
				readersBySecureFile.remove(inputStream.secureFile);
			}
		}
	}

	private class SecureFileManagerOutputStream extends OutputStream {

		private final OutputStream underlyingOutputStream;
		private final SecureFile secureFile;
		private boolean closed = false;

		private SecureFileManagerOutputStream(SecureFile secureFile) {
			super();
			this.secureFile = secureFile;

			try {
				// Passing true generates a new salt and key and replaces the label's metadata
				// entry each time the file is opened for writing.
				final Cipher cipher = getCipher(secureFile, true);
				// CipherOutputStream encrypts on the way to the file, and its close writes the
				// final block.
				underlyingOutputStream = new CipherOutputStream(new FileOutputStream(secureFile.underlyingFile), cipher);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		public synchronized void write(int b) throws IOException {
			assertNotClosed();
			underlyingOutputStream.write(b);
		}

		public synchronized void write(byte[] b) throws IOException {
			assertNotClosed();
			underlyingOutputStream.write(b);
		}

		public synchronized void write(byte[] b, int off, int len) throws IOException {
			assertNotClosed();
			underlyingOutputStream.write(b, off, len);
		}

		public synchronized void flush() throws IOException {
			assertNotClosed();
			underlyingOutputStream.flush();
		}

		/**
		 * A second close throws IOException. The writer slot is released in finally even if the
		 * underlying close fails.
		 */
		public synchronized void close() throws IOException {
			assertNotClosed();
			closed = true;
			try {
				underlyingOutputStream.close();
			} finally {
				onCloseSecureFileForOutput(this);
			}
		}

		private void assertNotClosed() throws IOException {
			if (closed) {
				throw new IOException("Call to method after OutputStream closed");
			}
		}
	}

	private class SecureFileManagerInputStream extends InputStream {
		private final SecureFile secureFile;
		private final InputStream underlyingInputStream;
		private boolean closed = false;

		public SecureFileManagerInputStream(SecureFile secureFile) throws FileNotFoundException {
			super();
			this.secureFile = secureFile;
			// Reads the label's saved specification and throws IllegalStateException if there is
			// none.
			final Cipher cipher = getCipher(secureFile, false);
			underlyingInputStream = new CipherInputStream(new FileInputStream(secureFile.underlyingFile), cipher);
		}

		public int read() throws IOException {
			assertNotClosed();
			return underlyingInputStream.read();
		}

		public int read(byte[] b) throws IOException {
			assertNotClosed();
			return underlyingInputStream.read(b);
		}

		public int read(byte[] b, int off, int len) throws IOException {
			assertNotClosed();
			return underlyingInputStream.read(b, off, len);
		}

		public long skip(long n) throws IOException {
			assertNotClosed();
			return underlyingInputStream.skip(n);
		}

		public int available() throws IOException {
			assertNotClosed();
			return underlyingInputStream.available();
		}

		public void close() throws IOException {
			assertNotClosed();
			closed = true;
			try {
				underlyingInputStream.close();
			} finally {
				onCloseSecureFileForInput(this);
			}
		}

		private void assertNotClosed() throws IOException {
			if (closed) {
				throw new IOException("closed");
			}
		}
	}

	/**
	 * For a new file, the key parameters come from encryptionOptions with a random salt, and the
	 * spec is saved to the metadata. Otherwise they come from the label's saved spec. The
	 * manager's password must still be set, because KeyGenerator.setPassword rejects null.
	 */
	private Cipher getCipher(final SecureFile secureFile, final boolean newFile) throws FileNotFoundException {
		try {

			final KeyGenerator keyGenerator = new KeyGenerator();

			keyGenerator.setPassword(this.password);

			CipherMethodSpecification specification;
			try {
				if (newFile) {
					specification = null;
				} else {
					specification = metaData.getCipherMethodSpecification(secureFile.label);
					if (specification == null) {
						throw new IllegalStateException();
					}
				}

				if (specification != null) {
					keyGenerator.setKeyGenerationAlgorithm(
							specification.getSecretKeySpecification().getKeyGenerationAlgorithm());
					keyGenerator
							.setKeyGenerationHardness(specification.getSecretKeySpecification().getKeyGenerationHardness());
					keyGenerator
							.setKeyLengthInBits(specification.getSecretKeySpecification().getKeyLengthInBits());
					// Reuses the saved salt so that derivation yields the same key used when the
					// file was written.
					keyGenerator.setSalt(specification.getSecretKeySpecification().getSalt());
					keyGenerator.generateKey();
				} else {
					keyGenerator.setKeyGenerationAlgorithm(encryptionOptions.getSelectedKeyGenerationAlgorithm());
					keyGenerator.setKeyGenerationHardness(encryptionOptions.getSelectedKeyGenerationHardness());
					keyGenerator.setKeyLengthInBits(encryptionOptions.getSelectedKeyLengthInBits());
					keyGenerator.generateKey();
					// Built after generateKey so that it captures the random salt the generator
					// created.
					specification = new CipherMethodSpecification(keyGenerator.getSecretKeySpecification(),
							encryptionOptions.getSelectedEncryptionAlgorithm());

					// if new file
					metaData.setCipherMethodSpecification(secureFile.label, specification);
				}
			} finally {
				// Clears only the KeyGenerator's copy; the manager's own password remains for
				// later files.
				keyGenerator.clearPassword();
			}

			// The derived key bytes are rewrapped under the configured key format name before
			// cipher setup.
			final SecretKey key = new SecretKeySpec(keyGenerator.getKey().getEncoded(),
					encryptionOptions.getSelectedKeyFormat());

			final Cipher cipher = Cipher.getInstance(specification.getEncryptionAlgorithm());
			// The IV is the first block-size bytes of the salt, so the salt must be at least one
			// block long. For example, a 256-bit key gives a 32-byte salt, and a cipher with
			// 16-byte blocks uses its first 16 bytes.
			IvParameterSpec iv = new IvParameterSpec(specification.getSecretKeySpecification().getSalt(), 0, cipher.getBlockSize());
			if (newFile) {
				cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, key, iv);
			}

			return cipher;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			throw new RuntimeException(e);
		} catch (NoSuchPaddingException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Throws if the metadata has no entry for the label; otherwise returns true only if a
	 * SecureFile with that label is registered here.
	 */
	public boolean hasSecureFileLocation(String label) {
		if (metaData.getCipherMethodSpecification(label) == null) {
			throw new RuntimeException("Don't know about secure file with label: " + label);
		}
		synchronized (this) {
			return secureFilesByLabel.containsKey(label);
		}
	}

	/**
	 * Binds a known label to a file by constructing a SecureFile, which registers itself; nothing
	 * is returned, so callers look it up by label afterwards.
	 */
	public void setLocation(String label, File underlyingFile) {
		if (hasSecureFileLocation(label)) {
			throw new RuntimeException("Already know location of: " + label);
		}
		getNewSecureFile(label, underlyingFile);
	}

}
