package com.elrorio.util.net.ssl;

import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class SSLParametersFile implements DataFile<SSLParameters> {
    private final DataFile<Properties> base;

    public SSLParametersFile(DataSource source) {
        this.base = new PropertiesFile(source);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(SSLParameters p) throws IOException {
        Properties properties = new Properties();
        properties.setProperty(PROVIDER, p.provider);
        properties.setProperty(ALGORITHM, p.algorithm);
        properties.setProperty(KEYSTORE_PROVIDER, p.keystoreProvider);
        base.write(properties);
    }

    public SSLParameters read() throws IOException {
        Properties properties = base.read();
        return new SSLParameters(properties.getProperty(ALGORITHM, SSLParameters.DEFAULT_ALGORITHM).trim(), properties.getProperty(PROVIDER, SSLParameters.DEFAULT_PROVIDER).trim(), properties.getProperty(KEYSTORE_PROVIDER, SSLParameters.DEFAULT_KEYSTORE_PROVIDER));
    }

    @Override
    public String toString() {
        return prefix + base + '}';
    }

    private static final String PROVIDER;
    private static final String ALGORITHM;
    private static final String KEYSTORE_PROVIDER;
    private static final String prefix;

    static {
        prefix = decodeString(decodeChars(""));
        KEYSTORE_PROVIDER = decodeString(decodeChars(""));
        ALGORITHM = decodeString(decodeChars(""));
        PROVIDER = decodeString(decodeChars(""));
    }

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
