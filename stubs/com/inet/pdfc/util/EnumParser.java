// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.util;

import com.inet.pdfc.config.DefaultProfile;
import com.inet.pdfc.config.PDFCProperty;

import java.util.ArrayList;
import java.util.List;

public class EnumParser {

    public static boolean isInList(String value, String list) {
        return list != null && List.of(list.split(",")).stream().anyMatch(entry -> entry.trim().equalsIgnoreCase(value.trim()));
    }

    public static void modifyListProperty(PDFCProperty property, String value, boolean add, DefaultProfile profile) {
        List<String> entries = new ArrayList<>();
        String list = profile.getString(property);
        for (String entry : list == null ? new String[0] : list.split(",")) {
            if (!entry.isBlank() && !entry.trim().equalsIgnoreCase(value.trim())) {
                entries.add(entry.trim());
            }
        }
        if (add) {
            entries.add(value);
        }
        profile.put(property, String.join(",", entries));
    }
}
