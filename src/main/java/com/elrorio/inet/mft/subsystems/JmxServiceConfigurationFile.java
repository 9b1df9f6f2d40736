package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class JmxServiceConfigurationFile implements DataFile<JmxServiceConfiguration> {

    private static final String enabledKey;
    private static final String hostKey;
    private static final String portKey;
    private static final String usernameKey;
    private static final String passwordKey;
    private final PropertiesFile file;
    public static int flags;
    private static final String[] strings;

    static {
        String[] values = new String[2];
        enabledKey = decodeString(prepareKey(""));
        passwordKey = decodeString(prepareKey(""));
        hostKey = decodeString(prepareKey(""));
        portKey = decodeString(prepareKey(""));
        usernameKey = decodeString(prepareKey(""));
        values[0] = decodeString(prepareKey(""));
        values[1] = decodeString(prepareKey(""));
        strings = values;
    }

    public JmxServiceConfigurationFile(DataSource source, StringCrypter crypter) {
        file = new PropertiesFile(source, crypter, passwordKey);
    }

    public JmxServiceConfigurationFile(DataSource source, String key) {
        this(source, StringCrypter.createBlowfishCrypter(StringTools.encode(key, strings[0])));
    }

    public boolean writeAllowed() {
        return file.writeAllowed();
    }

    public boolean readAllowed() {
        return file.readAllowed();
    }

    public void write(JmxServiceConfiguration configuration) throws IOException {
        Properties properties = toProperties(configuration);
        file.write(properties);
    }

    public JmxServiceConfiguration read() throws IOException {
        Properties properties = file.read();
        return fromProperties(new DataProperties(properties));
    }

    private Properties toProperties(JmxServiceConfiguration configuration) {
        DataProperties properties = new DataProperties();
        properties.setBoolean(enabledKey, configuration.isEnabled());
        properties.setString(hostKey, configuration.getHost());
        properties.setInteger(portKey, configuration.getPort());
        properties.setString(usernameKey, configuration.getUsername());
        properties.setString(passwordKey, configuration.getPassword());
        return properties;
    }

    private JmxServiceConfiguration fromProperties(DataProperties properties) {
        boolean enabled = properties.getBoolean(enabledKey, false);
        String host = properties.getString(hostKey, JmxServiceConfigurationFile.strings[1]);
        int port = properties.getInteger(portKey, 9999);
        String username = properties.getString(usernameKey, "");
        String password = properties.getString(passwordKey, "");
        return new JmxServiceConfiguration(enabled, host, port, username, password);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 127;
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] buf = buffer;
            int position = index;
            char ch = buf[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 'k';
                    break;
                case 1:
                    key = '\t';
                    break;
                case 2:
                    key = '!';
                    break;
                case 3:
                    key = '\f';
                    break;
                default:
                    key = 127;
                    break;
            }
            buf[position] = (char) (ch ^ key);
        }
        return new String(buffer).intern();
    }
}
