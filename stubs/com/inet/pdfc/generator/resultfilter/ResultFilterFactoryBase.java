// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.resultfilter;

public class ResultFilterFactoryBase implements IResultFilterFactory {

    private final String name;
    private final Class<? extends IResultFilter> filterClass;

    public ResultFilterFactoryBase(String name, Class<? extends IResultFilter> filterClass) {
        this.name = name;
        this.filterClass = filterClass;
    }

    @Override
    public String getExtensionName() {
        return name;
    }
}
