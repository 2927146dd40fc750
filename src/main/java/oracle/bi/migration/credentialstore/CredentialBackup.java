/*
 * Holds a snapshot of credentials keyed by credential map name and key name, copied from a Guava
 * table that the factory supplies. Readers look up one credential, list the map names, or list the
 * key names in one map, always through read-only views. Two backups are equal when they have the
 * same map names, the same key names in each map, and matching credentials. Password credentials
 * are compared field by field, including the password characters, while other credential types use
 * their own equals.
 */
package oracle.bi.migration.credentialstore;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import oracle.bi.migration.util.ArgumentPrecondition;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.PasswordCredential;

public final class CredentialBackup {
    /**
     * Rows are credential map names and columns are key names within a map; each cell holds the
     * credential stored under that pair.
     */
    private final Table<String, String, Credential> credentialBackups;

    /**
     * Only code in this package can call it, as the factory does. HashBasedTable.create copies the
     * given table, so later changes to the caller's table are not seen here.
     */
    CredentialBackup(Table<String, String, Credential> credentialBackups) {
        ArgumentPrecondition.assertNotNull(credentialBackups, "credentialBackups");
        this.credentialBackups = HashBasedTable.create(credentialBackups);
    }

    public Credential getCredential(String mapName, String keyName) {
        // Returns null when the map name or the key name is absent.
        return credentialBackups.get(mapName, keyName);
    }

    public Set<String> getCredentialMapNames() {
        return Collections.unmodifiableSet(credentialBackups.rowKeySet());
    }

    public Set<String> getCredentialKeyNamesInMap(String mapName) {
        // An unknown map name yields an empty set rather than null, because Guava's row view is
        // simply empty for a missing row.
        return Collections.unmodifiableSet(credentialBackups.row(mapName).keySet());
    }

    @Override
    public String toString() {
        return credentialBackups.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Credentials are compared by value in equals, so only the map and key names are hashed.
        result = prime * result + ((credentialBackups == null) ? 0 : credentialBackups.rowKeySet().hashCode());
        result = prime * result + ((credentialBackups == null) ? 0 : credentialBackups.columnKeySet().hashCode());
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
        
        CredentialBackup other = (CredentialBackup) obj;
        // This calls the private equals(CredentialBackup) overload, not this method again, because
        // the argument is statically typed as CredentialBackup.
        return equals(other);
    }

    private boolean equals(CredentialBackup that) {
        Set<String> thisMapNames = this.credentialBackups.rowKeySet();
        Set<String> thatMapNames = that.credentialBackups.rowKeySet();
        // Differing map name sets end the comparison before any credential is examined.
        if (!thisMapNames.equals(thatMapNames)) {
            return false;
        }
        
        for (String mapName: thisMapNames) {
            Map<String, Credential> thisCredentialsByKey = this.credentialBackups.row(mapName);
            Map<String, Credential> thatCredentialsByKey = that.credentialBackups.row(mapName);
            
            Set<String> thisKeyNames = thisCredentialsByKey.keySet();
            Set<String> thatKeyNames = thatCredentialsByKey.keySet();
            if (!thisKeyNames.equals(thatKeyNames)) {
                return false;
            }
            
            for (String keyName: thisKeyNames) {
                Credential thisCredential = thisCredentialsByKey.get(keyName);
                Credential thatCredential = thatCredentialsByKey.get(keyName);
                if (!credentialEquals(thisCredential, thatCredential)) {
                    return false;
                }
            }
        }
        
        return true;
    }

    private static boolean credentialEquals(Credential thisCredential, Credential thatCredential) {
        // Example: two password credentials with the same name, description and expiry but
        // passwords "ab" and "ac" are unequal, because the password arrays are compared character
        // by character.
        if (thisCredential instanceof PasswordCredential) {
            if (!(thatCredential instanceof PasswordCredential)) {
                return false;
            }
            return passwordCredentialsEquals((PasswordCredential) thisCredential, (PasswordCredential) thatCredential);
        }
        
        // Non-password credentials rely on their own equals, which is identity for any type that
        // does not override it.
        return (thisCredential.equals(thatCredential));
    }

    private static boolean passwordCredentialsEquals(PasswordCredential thisCredential, PasswordCredential thatCredential) {
        if (!maybeNullEquals(thisCredential.getName(), thatCredential.getName())) {
            return false;
        }
        // Arrays.equals compares contents and treats two null arrays as equal, whereas
        // char[].equals would compare identity.
        if (!Arrays.equals(thisCredential.getPassword(), thatCredential.getPassword())) {
            return false;
        }
        if (!maybeNullEquals(thisCredential.getDescription(), thatCredential.getDescription())) {
            return false;
        }
        if (!maybeNullEquals(thisCredential.getExpiryTime(), thatCredential.getExpiryTime())) {
            return false;
        }
        return true;
    }

    private static boolean maybeNullEquals(Object left, Object right) {
        if (left == null) {
            return (right == null);
        } else {
            return left.equals(right);
        }
    }
}
