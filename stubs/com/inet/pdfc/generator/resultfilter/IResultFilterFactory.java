// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.resultfilter;

public interface IResultFilterFactory {

    String getExtensionName();
}
