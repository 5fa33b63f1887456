// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.plugin.persistence;

import com.inet.pdfc.config.DefaultProfile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProfilePersistenceManager {

    private final Map<String, DefaultProfile> profiles = new HashMap<>();

    public void save(ProfilePersistence persistence, String userAccountId) throws IOException {
        profiles.put(userAccountId, persistence.getProfile());
    }

    public DefaultProfile getProfile(String userAccountId) {
        return profiles.get(userAccountId);
    }
}
