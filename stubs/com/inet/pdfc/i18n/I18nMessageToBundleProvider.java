// Stand-in for the host program (the PDF comparison server).
package com.inet.pdfc.i18n;

import com.inet.classloader.I18nMessages;

import java.util.ResourceBundle;

public class I18nMessageToBundleProvider implements Msg.ResourceBundleProvider {

    private final I18nMessages messages;

    public I18nMessageToBundleProvider(String pluginId, I18nMessages messages) {
        this.messages = messages;
    }

    @Override
    public ResourceBundle getBundle() {
        return messages.getBundle();
    }
}
