package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.ThemeInfo;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Locale;

public final class ThemeLocaleDataFile implements DataFile<ThemeLocaleSettings> {

    private static final String themeNameKey;
    private static final String localeKey;
    private final PropertiesFile propertiesFile;
    private final ThemeInfo[] themes;
    private static final String strings = decryptString(toKeyChars(""));

    static {
        themeNameKey = decryptString(toKeyChars(""));
        localeKey = decryptString(toKeyChars(""));
    }

    public ThemeLocaleDataFile(DataSource source, ThemeInfo... themes) {
        this.propertiesFile = new PropertiesFile(source);
        this.themes = themes;
    }

    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    public void write(ThemeLocaleSettings data) throws IOException {
        DataProperties properties = new DataProperties();
        properties.setProperty(themeNameKey, data.getTheme().getName());
        properties.setProperty(localeKey, data.getLocale().getLanguage());
        propertiesFile.write(properties);
    }

    public ThemeLocaleSettings read() throws IOException {
        boolean b = ThemeLocaleSettings.guard;

        DataProperties properties = new DataProperties(propertiesFile.read());

        ThemeInfo theme = findTheme(properties.getProperty(themeNameKey));
        Locale locale = new Locale(properties.getProperty(localeKey));
        ThemeLocaleSettings block = new ThemeLocaleSettings(theme, locale);
        if (b) {
            int eventId = AbstractEvent.counter;
            ++eventId;
            AbstractEvent.counter = eventId;
        }
        return block;
    }

    public ThemeInfo findTheme(String themeName) throws IOException {
        boolean b = ThemeLocaleSettings.guard;

        ThemeInfo[] array = themes;
        ThemeInfo[] themeInfoArray = array;
        for (int j = 0, i = themeInfoArray.length; i > j; ++j) {
            ThemeInfo theme = themeInfoArray[j];
            if (theme.getName().equalsIgnoreCase(themeName)) {
                if (AbstractEvent.counter != 0) {
                    ThemeLocaleSettings.guard = !b;
                }
                return theme;
            }
            if (b) {
                break;
            }
        }
        throw new IOException(strings + themeName);
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 'f');
        }
        return keyChars;
    }

    private static String decryptString(char[] s) {
        char[] retval = s;
        for (int i = 0, c = (retval = retval).length; c > i; ++i) {
            retval[i] = (char) ((int) retval[i] ^ "e\u0012X\"f".toCharArray()[i % 5]);
        }
        return new String(retval).intern();
    }
}
