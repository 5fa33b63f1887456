// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.model;

public interface PagedElement {

    int getPageIndex();
}
