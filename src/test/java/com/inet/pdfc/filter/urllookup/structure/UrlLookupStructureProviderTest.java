/*
 * Tests the setting provider that the plug-in registers for the server. addPropertiesTo shows one
 * boolean property in the filter-optimizing group, whose value tells whether the profile's FILTERS
 * list holds the lookup. save adds or removes the lookup in that list and stores the changed
 * profile for the current user. A new provider comes from registering the plug-in again before
 * each test.
 */
package com.inet.pdfc.filter.urllookup.structure;

import static org.junit.jupiter.api.Assertions.*;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.pdfc.config.DefaultProfile;
import com.inet.pdfc.config.PDFCProperty;
import com.inet.pdfc.filter.urllookup.UrlLookupPlugin;
import com.inet.pdfc.plugin.PluginManager;
import com.inet.pdfc.plugin.persistence.ProfilePersistence;
import com.inet.pdfc.plugin.persistence.ProfilePersistenceManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.usersandgroups.api.user.UserManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UrlLookupStructureProviderTest {

    private static final String GROUP = "propertygroup.pdfccompareconfig.filteroptimizing";
    /**
     * This is the only key save acts on; any other key gives null.
     */
    private static final String KEY = UrlLookupPlugin.FILTER_KEY.getKey();

    private ConfigStructureProvider provider;

    @BeforeEach
    void loadPlugin() {
        ServerPluginManager spm = new ServerPluginManager("pdfc", "pdfcserver");
        new UrlLookupPlugin().registerExtension(spm);
        provider = spm.get(ConfigStructureProvider.class).get(0);
    }

    @Test
    void showsTheSettingFromTheProfile() {
        DefaultProfile profile = new DefaultProfile();
        // A lower-case entry after ", " still reads as on, so spaces and letter case in the list
        // do not matter.
        profile.put(PDFCProperty.FILTERS, "OTHER, urllookup");
        // The group holds exactly one property, so iterator().next() is enough.
        BooleanConfigProperty setting = (BooleanConfigProperty)properties(GROUP, new ProfilePersistence(profile)).iterator().next();
        assertEquals("Check web links", setting.getLabel());
        assertEquals("true", setting.getValue());
        // Without a persistence the setting reads "false".
        assertEquals("false", ((BooleanConfigProperty)properties(GROUP, null).iterator().next()).getValue());
        // Any other property group gets no property.
        assertTrue(properties("propertygroup.other", null).isEmpty());
    }

    @Test
    void turnsTheLookupOnAndOff() throws IOException {
        DefaultProfile profile = new DefaultProfile();
        profile.put(PDFCProperty.FILTERS, "OTHER");
        ConfigStructureSettings settings = new ConfigStructureSettings(new ProfilePersistence(profile));
        ProfilePersistenceManager manager = PluginManager.getSingleInstance(ProfilePersistenceManager.class);
        String user = UserManager.getInstance().getCurrentUserAccountID();

        assertEquals(ConfigStructure.SaveState.SAVE, provider.save(KEY, "true", settings));
        // Switching on appends the entry after a comma with no space.
        assertEquals("OTHER,URLLOOKUP", profile.getString(PDFCProperty.FILTERS));
        // The changed profile object itself is saved for the current user.
        assertSame(profile, manager.getProfile(user));

        manager.save(new ProfilePersistence(new DefaultProfile()), user);
        // "TRUE" counts as on. Because the lookup is already on, nothing is written, and the
        // profile stored just before stays in place.
        assertEquals(ConfigStructure.SaveState.SAVE, provider.save(KEY, "TRUE", settings));
        assertNotSame(profile, manager.getProfile(user));

        // "off" removes the entry again, and the changed profile is saved.
        assertEquals(ConfigStructure.SaveState.SAVE, provider.save(KEY, "off", settings));
        assertEquals("OTHER", profile.getString(PDFCProperty.FILTERS));
        assertSame(profile, manager.getProfile(user));

        // An unknown key returns null, and so does a settings object without a persistence.
        assertNull(provider.save("pdfc.other", "true", settings));
        assertNull(provider.save(KEY, "true", new ConfigStructureSettings(null)));
    }

    private Set<ConfigProperty> properties(String group, ProfilePersistence persistence) {
        Set<ConfigProperty> result = new HashSet<>();
        provider.addPropertiesTo(result, group, false, new ConfigStructureSettings(persistence));
        return result;
    }
}
