// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc;

import com.inet.logging.LogManager;
import com.inet.logging.Logger;

public class PDFCCore {

    public static final Logger LOGGER_CORE = LogManager.getLogger("Core");
}
