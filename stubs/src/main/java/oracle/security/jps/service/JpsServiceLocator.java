// Stand-in for the application server's security services, which no registry serves.
package oracle.security.jps.service;

import java.io.File;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredentialStore;

/**
 * Stand-in: finds the security services; it has only the credential store.
 */
public final class JpsServiceLocator {

    private static final JpsServiceLocator INSTANCE = new JpsServiceLocator();

    private static CredentialStore memoryStore;

    private JpsServiceLocator() {
    }

    public static JpsServiceLocator getServiceLocator() {
        return INSTANCE;
    }

    public <T> T lookup(Class<T> serviceClass) throws JpsException {
        if (!CredentialStore.class.equals(serviceClass)) {
            throw new JpsException("No such service: " + serviceClass.getName());
        }
        // Each lookup reads the store file from this property; the real locator takes its services
        // from its security configuration instead.
        String file = System.getProperty(CredentialStore.FILE_PROPERTY);
        if (file != null) {
            return serviceClass.cast(new CredentialStore(new File(file)));
        }
        synchronized (JpsServiceLocator.class) {
            if (memoryStore == null) {
                memoryStore = new CredentialStore(null);
            }
            return serviceClass.cast(memoryStore);
        }
    }
}
