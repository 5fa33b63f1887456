// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.model;

import com.inet.pdfc.generator.model.diff.AttributeDifference;
import com.inet.pdfc.model.PagedElement;

import java.util.List;

public class Modification {

    private final List<PagedElement> first;
    private final List<PagedElement> second;
    private final List<AttributeDifference> differences;

    public Modification(DiffGroup.GroupType type, List<PagedElement> first, List<PagedElement> second, List<AttributeDifference> differences) {
        this.first = first;
        this.second = second;
        this.differences = differences;
    }

    public List<PagedElement> getElements(boolean first) {
        return first ? this.first : this.second;
    }

    public List<AttributeDifference> getDifferences() {
        return differences;
    }
}
