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

    private static final String CONNECTION_NAME_KEY = decodeString(encodeChars(""));
    private static final String HOST_KEY = decodeString(encodeChars(""));
    private static final String LOG_KEY = decodeString(encodeChars(""));
    private static final String PROMPT_FOR_CONNECTION_KEY = decodeString(encodeChars(""));
    private static final String TIMEOUT_KEY = decodeString(encodeChars(""));
    private static final String PASSWORD_KEY = decodeString(encodeChars(""));
    private static final String PORT_KEY = decodeString(encodeChars(""));
    private static final String PROMPT_FOR_PASSWORD_KEY = decodeString(encodeChars(""));
    private final DataFile<Properties> base;

    private static final String[] decodedStrings = new String[] {
                    decodeString(encodeChars("")),
                    decodeString(encodeChars("")),
                    decodeString(encodeChars("")),
                    decodeString(encodeChars("")),
                    decodeString(encodeChars("")),
    };
    
    public ManagerConfigurationFile(DataSource source, StringCrypter crypter) {
        this.base = new PropertiesFile(source, crypter, PASSWORD_KEY);
    }
    
    public ManagerConfigurationFile(DataSource source, String password) {
        this(source, StringCrypter.createBlowfishCrypter(StringTools.encode(password, decodedStrings[0])));
    }
    
    public ManagerConfigurationFile(DataSource source) {
        this(source, decodedStrings[4]);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(ManagerConfiguration configuration) throws IOException {
        base.write(config2Properties(configuration));
    }

    public ManagerConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    @Override
    public String toString() {
        return decodedStrings[1]
                + base
                + '}';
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

    private ManagerConfiguration properties2Config(Properties p) throws IOException {
        DataProperties properties = new DataProperties(p);
        ManagerConfiguration config = new ManagerConfiguration();
        config.setHost(properties.getProperty(HOST_KEY, decodedStrings[2]));
        config.setPort(properties.getProperty(PORT_KEY, 20880));
        config.setPassword(properties.getProperty(PASSWORD_KEY, ""));
        config.setConnectionTimeout(properties.getProperty(TIMEOUT_KEY, 0));
        config.setDebug(properties.getProperty(LOG_KEY, false));
        config.setConnectionName(properties.getProperty(CONNECTION_NAME_KEY, decodedStrings[3]));
        config.setPromptForPassword(properties.getProperty(PROMPT_FOR_PASSWORD_KEY, false));
        config.setPromptForConnection(properties.getProperty(PROMPT_FOR_CONNECTION_KEY, false));
        return config;
    }
    private static char[] encodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 34);
        }

        return result;
    }

    private static String decodeString(char cArr2[]) {
        char c;
        char cArr3[] = cArr2;
        int n2 = cArr3.length;

        for (int n3 = 0; n2 > n3; ++n3) {
            c = cArr3[n3];
            char c2 = 0;
            switch (n3 % 5) {
                case 0: {
                    c2 = 9;
                    break;
                }
                case 1: {
                    c2 = 20;
                    break;
                }
                case 2: {
                    c2 = 14;
                    break;
                }
                case 3: {
                    c2 = 51;
                    break;
                }
                default: {
                    c2 = 34;
                }
            }
            cArr3[n3] = (char) (c ^ c2);
        }

        return new String(cArr3).intern();
    }
	
}
