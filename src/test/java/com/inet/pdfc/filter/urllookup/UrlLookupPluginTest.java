/*
 * Checks what UrlLookupPlugin.registerExtension puts into a ServerPluginManager: a sort filter
 * factory and a result filter named URLLOOKUP, a message bundle, the acceptor, and a setting
 * provider. The setting provider is registered only when the manager also gets the name
 * "pdfcserver". The last test calls URLLookupFilterAcceptor.accept with groups built by hand.
 */
package com.inet.pdfc.filter.urllookup;

import static org.junit.jupiter.api.Assertions.*;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.pdfc.config.DefaultProfile;
import com.inet.pdfc.filter.urllookup.structure.UrlLookupStructureProvider;
import com.inet.pdfc.generator.filter.ISortFilterFactory;
import com.inet.pdfc.generator.filter.TypeFilterPostComparerFactory;
import com.inet.pdfc.generator.model.CompareDiffGroup;
import com.inet.pdfc.generator.model.DiffGroup.GroupType;
import com.inet.pdfc.generator.model.Modification;
import com.inet.pdfc.generator.model.diff.AttributeDifference;
import com.inet.pdfc.generator.resultfilter.IResultFilterFactory;
import com.inet.pdfc.i18n.Msg;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.plugin.ServerPluginManager;

import java.util.List;

import org.junit.jupiter.api.Test;

class UrlLookupPluginTest {

    @Test
    void registersFiltersMessagesAcceptorAndSetting() {
        // With both names given, the server-side setting provider is registered as well.
        ServerPluginManager spm = new ServerPluginManager("pdfc", "pdfcserver");
        new UrlLookupPlugin().registerExtension(spm);
        ISortFilterFactory sortFilterFactory = spm.get(ISortFilterFactory.class).get(0);
        assertEquals("URLLOOKUP", sortFilterFactory.getExtensionName());
        // The factory builds a URLLookupFilter even from a profile with no FILTERS value.
        assertInstanceOf(URLLookupFilter.class, sortFilterFactory.create(new DefaultProfile()));
        assertEquals("URLLOOKUP", spm.get(IResultFilterFactory.class).get(0).getExtensionName());
        assertEquals("Check web links", spm.get(Msg.ResourceBundleProvider.class).get(0).getBundle().getString("pdfc.filter.URLLOOKUP"));
        // The acceptor is looked up through DynamicExtensionManager.getInstance() rather than spm.
        // anyMatch allows other or repeated entries there, since registerExtension runs in several
        // tests.
        assertTrue(DynamicExtensionManager.getInstance().get(TypeFilterPostComparerFactory.class).stream()
                .anyMatch(acceptor -> acceptor instanceof URLLookupFilterAcceptor));
        assertInstanceOf(UrlLookupStructureProvider.class, spm.get(ConfigStructureProvider.class).get(0));
    }

    @Test
    void registersNoSettingWithoutServerPlugin() {
        // With only "pdfc", exactly one sort filter factory is registered and no setting provider.
        ServerPluginManager spm = new ServerPluginManager("pdfc");
        new UrlLookupPlugin().registerExtension(spm);
        assertEquals(1, spm.get(ISortFilterFactory.class).size());
        assertTrue(spm.get(ConfigStructureProvider.class).isEmpty());
    }

    @Test
    void acceptorKeepsOnlyUrlValidationErrors() {
        URLLookupFilterAcceptor acceptor = new URLLookupFilterAcceptor();
        List<AttributeDifference> brokenLink = List.of(new URLChecker.UrlAttributeDifference("broken"));
        // An anonymous MISC difference stands for any difference that is not a URL difference.
        AttributeDifference<String> other = new AttributeDifference<>(AttributeDifference.TYPE.MISC, "a", "b", "other") {
            @Override
            public String getMessage() {
                return "other";
            }
        };
        // Both conditions must hold; each of the two false cases breaks only one of them.
        assertTrue(acceptor.accept(group(GroupType.ValidationError, brokenLink)));
        assertFalse(acceptor.accept(group(GroupType.Modified, brokenLink)));
        assertFalse(acceptor.accept(group(GroupType.ValidationError, List.of(other))));
    }

    private static CompareDiffGroup group(GroupType type, List<AttributeDifference> differences) {
        // The element lists stay null, since accept reads only the group type and the differences.
        return new CompareDiffGroup(new Modification(type, null, null, differences), type);
    }
}
