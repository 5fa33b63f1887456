// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.model;

import com.inet.pdfc.model.PagedElement;

import java.util.List;

public class CompareDiffGroup {

    private final Modification modification;
    private final DiffGroup.GroupType type;

    public CompareDiffGroup(Modification modification, DiffGroup.GroupType type) {
        this.modification = modification;
        this.type = type;
    }

    public Modification getModification() {
        return modification;
    }

    public DiffGroup.GroupType getType() {
        return type;
    }

    public PagedElement getAfterFirst() {
        return last(modification.getElements(true));
    }

    public PagedElement getAfterSecond() {
        return last(modification.getElements(false));
    }

    public DifferencePages getDifferencePages(boolean first) {
        List<PagedElement> elements = modification.getElements(first);
        return elements == null || elements.isEmpty() ? null
                : new DifferencePages(elements.stream().mapToInt(PagedElement::getPageIndex).max().getAsInt());
    }

    private static PagedElement last(List<PagedElement> elements) {
        return elements == null || elements.isEmpty() ? null : elements.get(elements.size() - 1);
    }
}
