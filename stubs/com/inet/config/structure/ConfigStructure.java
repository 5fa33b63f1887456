// Stand-in for the host program (the PDF comparison server).
package com.inet.config.structure;

public class ConfigStructure {

    public enum SaveState {
        SAVE
    }
}
