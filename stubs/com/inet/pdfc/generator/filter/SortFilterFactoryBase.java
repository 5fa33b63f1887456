// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.filter;

import com.inet.pdfc.config.IProfile;
import com.inet.pdfc.config.PDFCProperty;

public class SortFilterFactoryBase implements ISortFilterFactory {

    private final String name;
    private final Class<? extends ISortFilter> filterClass;

    public SortFilterFactoryBase(String name, Class<? extends ISortFilter> filterClass, PDFCProperty[] properties) {
        this.name = name;
        this.filterClass = filterClass;
    }

    @Override
    public String getExtensionName() {
        return name;
    }

    @Override
    public ISortFilter create(IProfile profile) {
        try {
            return filterClass.getDeclaredConstructor().newInstance().setProfile(profile);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
