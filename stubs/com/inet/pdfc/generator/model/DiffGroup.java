// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.model;

public class DiffGroup {

    public enum GroupType {
        ValidationError, Modified
    }
}
