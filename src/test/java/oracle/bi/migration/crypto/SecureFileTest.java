/*
 * Tests file encryption end to end. writeThenReadThroughKeyData encrypts a file with the given
 * options and password and passes the writer's metadata through throughKeyData, which turns each
 * entry's cipher specification into text and parses it back line by line. It then decrypts with a
 * manager built from the parsed metadata and the default options. Other tests check that salts
 * whose first bytes are zero or have the high bit set survive that text form whole, and that key
 * generation runs two to the power of the hardness iterations.
 */
package oracle.bi.migration.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.util.Collections;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import oracle.bi.migration.crypto.EncryptionMethodOptions.EncryptionMethodOption;
import oracle.bi.migration.crypto.EncryptionMethodOptions.KeyGenerationMethodOption;

import oracle.bi.migration.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecureFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Carries the metadata through its text form, as KeyData.txt does. */
    private static SecureFileManagerMetaData throughKeyData(SecureFileManagerMetaData metaData) {
        CipherMethodSpecificationSerializer serializer = new CipherMethodSpecificationSerializer();
        // Each entry's specification is added under its name; the combined text is then split on
        // newlines and fed back one line at a time.
        for (String entry : metaData.getEntries()) {
            serializer.addSpec(entry, metaData.getCipherMethodSpecification(entry));
        }
        CipherMethodSpecificationDeserializer deserializer = new CipherMethodSpecificationDeserializer();
        for (String line : serializer.toString().split("\n")) {
            deserializer.deserializeLine(line);
        }
        return deserializer.getSecureFileManagerMetaData();
    }

    /** Writes a file with the given options and reads it back with the default ones, through KeyData.txt. */
    private String writeThenReadThroughKeyData(EncryptionMethodOptions writerOptions) throws Exception {
        File file = folder.newFile("secure.bin");
        SecureFileManager writer = new SecureFileManager(writerOptions, "pw".toCharArray());
        // The same entry name x#y is used to write and to read, so the reader finds the
        // specification the writer recorded under it.
        OutputStream out = writer.getNewSecureFile("x#y", file).getOutputStream();
        out.write("secret content".getBytes("UTF-8"));
        // Closed before reading, so all written data reaches the file first.
        out.close();

        // The reader gets default options but the parsed metadata, so the algorithm has to come
        // from the metadata.
        SecureFileManager reader = new SecureFileManager(EncryptionMethodOptions.DEFAULT,
                throughKeyData(writer.getSecureFileManagerMetaData()), "pw".toCharArray());

        return FileUtils.readSmallFileAsString(reader.getNewSecureFile("x#y", file).getInputStream());
    }

    @Test
    public void fileWrittenWithDefaultOptionsReadsBackThroughKeyData() throws Exception {
        assertEquals("secret content", writeThenReadThroughKeyData(EncryptionMethodOptions.DEFAULT));
    }

    @Test
    public void saltsWithLeadingSignBytesReadBackWhole() {
        // Salts start with 00 10 and with FF 80: leading zero bytes and leading bytes with the
        // sign bit set.
        for (byte[] start : new byte[][] { { 0x00, 0x10 }, { (byte) 0xFF, (byte) 0x80 } }) {
            byte[] salt = new byte[32];
            System.arraycopy(start, 0, salt, 0, 2);
            // The last byte is set as well, so a shortened or shifted array would not compare
            // equal.
            salt[31] = 5;
            SecureFileManagerMetaData metaData = new SecureFileManagerMetaData();
            metaData.setCipherMethodSpecification("k", new CipherMethodSpecification(
                    new SecretKeySpecification(salt, "PBKDF2WithHmacSHA256", 256, 16), "AES/CBC/PKCS5Padding"));

            assertArrayEquals(salt, throughKeyData(metaData).getCipherMethodSpecification("k").getSecretKeySpecification().getSalt());
        }
    }

    @Test
    public void keyGenerationRunsTwoToTheHardnessIterations() throws Exception {
        byte[] salt = new byte[16];
        salt[0] = 7;
        KeyGenerator keyGenerator = new KeyGenerator();
        keyGenerator.setKeyGenerationAlgorithm("PBKDF2WithHmacSHA256");
        // Hardness 3, so the expected key below uses 2^3 = 8 iterations with the same salt,
        // password and 128-bit length.
        keyGenerator.setKeyGenerationHardness(3);
        keyGenerator.setKeyLengthInBits(128);
        keyGenerator.setSalt(salt);
        keyGenerator.setPassword("pw".toCharArray());
        keyGenerator.generateKey();

        // Reference key taken straight from the standard key factory; equal bytes show the
        // generator ran 8 iterations.
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("pw".toCharArray(), salt, 8, 128)).getEncoded();
        assertArrayEquals(expected, keyGenerator.getKey().getEncoded());
    }

    @Test
    public void fileIsReadWithTheAlgorithmItWasWrittenWith() throws Exception {
        // Offers only CTR mode without padding and hardness 4; reading back with the defaults
        // works only if the algorithm travels in the metadata.
        EncryptionMethodOptions ctr = new EncryptionMethodOptions(
                Collections.singletonList(new KeyGenerationMethodOption("PBKDF2WithHmacSHA256", 4)),
                Collections.singletonList(new EncryptionMethodOption("AES/CTR/NoPadding", "AES", 128)));

        assertEquals("secret content", writeThenReadThroughKeyData(ctr));
    }
}
