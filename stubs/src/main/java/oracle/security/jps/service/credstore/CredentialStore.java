// Stand-in for the application server's credential store, which no registry serves.
package oracle.security.jps.service.credstore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in: keeps password credentials in maps of keys. With a file, they are read from it when
 * the store is opened and written to it after each change, a line a credential: map, key, name,
 * password, description and expiry in milliseconds, separated by tabs; the last two may be empty.
 */
public class CredentialStore {

    /** The system property that names the store's file; without it the store is kept in memory. */
    public static final String FILE_PROPERTY = "jps.credstore.file";

    private final File file;

    private final Map<String, Map<String, PasswordCredential>> maps = new TreeMap<String, Map<String, PasswordCredential>>();

    public CredentialStore(File file) throws CredStoreException {
        this.file = file;
        if (file == null || !file.exists()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\t", -1);
                if (fields.length < 4) {
                    throw new CredStoreException("Bad line in " + file + ": " + line);
                }
                String description = fields.length > 4 && !fields[4].isEmpty() ? fields[4] : null;
                Calendar expiry = null;
                if (fields.length > 5 && !fields[5].isEmpty()) {
                    expiry = new Calendar.Builder().setInstant(Long.parseLong(fields[5])).build();
                }
                put(fields[0], fields[1], CredentialFactory.newPasswordCredential(fields[2], fields[3].toCharArray(), description, expiry));
            }
        } catch (IOException | NumberFormatException e) {
            throw new CredStoreException("Cannot read " + file, e);
        }
    }

    public Credential getCredential(String mapName, String key) {
        Map<String, PasswordCredential> map = maps.get(mapName);
        return map == null ? null : map.get(key);
    }

    public CredentialMap getCredentialMap(String mapName) {
        Map<String, PasswordCredential> map = maps.get(mapName);
        if (map == null) {
            return null;
        }
        final Map<String, PasswordCredential> copy = new TreeMap<String, PasswordCredential>(map);
        return new CredentialMap() {
            @Override
            public Set<String> keySet() {
                return Collections.unmodifiableSet(copy.keySet());
            }

            @Override
            public Credential getCredential(String key) {
                return copy.get(key);
            }
        };
    }

    public void setCredential(String mapName, String key, Credential credential) throws CredStoreException {
        if (getCredential(mapName, key) != null) {
            throw new CredStoreException("Credential exists: " + mapName + "/" + key);
        }
        resetCredential(mapName, key, credential);
    }

    public void resetCredential(String mapName, String key, Credential credential) throws CredStoreException {
        put(mapName, key, credential);
        save();
    }

    public void deleteCredential(String mapName, String key) throws CredStoreException {
        Map<String, PasswordCredential> map = maps.get(mapName);
        if (map != null) {
            map.remove(key);
            if (map.isEmpty()) {
                maps.remove(mapName);
            }
        }
        save();
    }

    public void setCredentialMap(String mapName, CredentialMap credentialMap) throws CredStoreException {
        if (maps.containsKey(mapName)) {
            throw new CredStoreException("Credential map exists: " + mapName);
        }
        resetCredentialMap(mapName, credentialMap);
    }

    public void resetCredentialMap(String mapName, CredentialMap credentialMap) throws CredStoreException {
        maps.remove(mapName);
        for (String key : credentialMap.keySet()) {
            put(mapName, key, credentialMap.getCredential(key));
        }
        save();
    }

    public void deleteCredentialMap(String mapName) throws CredStoreException {
        maps.remove(mapName);
        save();
    }

    private void put(String mapName, String key, Credential credential) throws CredStoreException {
        // Only PasswordCredential is kept here; the real store also holds other kinds, such as
        // generic credentials.
        if (!(credential instanceof PasswordCredential)) {
            throw new CredStoreException("Only password credentials are kept: " + mapName + "/" + key);
        }
        Map<String, PasswordCredential> map = maps.get(mapName);
        if (map == null) {
            map = new TreeMap<String, PasswordCredential>();
            maps.put(mapName, map);
        }
        map.put(key, (PasswordCredential) credential);
    }

    /**
     * Passwords are written as plain text, one tab-separated line each, whereas the real
     * file-based store keeps credentials in a wallet.
     */
    private void save() throws CredStoreException {
        if (file == null) {
            return;
        }
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, Map<String, PasswordCredential>> map : maps.entrySet()) {
            for (Map.Entry<String, PasswordCredential> entry : map.getValue().entrySet()) {
                PasswordCredential credential = entry.getValue();
                String description = credential.getDescription() == null ? "" : credential.getDescription();
                String expiry = credential.getExpiryTime() == null ? "" : String.valueOf(credential.getExpiryTime().getTimeInMillis());
                lines.add(map.getKey() + "\t" + entry.getKey() + "\t" + credential.getName() + "\t"
                        + new String(credential.getPassword()) + "\t" + description + "\t" + expiry);
            }
        }
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new CredStoreException("Cannot write " + file, e);
        }
    }
}
