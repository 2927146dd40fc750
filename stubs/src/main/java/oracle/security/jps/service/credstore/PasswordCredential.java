// Stand-in for the application server's credential store, which no registry serves.
package oracle.security.jps.service.credstore;

import java.util.Calendar;

/**
 * Stand-in: a user name and password, with an optional expiry time.
 */
public interface PasswordCredential extends Credential {

    String getName();

    char[] getPassword();

    Calendar getExpiryTime();
}
