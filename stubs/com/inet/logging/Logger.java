// Stand-in for the host program (the PDF comparison server).
package com.inet.logging;

public class Logger {

    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void error(Object message) {
        System.err.println(name + " ERROR: " + message);
    }
}
