package com.elrorio.inet.mft.management.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class ManagerConfigurationFile implements DataFile<ManagerConfiguration> {

    // constant
    private static final String HOST_KEY;
    private static final String PORT_KEY;
    private static final String USERNAME_KEY;
    private static final String PASSWORD_KEY;
    private static final String TIMEOUT_KEY;

    // delegates
    private final DataFile<Properties> base;

    // encoded string constants
    private static final String[] settings;

    static {
        int cntr = 0;
        String[] tmp = new String[4];
        HOST_KEY = decodeString(toXorChars(""));
        TIMEOUT_KEY = decodeString(toXorChars(""));
        PORT_KEY = decodeString(toXorChars(""));
        PASSWORD_KEY = decodeString(toXorChars(""));
        USERNAME_KEY = decodeString(toXorChars(""));
        tmp[cntr++] = decodeString(toXorChars(""));
        tmp[cntr++] = decodeString(toXorChars(""));
        tmp[cntr++] = decodeString(toXorChars(""));
        tmp[cntr++] = decodeString(toXorChars(""));
        settings = tmp;
    }

    public ManagerConfigurationFile(DataSource decorated, StringCrypter crypter) {
        base = new PropertiesFile(decorated, crypter, PASSWORD_KEY);
    }

    public ManagerConfigurationFile(DataSource decorated, String key) {
        this(decorated, StringCrypter.createBlowfishCrypter(StringTools.encode(key, settings[2])));
    }

    public ManagerConfigurationFile(DataSource decorated) {
        this(decorated, settings[1]);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(ManagerConfiguration data) throws IOException {
        base.write(config2Properties(data));
    }

    public ManagerConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    @Override
    public String toString() {
        return settings[0] + base + '}';
    }

    private Properties config2Properties(ManagerConfiguration manager) {
        DataProperties result = new DataProperties();
        result.setProperty(HOST_KEY, manager.getHost());
        result.setProperty(PORT_KEY, manager.getPort());
        result.setProperty(USERNAME_KEY, manager.getUsername());
        result.setProperty(PASSWORD_KEY, manager.getPassword());
        result.setProperty(TIMEOUT_KEY, manager.getConnectionTimeout());
        return result;
    }

    private ManagerConfiguration properties2Config(Properties properties) throws IOException {
        DataProperties my = new DataProperties(properties);
        String host = my.getProperty(HOST_KEY, settings[3]);
        int port = my.getProperty(PORT_KEY, 10880);
        String username = my.getProperty(USERNAME_KEY, "");
        String password = my.getProperty(PASSWORD_KEY, "");
        long timeout = my.getProperty(TIMEOUT_KEY, 0);
        return new ManagerConfiguration(host, port, timeout, username, password);
    }

    private static char[] toXorChars(String obfuscated) {
        char[] raw = obfuscated.toCharArray();
        if (raw.length < 2)
            raw[0] = (char) (raw[0] ^ 112);
        return raw;
    }

    private static String decodeString(char[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 22;
                    break;
                case 1:
                    num = 75;
                    break;
                case 2:
                    num = 7;
                    break;
                case 3:
                    num = 34;
                    break;
                default:
                    num = 112;
            }
            char c = data[i];
            data[i] = (char) (c ^ num);
        }
        return new String(data).intern();
    }
}
