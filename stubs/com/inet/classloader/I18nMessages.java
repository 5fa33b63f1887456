// Stand-in for the host program (the PDF comparison server).
package com.inet.classloader;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nMessages {

    private final String bundleName;
    private final ClassLoader loader;

    public I18nMessages(String bundleName, Object owner) {
        this.bundleName = bundleName;
        this.loader = (owner instanceof Class ? (Class<?>)owner : owner.getClass()).getClassLoader();
    }

    public ResourceBundle getBundle() {
        return ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
    }

    public String getMsg(String key, Object... args) {
        try {
            return MessageFormat.format(getBundle().getString(key), args);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
