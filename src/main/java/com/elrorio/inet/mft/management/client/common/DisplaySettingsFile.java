package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.ThemeInfo;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Locale;

public final class DisplaySettingsFile implements DataFile<DisplaySettings> {
    private final PropertiesFile propertiesFile;
    private final ThemeInfo[] themes;
    private static final String themeKey = decodeString(xorChars(""));
    private static final String localeKey = decodeString(xorChars(""));
    private static final String unknownThemeMessage = decodeString(xorChars(""));

    public DisplaySettingsFile(DataSource source, ThemeInfo... themes) {
        this.propertiesFile = new PropertiesFile(source);
        this.themes = themes;
    }

    public boolean writeAllowed() {
        return this.propertiesFile.writeAllowed();
    }

    public boolean readAllowed() {
        return this.propertiesFile.readAllowed();
    }

    public void write(DisplaySettings settings) throws IOException {
        DataProperties props = new DataProperties();
        props.setProperty(themeKey, settings.getTheme().getName());
        props.setProperty(localeKey, settings.getLocale().getLanguage());
        this.propertiesFile.write(props);
    }

    public DisplaySettings read() throws IOException {
        boolean flag = DisplaySettings.controlFlag;
        DataProperties props = new DataProperties(this.propertiesFile.read());
        ThemeInfo theme = this.findTheme(props.getProperty(themeKey));
        Locale locale = new Locale(props.getProperty(localeKey));
        DisplaySettings settings = new DisplaySettings(theme, locale);
        if (flag) {
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        }

        return settings;
    }

    public ThemeInfo findTheme(String themeName) throws IOException {
        boolean flag = DisplaySettings.controlFlag;
        ThemeInfo[] themeList = this.themes;
        int count = themeList.length;

        for(int index = 0; index < count; ++index) {
            ThemeInfo theme = themeList[index];
            if (theme.getName().equalsIgnoreCase(themeName)) {
                if (AbstractEvent.eventFlag) {
                    DisplaySettings.controlFlag = !flag;
                }

                return theme;
            }

            if (flag) {
                break;
            }
        }

        throw new IOException(unknownThemeMessage + themeName);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 64);
        return chars;
    }

    // Decodes an obfuscated string literal with a five-key XOR cycle.
    private static String decodeString(char[] chars) {
        for(int index = 0; index < chars.length; ++index) {
            char c = chars[index];
            int key;
            switch(index % 5) {
            case 0:
                key = 84;
                break;
            case 1:
                key = 94;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 25;
                break;
            default:
                key = 64;
            }

            chars[index] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }
}
