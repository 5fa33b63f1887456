// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.model;

public class AnnotationElement implements DrawableElement, PagedElement {

    public enum ACTION_TYPE {
        URI, GoTo
    }

    private final int pageIndex;
    private final String subtype;
    private final ACTION_TYPE actionType;
    private final String actionTarget;

    public AnnotationElement(int pageIndex, String subtype, ACTION_TYPE actionType, String actionTarget) {
        this.pageIndex = pageIndex;
        this.subtype = subtype;
        this.actionType = actionType;
        this.actionTarget = actionTarget;
    }

    @Override
    public ElementType getType() {
        return ElementType.Annotation;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    public String getSubtype() {
        return subtype;
    }

    public ACTION_TYPE getActionType() {
        return actionType;
    }

    public String getActionTarget() {
        return actionTarget;
    }
}
