// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.config;

public enum PDFCProperty {
    FILTERS
}
