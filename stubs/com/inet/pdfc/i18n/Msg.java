// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.i18n;

import java.util.ResourceBundle;

public class Msg {

    public interface ResourceBundleProvider {

        ResourceBundle getBundle();
    }
}
