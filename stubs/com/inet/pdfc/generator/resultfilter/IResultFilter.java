// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.resultfilter;

import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.generator.model.CompareDiffGroup;

import java.util.List;

public interface IResultFilter {

    IResultFilter setResultFilterProfile(IProfile profile);

    List<CompareDiffGroup> filterResult(List<CompareDiffGroup> currentModifications, boolean currentPage);

    int getLookAheadWindowSize();

    void reInit(IProfile profile);
}
