// Stand-in for the host program (the PDF comparison server): its part of a run, as an example.
package com.inet.pdfc;

import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.pdfc.config.DefaultProfile;
import com.inet.pdfc.config.PDFCProperty;
import com.inet.pdfc.filter.urllookup.UrlLookupPlugin;
import com.inet.pdfc.generator.filter.ISortFilter;
import com.inet.pdfc.generator.filter.ISortFilterFactory;
import com.inet.pdfc.generator.filter.TypeFilterPostComparerFactory;
import com.inet.pdfc.generator.model.CompareDiffGroup;
import com.inet.pdfc.generator.resultfilter.IResultFilter;
import com.inet.pdfc.model.AnnotationElement;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.plugin.PluginManager;
import com.inet.pdfc.plugin.persistence.ProfilePersistence;
import com.inet.pdfc.plugin.persistence.ProfilePersistenceManager;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPluginManager;
import com.inet.usersandgroups.api.user.UserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Loads the plug-in, turns its profile setting on and checks the links given as arguments. */
public class HostExample {

    public static void main(String[] args) {
        ServerPluginManager spm = new ServerPluginManager("pdfc", "pdfcserver");
        new UrlLookupPlugin().registerExtension(spm);
        PluginInfo info = UrlLookupPlugin.class.getAnnotation(PluginInfo.class);
        boolean icon = UrlLookupPlugin.class.getClassLoader().getResource(info.icon()) != null;
        System.out.println("Plug-in " + info.id() + " " + info.version() + ", icon " + (icon ? "found" : "missing"));

        ConfigStructureProvider provider = spm.get(ConfigStructureProvider.class).get(0);
        ConfigStructureSettings settings = new ConfigStructureSettings(new ProfilePersistence(new DefaultProfile()));
        printSetting(provider, settings);
        provider.save(UrlLookupPlugin.FILTER_KEY.getKey(), "true", settings);
        printSetting(provider, settings);
        String user = UserManager.getInstance().getCurrentUserAccountID();
        DefaultProfile profile = PluginManager.getSingleInstance(ProfilePersistenceManager.class).getProfile(user);
        System.out.println("Profile saved for " + user + ": FILTERS=" + profile.getString(PDFCProperty.FILTERS));

        ISortFilter filter = spm.get(ISortFilterFactory.class).stream()
                .filter(factory -> factory.getExtensionName().equals("URLLOOKUP")).findFirst().get().create(profile);
        IResultFilter resultFilter = ((IResultFilter)filter).setResultFilterProfile(profile);
        List<CompareDiffGroup> diff = new ArrayList<>();
        for (int page = 0; page < args.length; page++) {
            List<DrawableElement> elements = List.of(new AnnotationElement(page, "Link", AnnotationElement.ACTION_TYPE.URI, args[page]));
            filter.sortOrFilterPage(page, elements, true, diff);
        }
        resultFilter.filterResult(diff, true);
        // the type filter keeps only what a registered factory accepts
        List<TypeFilterPostComparerFactory> acceptors = DynamicExtensionManager.getInstance().get(TypeFilterPostComparerFactory.class);
        diff.removeIf(group -> acceptors.stream().noneMatch(acceptor -> acceptor.accept(group)));
        for (CompareDiffGroup group : diff) {
            System.out.println("Page " + (group.getAfterFirst().getPageIndex() + 1) + ": "
                    + group.getModification().getDifferences().get(0).getMessage());
        }
    }

    private static void printSetting(ConfigStructureProvider provider, ConfigStructureSettings settings) {
        Set<ConfigProperty> properties = new HashSet<>();
        provider.addPropertiesTo(properties, "propertygroup.pdfccompareconfig.filteroptimizing", false, settings);
        for (ConfigProperty property : properties) {
            BooleanConfigProperty setting = (BooleanConfigProperty)property;
            System.out.println("Setting '" + setting.getLabel() + "': " + setting.getValue());
        }
    }
}
