package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.DataProperties;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Locale;

public final class ThemeSelectionFile implements DataFile<ThemeSelection> {

    private final PropertiesFile file;
    private final ThemeInfo[] themes;

    public ThemeSelectionFile(DataSource source, ThemeInfo... themes) {
        file = new PropertiesFile(source);
        this.themes = themes;
    }

    public boolean writeAllowed() {
        return file.writeAllowed();
    }

    public boolean readAllowed() {
        return file.readAllowed();
    }

    public void write(ThemeSelection selection) throws IOException {
        DataProperties props = new DataProperties();
        if (selection.name != null) {
            props.setProperty(nameKey, selection.name);
        }
        props.setProperty(themeKey, selection.theme.name);
        props.setProperty(localeKey, selection.locale.getLanguage());
        file.write(props);
    }

    public ThemeSelection read() throws IOException {
        DataProperties props = new DataProperties(file.read());
        String name = props.getProperty(nameKey);
        ThemeInfo theme = findTheme(props.getProperty(themeKey));
        Locale locale = new Locale(props.getProperty(localeKey));
        return new ThemeSelection(name, theme, locale);
    }

    public ThemeInfo findTheme(String name) throws IOException {
        for (ThemeInfo theme : themes) {
            if (theme.name.equalsIgnoreCase(name)) {
                return theme;
            }
        }
        throw new IOException(messagePrefix + name);
    }

    private static final String messagePrefix = decode(toChars(""));

    private static final String themeKey = decode(toChars(""));
    private static final String nameKey = decode(toChars(""));
    private static final String localeKey = decode(toChars(""));

    // Prepares an encoded string constant; single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
