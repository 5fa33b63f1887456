// Stand-in for the host program (the PDF comparison server).
package com.inet.annotations;

public @interface JsonData {
}
