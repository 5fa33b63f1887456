/*
 * Acts as a sort filter only to observe each page's elements. It picks the Link annotations with a
 * URI action, turns their targets into URLs and hands HTTP ones to a URLChecker, passing the
 * elements through unchanged. As a result filter it later lets the same checker append validation
 * errors for those links to the modification list. Both roles share the one checker of an
 * instance, so only filterResult on the same instance reports the links that sortOrFilterPage
 * collected.
 */
package com.inet.pdfc.filter.urllookup;

import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.generator.filter.ISortFilter;
import com.inet.pdfc.generator.message.HighlightData;
import com.inet.pdfc.generator.model.CompareDiffGroup;
import com.inet.pdfc.generator.resultfilter.IResultFilter;
import com.inet.pdfc.model.AnnotationElement;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementType;

import java.awt.Dimension;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class URLLookupFilter implements ISortFilter, IResultFilter {

    private URLChecker urlChecker = new URLChecker();

    @Override
    public @Nonnull String getExtensionName() {
        return UrlLookupPlugin.EXTENSION_NAME;
    }

    /**
     * Sets the result filter profile, thereby enabling this as a result filter.
     * @see com.inet.pdfc.generator.resultfilter.IResultFilter#setResultFilterProfile(com.inet.pdfc.config.IProfile)
     */
    @Override
    public IResultFilter setResultFilterProfile(IProfile profile) {
        // setProfile ignores the profile, so this only returns the filter for use as a result
        // filter.
        setProfile(profile);
        return this;
    }

    @Override
    public List<CompareDiffGroup> filterResult(List<CompareDiffGroup> currentModifications, boolean currentPage) {
        // Adds groups to the given list in place and returns that same list.
        urlChecker.appendResults(currentModifications, currentPage);
        return currentModifications;
    }

    @Override
    public ISortFilter setProfile(IProfile profile) {
        return this;
    }

    @Override
    public void setCurrentSyncOffset(int currentSyncOffset) {
    }

    @Override
    public void setTotalPages(int pageCount, boolean first) {
    }

    @Override
    public void analyze(int pageIndex, Dimension viewport, List<DrawableElement> elements, boolean first) {
    }

    @Override
    public List<DrawableElement> sortOrFilterPage(int pageIndex, List<DrawableElement> elements, boolean first,
            @Nullable List<CompareDiffGroup> diff) {
        // Annotations without an action target or action type are dropped here, so getActionTarget
        // is non-null for everything below.
        List<AnnotationElement> annotations = elements.stream().filter(e -> e.getType() == ElementType.Annotation)
                .map(e -> (AnnotationElement)e).filter(e -> e.getSubtype().equals("Link") && e.getActionTarget() != null && e.getActionType() != null).collect(Collectors.toList());
        for (AnnotationElement annotation : annotations) {
            AnnotationElement.ACTION_TYPE actionType = annotation.getActionType();
            // only URIs can be checked
            if (actionType == AnnotationElement.ACTION_TYPE.URI) {
                String link = annotation.getActionTarget();
                try {
                    // normalize removes . and .. path segments; toURL throws
                    // IllegalArgumentException for a URI without a scheme, which the fallback
                    // below relies on.
                    URI uri = new URI(link).normalize();
                    URL url = uri.toURL();
                    // only do online lookups if it is an HTTP link.
                    if (!url.getProtocol().startsWith("http"))
                        continue;
                    urlChecker.addUrl(first, annotation, url);
                } catch(Exception e) {
                    boolean addedLater = false;
                    if(e instanceof IllegalArgumentException && link != null && !link.contains("://")) {
                        try {
                            // assume http:// protocol for links without a URI scheme
                            URI uri = new URI("http://" + annotation.getActionTarget()).normalize();
                            URL url = uri.toURL();
                            urlChecker.addUrl(first, annotation, url);
                            addedLater = true;
                        } catch(Exception ignored) {
                            // the link is still invalid, the original error is reported below
                        }
                    }
                    // The original exception is reported, not the one from the retry.
                    if(!addedLater)
                        urlChecker.addError(first, annotation, e, annotation.getActionTarget());
                }
            }
        }
        return elements;
    }

    @Override
    public HighlightData getHighlightProvider() {
        return null; // no highlighting of reported links
    }

    @Override
    public int getLookAheadWindowSize() {
        return 0; // results are appended immediately
    }

    @Override
    public void reInit(IProfile profile) {
        // nothing to reset
    }
}
