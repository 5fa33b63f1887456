// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.config;

import java.util.EnumMap;
import java.util.Map;

public class DefaultProfile implements IProfile {

    private final Map<PDFCProperty, String> values = new EnumMap<>(PDFCProperty.class);

    @Override
    public String getString(PDFCProperty property) {
        return values.get(property);
    }

    public void put(PDFCProperty property, String value) {
        values.put(property, value);
    }
}
