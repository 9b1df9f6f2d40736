package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceDescriptor {
    private EmailServiceConfiguration configuration;
    private Properties properties;

    private static final String[] labels = {
            decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")),
    };

    public EmailServiceDescriptor(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public EmailServiceDescriptor() {
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(EmailServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        Assert.notNull(properties);
        this.properties = properties;
    }

    @Override
    public String toString() {
        return labels[1] + configuration + labels[0] + properties + '}';
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte repeating key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
