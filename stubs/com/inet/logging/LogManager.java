// Stand-in for the host program (the PDF comparison server).
package com.inet.logging;

public class LogManager {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
