package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesCodec;

import java.io.IOException;
import java.util.Properties;

public class ConnectionSettingsFile implements DataFile<ConnectionSettings> {

    private static final String nameKey = decodeString(toXorChars(""));
    private static final String enabledKey = decodeString(toXorChars(""));
    private static final String legacyEnabledKey = decodeString(toXorChars(""));
    private static final String legacyActiveKey = decodeString(toXorChars(""));
    private static final String activeKey = decodeString(toXorChars(""));

    private final DataFile<Properties> propertiesFile;

    public ConnectionSettingsFile(DataSource dataSource) {
        propertiesFile = new ComponentFile<Properties>(dataSource, new PropertiesCodec());
    }

    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    public void write(ConnectionSettings connectionSettings) throws IOException {
        Properties properties = new Properties();
        properties.setProperty(nameKey, connectionSettings.name);
        properties.setProperty(enabledKey, Boolean.toString(connectionSettings.active));
        properties.setProperty(activeKey, Boolean.toString(connectionSettings.persistent));
        propertiesFile.write(properties);
    }

    public ConnectionSettings read() throws IOException {
        Properties properties = propertiesFile.read();
        try {
            String name = properties.getProperty(nameKey);
            String enabled = lookupProperty(properties, enabledKey, legacyEnabledKey);
            String active = lookupProperty(properties, activeKey, legacyActiveKey);
            return new ConnectionSettings(
                name, Boolean.parseBoolean(enabled), Boolean.parseBoolean(active)
            );
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private String lookupProperty(Properties properties, String key, String legacyKey) {
        String value = properties.getProperty(key);
        if (value == null)
            value = properties.getProperty(legacyKey);
        return value;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x9);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            int m;
            switch (i % 5) {
                case 0:
                    m = 0x49;
                    break;
                case 1:
                    m = 0x5a;
                    break;
                case 2:
                    m = 0x29;
                    break;
                case 3:
                    m = 0x3a;
                    break;
                default:
                    m = 0x9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars).intern();
    }
}
