// Stand-in for the application server's credential store, which no registry serves.
package oracle.security.jps.service.credstore;

import java.util.Calendar;

/**
 * Stand-in: makes credentials.
 */
public final class CredentialFactory {

    private CredentialFactory() {
    }

    public static PasswordCredential newPasswordCredential(String name, char[] password) throws CredentialInvalidException {
        if (name == null || name.isEmpty() || password == null || password.length == 0) {
            throw new CredentialInvalidException("A password credential needs a name and a password");
        }
        return newPasswordCredential(name, password.clone(), null, null);
    }

    static PasswordCredential newPasswordCredential(final String name, final char[] password, final String description, final Calendar expiryTime) {
        return new PasswordCredential() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public char[] getPassword() {
                return password;
            }

            @Override
            public Calendar getExpiryTime() {
                return expiryTime;
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
    }
}
