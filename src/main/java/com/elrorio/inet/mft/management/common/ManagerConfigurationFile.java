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

    private static final String HOST_KEY;
    private static final String PORT_KEY;
    private static final String PASSWORD_KEY;
    private static final String TIMEOUT_KEY;
    private static final String LOG_KEY;
    private static final String CONNECTION_NAME_KEY;
    private static final String PROMPT_FOR_PASSWORD_KEY;
    private static final String PROMPT_FOR_CONNECTION_KEY;

    private final DataFile<Properties> base;

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[5];
        TIMEOUT_KEY = xorCharsToString(stringToXorChars(""));
        PROMPT_FOR_PASSWORD_KEY = xorCharsToString(stringToXorChars(""));
        PROMPT_FOR_CONNECTION_KEY = xorCharsToString(stringToXorChars(""));
        PORT_KEY = xorCharsToString(stringToXorChars(""));
        LOG_KEY = xorCharsToString(stringToXorChars(""));
        CONNECTION_NAME_KEY = xorCharsToString(stringToXorChars(""));
        HOST_KEY = xorCharsToString(stringToXorChars(""));
        PASSWORD_KEY = xorCharsToString(stringToXorChars(""));
        strings[0] = xorCharsToString(stringToXorChars(""));
        strings[1] = xorCharsToString(stringToXorChars(""));
        strings[2] = xorCharsToString(stringToXorChars(""));
        strings[3] = xorCharsToString(stringToXorChars(""));
        strings[4] = xorCharsToString(stringToXorChars(""));
        decodedStrings = strings;
    }

    public ManagerConfigurationFile(DataSource dataSource, StringCrypter crypter) {
        this.base = new PropertiesFile(dataSource, crypter, PASSWORD_KEY);
    }

    public ManagerConfigurationFile(DataSource dataSource, String key) {
        this(dataSource, StringCrypter.createBlowfishCrypter(StringTools.encode(key, decodedStrings[1])));
    }

    public ManagerConfigurationFile(DataSource dataSource) {
        this(dataSource, decodedStrings[0]);
    }

    @Override
    public boolean writeAllowed() {
        return this.base.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return this.base.readAllowed();
    }

    @Override
    public void write(ManagerConfiguration config) throws IOException {
        base.write(config2Properties(config));
    }

    @Override
    public ManagerConfiguration read() throws IOException {
        return properties2Config(this.base.read());
    }

    @Override
    public String toString() {
        return decodedStrings[2] + this.base + '}';
    }

    private Properties config2Properties(ManagerConfiguration config) {
        DataProperties properties = new DataProperties();
        properties.setProperty(HOST_KEY, config.getHost());
        properties.setProperty(PORT_KEY, config.getPort());
        properties.setProperty(PASSWORD_KEY, config.getPassword());
        properties.setProperty(TIMEOUT_KEY, config.getConnectionTimeout());
        properties.setProperty(LOG_KEY, config.getDebug());
        properties.setProperty(CONNECTION_NAME_KEY, config.getConnectionName());
        properties.setProperty(PROMPT_FOR_PASSWORD_KEY, config.isPromptForPassword());
        properties.setProperty(PROMPT_FOR_CONNECTION_KEY, config.isPromptForConnection());
        return properties;
    }

    private ManagerConfiguration properties2Config(Properties properties) throws IOException {
        DataProperties dataProperties = new DataProperties(properties);
        ManagerConfiguration config = new ManagerConfiguration();
        config.setHost(dataProperties.getProperty(HOST_KEY, decodedStrings[3]));
        config.setPort(dataProperties.getProperty(PORT_KEY, 20880));
        config.setPassword(dataProperties.getProperty(PASSWORD_KEY, ""));
        config.setConnectionTimeout(dataProperties.getProperty(TIMEOUT_KEY, 0));
        config.setDebug(dataProperties.getProperty(LOG_KEY, false));
        config.setConnectionName(dataProperties.getProperty(CONNECTION_NAME_KEY, decodedStrings[4]));
        config.setPromptForPassword(dataProperties.getProperty(PROMPT_FOR_PASSWORD_KEY, false));
        config.setPromptForConnection(dataProperties.getProperty(PROMPT_FOR_CONNECTION_KEY, false));
        return config;
    }

    // First step of decoding an encoded string constant
    private static char[] stringToXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String xorCharsToString(char[] xorChars) {
        int length = xorChars.length;
        for (int i = 0; length > i; ++i) {
            xorChars[i] ^= i % 5 == 0 ? 9 : (i % 5 == 1 ? 125 : (i % 5 == 2 ? 42 : (i % 5 == 3 ? 16 : 116)));
        }
        return new String(xorChars).intern();
    }
}
