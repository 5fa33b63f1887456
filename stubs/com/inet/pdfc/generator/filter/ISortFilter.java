// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.filter;

import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.generator.message.HighlightData;
import com.inet.pdfc.generator.model.CompareDiffGroup;
import com.inet.pdfc.model.DrawableElement;

import java.awt.Dimension;
import java.util.List;

public interface ISortFilter {

    String getExtensionName();

    ISortFilter setProfile(IProfile profile);

    void setCurrentSyncOffset(int currentSyncOffset);

    void setTotalPages(int pageCount, boolean first);

    void analyze(int pageIndex, Dimension viewport, List<DrawableElement> elements, boolean first);

    List<DrawableElement> sortOrFilterPage(int pageIndex, List<DrawableElement> elements, boolean first, List<CompareDiffGroup> diff);

    HighlightData getHighlightProvider();
}
