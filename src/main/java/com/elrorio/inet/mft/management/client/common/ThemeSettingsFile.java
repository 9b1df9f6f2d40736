package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.gui.tools.ThemeInfo;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Locale;

public final class ThemeSettingsFile
        implements DataFile<ThemeSettings> {

    private static final String themeNameKey = decodeXor(toXorChars(""));
    private static final String localeKey = decodeXor(toXorChars(""));
    private static final String errorPrefix = decodeXor(toXorChars(""));
    private final PropertiesFile propertiesFile;
    private final ThemeInfo[] themes;

    public ThemeSettingsFile(DataSource dataSource, ThemeInfo... themes) {
        propertiesFile = new PropertiesFile(dataSource);
        this.themes = themes;

   }

    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    public void write(ThemeSettings content)
            throws IOException {

        DataProperties properties = new DataProperties();
        properties.setProperty(themeNameKey, content.getTheme().getName());
        properties.setProperty(localeKey, content.getLocale().getLanguage());
        propertiesFile.write(properties);
    }

    public ThemeSettings read()
            throws IOException {

        DataProperties properties = new DataProperties(propertiesFile.read());
        ThemeInfo theme = findTheme(properties.getProperty(themeNameKey));
        Locale locale = new Locale(properties.getProperty(localeKey));
        return new ThemeSettings(theme, locale);
    }

    public ThemeInfo findTheme(String name)
            throws IOException {
        
        for (ThemeInfo theme : themes) {
            if (theme.getName().equalsIgnoreCase(name)) {
                return theme;
            }
		}
        throw new IOException(errorPrefix + name);
    }

// Decodes an obfuscated string constant.
private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if(result.length < 2)
        result[0] ^= 6;
    return result;
}

private static String decodeXor(char[] arr) {
    char[] result = arr;
    for(int i = 0, len = result.length; i < len; i++)
        result[i] ^= i %5 == 0 ? 45 
            : i % 5 == 1 ? 54
            : i % 5 == 2 ? 66
            : i % 5 == 3 ? 127
            : 6 ;
    return new String(result).intern();
}
}
