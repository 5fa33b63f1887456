// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.model.diff;

public abstract class AttributeDifference<T> {

    public enum TYPE {
        MISC
    }

    private final T oldValue;
    private final T newValue;
    private final String descriptor;

    public AttributeDifference(TYPE type, T oldValue, T newValue, String descriptor) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.descriptor = descriptor;
    }

    public T getOldValue() {
        return oldValue;
    }

    public T getNewValue() {
        return newValue;
    }

    public String getOldValueDescriptor() {
        return descriptor;
    }

    public String getNewValueDescriptor() {
        return descriptor;
    }

    public abstract String getMessage();
}
