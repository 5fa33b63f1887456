// Stand-in for the host program (the PDF comparison server).
package com.inet.config.structure.provider;

import com.inet.pdfc.plugin.persistence.ProfilePersistence;

public class ConfigStructureSettings {

    private final ProfilePersistence persistence;

    public ConfigStructureSettings(ProfilePersistence persistence) {
        this.persistence = persistence;
    }

    public ProfilePersistence getPersistence() {
        return persistence;
    }
}
