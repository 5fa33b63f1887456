// Stand-in for the host program (the PDF comparison server).
package com.inet.config.structure.model;

public class BooleanConfigProperty extends ConfigProperty {

    private final String label;
    private final String value;

    public BooleanConfigProperty(int position, String key, String type, String label, String description, String tooltip, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
