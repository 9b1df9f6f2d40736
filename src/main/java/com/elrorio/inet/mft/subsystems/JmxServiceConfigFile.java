package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class JmxServiceConfigFile
        implements DataFile<JmxServiceConfiguration> {
    public JmxServiceConfigFile(DataSource dataSource, String cryptoKey) {
        this(dataSource, StringCrypter.createBlowfishCrypter(StringTools.encode(cryptoKey, encodedStrings[0])));
    }

    public JmxServiceConfigFile(DataSource dataSource, StringCrypter crypter) {
        this.file = new PropertiesFile(dataSource, crypter, keyPassword);
    }

    public boolean writeAllowed() {
        return file.writeAllowed();
    }

    public boolean readAllowed() {
        return file.readAllowed();
    }

    public void write(JmxServiceConfiguration config) throws IOException {
        Properties p = toProperties(config);
        file.write(p);
    }

    public JmxServiceConfiguration read() throws IOException {
        Properties p = file.read();
        DataProperties dp = new DataProperties(p);
        return fromProperties(dp);
    }

    private Properties toProperties(JmxServiceConfiguration config) {
        DataProperties p = new DataProperties();
        p.setBoolean(keyEnabled, config.isEnabled());
        p.setString(keyHost, config.getHost());
        p.setInteger(keyPort, config.getPort());
        p.setString(keyUsername, config.getUsername());
        p.setString(keyPassword, config.getPassword());
        return p;
    }

    private JmxServiceConfiguration fromProperties(DataProperties p) {
        boolean enabled = p.getBoolean(keyEnabled, false);
        String host = p.getString(keyHost, encodedStrings[1]);
        int port = p.getInteger(keyPort, 9999);
        String username = p.getString(keyUsername, "");
        String password = p.getString(keyPassword, "");
        return new JmxServiceConfiguration(enabled, host, port, username, password);
    }

    // Flips the first character of one-character strings before the main decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String keyEnabled = decodeString(
            toXorChars(""));

    private static final String keyHost = decodeString(
            toXorChars(""));

    private static final String keyPort = decodeString(
            toXorChars(""));

    private static final String keyUsername = decodeString(
            toXorChars(""));

    private static final String keyPassword = decodeString(
            toXorChars(""));

    private final PropertiesFile file;

    private static final String[] encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public static int flag;

}
