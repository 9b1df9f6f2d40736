package com.elrorio.ftpapplet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A ResourceBundle.Control implementation designed for loading resources from file systems or applet URL
 */
class PropertyBundleControl extends ResourceBundle.Control {

    private static final String[] strings = {unscramble(toCharKeys("")),
            unscramble(toCharKeys("")), unscramble(toCharKeys(""))};

    final Localizer localizer;

    PropertyBundleControl(Localizer localizer) {
        this.localizer = localizer;
    }

    @Override
    public List<String> getFormats(String baseName) {
        if (baseName == null) {
            throw new NullPointerException();
        }
        return Arrays.asList(strings[0]);
    }

    @Override
    public ResourceBundle newBundle(
            String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        if (baseName == null || locale == null
                || format == null || loader == null) {
            throw new NullPointerException();
        }
        PropertyResourceBundle bundle = null;
        if (format.equals(strings[0])) {
            String bundleName = toBundleName(baseName, locale);
            final String resourceName = toResourceName(bundleName, format);
            InputStream stream = null;
            if (this.localizer.applet != null) {
                String path = this.localizer.applet.getCodeBase().toString();
                URL url = new URL(path + resourceName);
                try {
                    URLConnection connection = url.openConnection();
                    if (connection != null) {
                        connection.setUseCaches(false);
                        stream = connection.getInputStream();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    stream = new FileInputStream(System.getProperty(strings[2])
                            + File.separator + resourceName);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (stream == null) {
                stream = loader.getResourceAsStream(resourceName);
            }
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, strings[1]));
                bundle = new PropertyResourceBundle(reader);
                reader.close();
            }
        }
        return bundle;
    }

    private static char[] toCharKeys(String string) {
        char[] key = string.toCharArray();
        if (key.length < 2) {
            key[0] ^= 28;
        }
        return key;
    }

    private static String unscramble(char[] code) {
        int codeLen = code.length;
        for (int i = 0; codeLen > i; i++) {
            int keyChar;
            switch (i % 5) {
                case 0:
                    keyChar = 61;
                    break;
                case 1:
                    keyChar = 55;
                    break;
                case 2:
                    keyChar = 78;
                    break;
                case 3:
                    keyChar = 28;
                    break;
                default:
                    keyChar = 28;
                    break;
            }
            char o = code[i];
            code[i] = (char) (o ^ keyChar);
        }
        return new String(code).intern();
    }

}
