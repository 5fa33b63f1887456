// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.model;

public class DifferencePages {

    private final int endPage;

    public DifferencePages(int endPage) {
        this.endPage = endPage;
    }

    public int getEndPage() {
        return endPage;
    }
}
