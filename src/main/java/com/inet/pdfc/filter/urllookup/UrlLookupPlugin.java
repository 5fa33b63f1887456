/*
 * Plugin entry point: on registration it makes URLLookupFilter available under the URLLOOKUP
 * extension name both as a sort filter and as a result filter. It also provides the translated
 * texts and registers a URLLookupFilterAcceptor. The configuration structure is added only when
 * the pdfcserver plugin is loaded, and init, reset and restart do nothing. The log and messages
 * fields are package-visible and used by URLChecker for its lookup messages and error logging.
 */
package com.inet.pdfc.filter.urllookup;

import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigKey;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.pdfc.config.PDFCProperty;
import com.inet.pdfc.generator.filter.ISortFilterFactory;
import com.inet.pdfc.generator.filter.SortFilterFactoryBase;
import com.inet.pdfc.generator.filter.TypeFilterPostComparerFactory;
import com.inet.pdfc.generator.resultfilter.IResultFilterFactory;
import com.inet.pdfc.generator.resultfilter.ResultFilterFactoryBase;
import com.inet.pdfc.i18n.I18nMessageToBundleProvider;
import com.inet.pdfc.i18n.Msg;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Plugin definition that registers the necessary factories and a new big icon.
 */
@PluginInfo(id = "filter.urllookup", dependencies = "pdfc", optionalDependencies = "pdfcserver;help", //
        group = "pdfc.filter", version = "24.4.338", icon = "com/inet/pdfc/filter/urllookup/structure/filter_table_48.png")
public class UrlLookupPlugin implements ServerPlugin {

    /**
     * Logger to output lookup warnings, errors, debug info etc.
     */
    final static Logger log = LogManager.getLogger("ComparisonFilter");

    /**
     * The configuration key for whether to apply this filter by default. If the value is
     * <code>Boolean.TRUE.toString()</code>, the filter is applied by default.
     */
    public static final ConfigKey FILTER_KEY = new ConfigKey("pdfc.filter.URLLOOKUP", Boolean.TRUE.toString(), Boolean.class);

    /**
     * The filter's factory extension name.
     */
    public static final String EXTENSION_NAME = "URLLOOKUP";

    /**
     * Used to display messages to the user.
     */
    final static I18nMessages messages = new I18nMessages("com.inet.pdfc.filter.urllookup.i18n.LanguageResources",
            UrlLookupPlugin.class);

    @Override
    public void registerExtension(ServerPluginManager spm) {
        // register the URLLookupFilter as sort filter and as result filter
        spm.register(ISortFilterFactory.class, new SortFilterFactoryBase(EXTENSION_NAME, URLLookupFilter.class, new PDFCProperty[0]));
        // Both factories use the same extension name and filter class, which is how one filter
        // serves both roles.
        spm.register(IResultFilterFactory.class, new ResultFilterFactoryBase(EXTENSION_NAME, URLLookupFilter.class));
        // register the i18n resources
        spm.register(Msg.ResourceBundleProvider.class,
                new I18nMessageToBundleProvider("filter.urllookup", new I18nMessages("com.inet.pdfc.filter.urllookup.i18n.LanguageResources", this)));
        // Registered with the global DynamicExtensionManager rather than through spm.
        DynamicExtensionManager.getInstance().register(TypeFilterPostComparerFactory.class, new URLLookupFilterAcceptor());

        // add the configuration structure if the server plugin is loaded
        if (spm.isPluginLoaded("pdfcserver")) {
            // The test runs during registration, so the structure provider is added only if
            // pdfcserver is already loaded at that point.
            spm.register(ConfigStructureProvider.class,
                    new com.inet.pdfc.filter.urllookup.structure.UrlLookupStructureProvider());
        }
    }

    @Override
    public void init(ServerPluginManager spm) {
    }

    @Override
    public void reset() {

    }

    @Override
    public void restart() {
    }

}
