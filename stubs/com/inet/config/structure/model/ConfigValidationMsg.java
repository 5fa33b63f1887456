// Stand-in for the host program (the PDF comparison server).
package com.inet.config.structure.model;

public class ConfigValidationMsg {
}
