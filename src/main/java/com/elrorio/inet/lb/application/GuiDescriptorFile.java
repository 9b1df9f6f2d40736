package com.elrorio.inet.lb.application;

import com.elrorio.inet.loadbalancer.GuiDescriptor;
import com.elrorio.util.DataProperties;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class GuiDescriptorFile implements DataFile<GuiDescriptor> {

    private static final String lookAndFeelKey;
    private static final String themeKey;
    private static final String localeKey;

    private final DataFile<Properties> propertiesFile;

    public GuiDescriptorFile(DataSource dataSource) {
        propertiesFile = new PropertiesFile(dataSource);
    }

    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    public void write(GuiDescriptor guiDescriptor) throws IOException {
        propertiesFile.write(toProperties(guiDescriptor));
    }

    public GuiDescriptor read() throws IOException {
        return fromProperties(propertiesFile.read());
    }

    private Properties toProperties(GuiDescriptor guiDescriptor) {
        DataProperties properties = new DataProperties();
        properties.setProperty(lookAndFeelKey, guiDescriptor.getLookAndFeelName());
        properties.setProperty(themeKey, guiDescriptor.getThemeName());
        properties.setProperty(localeKey, guiDescriptor.getLocaleName());
        return properties;
    }

    private GuiDescriptor fromProperties(Properties properties) throws IOException {
        DataProperties dataProperties = new DataProperties(properties);
        return new GuiDescriptor(
                dataProperties.getString(lookAndFeelKey),
                dataProperties.getString(themeKey),
                dataProperties.getString(localeKey));
    }

    private static final String toStringPrefix = decrypt(toXorChars(""));

    @Override
    public String toString() {
        return toStringPrefix + propertiesFile + '}';
    }

    static {
        themeKey = decrypt(toXorChars(""));

        localeKey = decrypt(toXorChars(""));

        lookAndFeelKey = decrypt(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 38;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] chars) {
        int _length = chars.length;
        for (int i = 0; i < _length; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 58;
                case 1 -> 18;
                case 2 -> 78;
                case 3 -> 27;
                default ->38;
            };
        }
        return new String(chars).intern();
    }
}
