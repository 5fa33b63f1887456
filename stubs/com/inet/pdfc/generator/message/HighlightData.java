// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.generator.message;

public class HighlightData {
}
