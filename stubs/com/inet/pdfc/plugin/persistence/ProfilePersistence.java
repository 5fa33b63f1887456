// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.plugin.persistence;

import com.inet.pdfc.config.DefaultProfile;

public class ProfilePersistence {

    private final DefaultProfile profile;

    public ProfilePersistence(DefaultProfile profile) {
        this.profile = profile;
    }

    public DefaultProfile getProfile() {
        return profile;
    }
}
