// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.server.structure;

import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.pdfc.plugin.persistence.ProfilePersistence;

public class PDFCProfileStructureProvider {

    public static ProfilePersistence getConfigurationPersistence(ConfigStructureSettings settings) {
        return settings.getPersistence();
    }
}
