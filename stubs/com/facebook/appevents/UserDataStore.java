// Stand-in for the Facebook SDK's UserDataStore (not served here): the internal user data is kept in
// memory only, each value as the SHA-256 hex of its trimmed lower-case text.
package com.facebook.appevents;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserDataStore {
    private static final Map<String, String> internalHashedUserData = new HashMap<>();

    private UserDataStore() {
    }

    /**
     * A copy of the stored data, by rule (event) name.
     */
    public static synchronized Map<String, String> getInternalHashedUserData() {
        return new HashMap<>(internalHashedUserData);
    }

    public static synchronized void removeRules(List<String> rules) {
        for (String rule : rules) {
            internalHashedUserData.remove(rule);
        }
    }

    static synchronized void setInternalUd(Map<String, String> userData) {
        for (Map.Entry<String, String> entry : userData.entrySet()) {
            internalHashedUserData.put(entry.getKey(), sha256(entry.getValue().trim().toLowerCase()));
        }
    }

    private static String sha256(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
