/*
 * Builds a credential backup with two password credentials in one map, one without an expiry and
 * one with. It serializes the backup, deserializes the result and expects a backup equal to the
 * first.
 */
package oracle.bi.migration.credentialstore;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import oracle.security.jps.service.credstore.PasswordCredential;

import org.junit.Test;

public class CredentialBackupSerializerTest {

    /**
     * The password is built from the name, so user gives user-pw, and expiry may be null.
     */
    private static PasswordCredential credential(final String name, final String description, final Calendar expiry) {
        return new PasswordCredential() {
            public String getDescription() {
                return description;
            }

            public String getName() {
                return name;
            }

            public char[] getPassword() {
                return (name + "-pw").toCharArray();
            }

            public Calendar getExpiryTime() {
                return expiry;
            }
        };
    }

    @Test
    public void roundTripsPasswordCredentialsWithAndWithoutExpiry() throws Exception {
        CredentialBackupFactory factory = new CredentialBackupFactory();
        factory.addCredential("map", "plain", credential("user", "no expiry", null));
        factory.addCredential("map", "expiring", credential("admin", "expiring",
                new Calendar.Builder().setInstant(1700000000000L).build()));
        CredentialBackup backup = factory.create();

        CredentialBackup read = CredentialBackupSerializer.deserializeCredentialBackup(
                CredentialBackupSerializer.serializeCredentialBackup(backup));

        assertEquals(backup, read);
    }
}
