package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceDescriptor {

    private EmailServiceConfiguration configuration;
    private Properties properties;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public EmailServiceDescriptor(EmailServiceConfiguration configuration, Properties properties){

        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(properties);
        this.properties = properties;
    }

    public EmailServiceDescriptor () {}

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
        return STRINGS[1] + configuration +
                STRINGS[0] + properties +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    // decodes the masked string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
