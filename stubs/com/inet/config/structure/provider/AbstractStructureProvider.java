// Stand-in for the host program (the PDF comparison server).
package com.inet.config.structure.provider;

import com.inet.config.structure.ConfigStructure;
import com.inet.pdfc.i18n.Msg;
import com.inet.plugin.ServerPluginManager;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class AbstractStructureProvider implements ConfigStructureProvider {

    @Override
    public ConfigStructure.SaveState save(String key, String value, ConfigStructureSettings settings) {
        return null;
    }

    protected String translate(ConfigStructureSettings settings, String key, Object... args) {
        for (Msg.ResourceBundleProvider provider : ServerPluginManager.getInstance().get(Msg.ResourceBundleProvider.class)) {
            ResourceBundle bundle = provider.getBundle();
            if (bundle.containsKey(key)) {
                return MessageFormat.format(bundle.getString(key), args);
            }
        }
        return key;
    }
}
