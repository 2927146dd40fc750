/*
 * Converts a CredentialBackup to a JSON array and back, writing one object per credential with its
 * map name, key name, description, a type tag and a nested data object. Only password credentials
 * are handled: serializing any other type throws IllegalArgumentException, and so does reading an
 * unknown type tag. Reading rebuilds the backup through CredentialBackupFactory, and each password
 * credential comes back as an anonymous PasswordCredential filled from the JSON. Expiry times are
 * written as epoch milliseconds.
 */
package oracle.bi.migration.credentialstore;

import java.util.Calendar;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.PasswordCredential;

public final class CredentialBackupSerializer {
    /**
     * Field names for each array element; the reader looks up the same names, so renaming one
     * stops JSON written with the old name from being read.
     */
    private static final String MAP_NAME_FIELD = "map";
    private static final String KEY_NAME_FIELD = "key";
    private static final String CREDENTIAL_TYPE_FIELD = "credentialType";
    private static final String PASSWORD_CREDENTIAL_TYPE = "Password";
    private static final String CREDENTIAL_DATA_FIELD = "credentialData";
    private static final String DESCRIPTION_FIELD = "description";

    /**
     * Field names inside the nested credentialData object.
     */
    private static final String NAME_KEY = "name";
    private static final String PASSWORD_KEY = "password";
    private static final String EXPIRY_KEY = "expiry";

    public static JsonArray serializeCredentialBackup(CredentialBackup credentialBackup) {
        JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();

        for (String mapName: credentialBackup.getCredentialMapNames()) {
            for (String keyName: credentialBackup.getCredentialKeyNamesInMap(mapName)) {
                Credential credential = credentialBackup.getCredential(mapName, keyName);
                arrayBuilder.add(serializeCredential(mapName, keyName, credential));
            }
        }

        return arrayBuilder.build();
    }

    public static CredentialBackup deserializeCredentialBackup(JsonArray serializedData) {
        CredentialBackupFactory factory = new CredentialBackupFactory();

        // An element that is not a JSON object, or that lacks the map, key, credentialType or
        // description field, makes the getter throw. A repeated map and key pair keeps the later
        // entry.
        for (int i = 0; i < serializedData.size(); i++) {
            JsonObject jsonObject = serializedData.getJsonObject(i);
            String mapName = jsonObject.getString(MAP_NAME_FIELD);
            String keyName = jsonObject.getString(KEY_NAME_FIELD);

            Credential credential = deserializeCredential(jsonObject);

            factory.addCredential(mapName, keyName, credential);
        }

        return factory.create();
    }

    private static JsonObject serializeCredential(String mapName, String keyName, Credential credential) {
        JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
        // The JSON builder does not accept null strings, so null names and descriptions are
        // written as empty strings; a null description therefore reads back as an empty string.
        objectBuilder.add(MAP_NAME_FIELD, mapName == null ? "" : mapName);
        objectBuilder.add(KEY_NAME_FIELD, keyName == null ? "" : keyName);
        objectBuilder.add(DESCRIPTION_FIELD, credential.getDescription() == null ? "" : credential.getDescription());

        if (credential instanceof PasswordCredential) {
            objectBuilder.add(CREDENTIAL_TYPE_FIELD, PASSWORD_CREDENTIAL_TYPE);
            objectBuilder.add(CREDENTIAL_DATA_FIELD, serializePasswordCredentialData((PasswordCredential) credential));
            return objectBuilder.build();
        }

        throw new IllegalArgumentException("Type: " + credential.getClass().getName());
    }

    private static Credential deserializeCredential(JsonObject outter) {
        String type = outter.getString(CREDENTIAL_TYPE_FIELD);
        JsonObject inner = outter.getJsonObject(CREDENTIAL_DATA_FIELD);
        String description = outter.getString(DESCRIPTION_FIELD);

        if (type.equals(PASSWORD_CREDENTIAL_TYPE)) {
            return deserializePasswordCredentialData(description, inner);
        }

        throw new IllegalArgumentException("Unknown credential type");
    }

    private static JsonValue serializePasswordCredentialData(PasswordCredential credential) {
        JsonObjectBuilder objectBuilder = Json.createObjectBuilder();

        // The name is added without the empty-string substitution used for the outer fields, so it
        // must not be null here.
        objectBuilder.add(NAME_KEY, credential.getName());
        // The password characters are stored as an ordinary JSON string value.
        objectBuilder.add(PASSWORD_KEY, new String(credential.getPassword()));
        // A missing expiry is omitted rather than written as null, and deserializeCalendar depends
        // on getJsonNumber returning null for a field that is not present.
        if (credential.getExpiryTime() != null) {
            objectBuilder.add(EXPIRY_KEY, serializeCalendar(credential.getExpiryTime()));
        }

        return objectBuilder.build();
    }

    private static PasswordCredential deserializePasswordCredentialData(String initialDescription, JsonObject inner) {
        // All fields are read from the JSON once, when this object is built. The setters change
        // only this instance, and getPassword returns the internal array itself.
        return new PasswordCredential() {
            private static final long serialVersionUID = 6858691220123729884L;

            private final String name = inner.getString(NAME_KEY);
            private char[] password = inner.getString(PASSWORD_KEY).toCharArray();
            private String description = initialDescription;
            private Calendar expiryTime = deserializeCalendar(inner.getJsonNumber(EXPIRY_KEY));

            public void setDescription(String description) {
                this.description = description;
            }

            @Override
            public String getDescription() {
                return description;
            }

            public void setExpiryTime(Calendar expiryTime) {
                this.expiryTime = expiryTime;
            }

            @Override
            public char[] getPassword() {
                return password;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public Calendar getExpiryTime() {
                return expiryTime;
            }
        };
    }

    private static long serializeCalendar(Calendar time) {
        // Example: a time one second after the epoch is written as 1000.
        return time.getTimeInMillis();
    }

    private static Calendar deserializeCalendar(JsonNumber time) {
        // The expiry field is omitted when a credential has no expiry time
        if (time == null) {
            return null;
        }
        // Calendar.Builder with only an instant set produces a calendar for the same instant, but
        // in the default time zone and locale.
        return new Calendar.Builder().setInstant(time.longValue()).build();
    }
}
