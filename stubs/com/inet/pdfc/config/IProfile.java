// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.config;

public interface IProfile {

    String getString(PDFCProperty property);
}
