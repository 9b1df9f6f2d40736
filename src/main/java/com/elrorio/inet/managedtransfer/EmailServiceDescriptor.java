package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceDescriptor {

    private EmailServiceConfiguration configuration;
    private Properties properties;
    private static final String[] TEXTS = {decode(toChars("")), decode(toChars(""))};

    public EmailServiceDescriptor() {
    }

    public EmailServiceDescriptor(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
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
        return TEXTS[1] + configuration +
                TEXTS[0] + properties +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
