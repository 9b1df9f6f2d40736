package com.elrorio.inet.mft.management.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.serialization.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class ManagerConfigurationFile implements DataFile<ManagerConfiguration> {

    private static final String HOST_KEY;
    static {
        HOST_KEY = xorDecode(toXorChars(""));
        PORT_KEY = xorDecode(toXorChars(""));
        PASSWORD_KEY = xorDecode(toXorChars(""));
        TIMEOUT_KEY = xorDecode(toXorChars(""));
        LOG_KEY = xorDecode(toXorChars(""));
        CONNECTION_NAME_KEY = xorDecode(toXorChars(""));
        PROMPT_FOR_PASSWORD_KEY = xorDecode(toXorChars(""));
        PROMPT_FOR_CONNECTION_KEY = xorDecode(toXorChars(""));
    }
	private static final String PORT_KEY;
	private static final String PASSWORD_KEY;
    private static final String TIMEOUT_KEY;
    private static final String LOG_KEY;
    private static final String CONNECTION_NAME_KEY;
    private static final String PROMPT_FOR_PASSWORD_KEY;
    private static final String PROMPT_FOR_CONNECTION_KEY;
    private static final StringCrypter CRYPTER =
        StringCrypter.createBlowfishCrypter(StringTools.encode(xorDecode(toXorChars("")), xorDecode(toXorChars(""))));

	private final DataFile<Properties> base;

	public ManagerConfigurationFile(DataSource library) {
		base = new PropertiesFile(library, CRYPTER, PASSWORD_KEY);
	}

	public boolean writeAllowed() {
		return base.writeAllowed();
	}

	public boolean readAllowed() {
		return base.readAllowed();
	}

	public void write(ManagerConfiguration config) throws IOException {
		base.write(config2Properties(config));
	}

	public ManagerConfiguration read() throws IOException {
		return properties2Config(base.read());
	}

	@Override
	public String toString() {
		return defaults[0] + base + '}';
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
		ManagerConfiguration configuration = new ManagerConfiguration();
		configuration.setHost(dataProperties.getProperty(HOST_KEY, defaults[1]));
		configuration.setPort(dataProperties.getProperty(PORT_KEY, 20880));
		configuration.setPassword(dataProperties.getProperty(PASSWORD_KEY, ""));
        configuration.setConnectionTimeout(dataProperties.getProperty(TIMEOUT_KEY, 0));
        configuration.setDebug(dataProperties.getProperty(LOG_KEY, false));
		configuration.setConnectionName(dataProperties.getProperty(CONNECTION_NAME_KEY, defaults[2]));
		configuration.setPromptForPassword(dataProperties.getProperty(PROMPT_FOR_PASSWORD_KEY, false));
		configuration.setPromptForConnection(dataProperties.getProperty(PROMPT_FOR_CONNECTION_KEY, false));
		return configuration;
	}

    // Flips the first character of a one-character string.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 120);
        return chars;
    }

    // Masks each character with a key that repeats every five positions.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len$ = chars.length; i < len$; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 120;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

private static final String[] defaults = new String[]{
  xorDecode(toXorChars("")),
  xorDecode(toXorChars("")),
  xorDecode(toXorChars(""))
};

}
