package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceDescriptor {
    private EmailServiceConfiguration configuration;
    private Properties properties;

    private static final String[] labels = {xorDecode(toCharsXor("")), xorDecode(toCharsXor(""))};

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
        return labels[0] + configuration +
                labels[1] + properties + '}';
    }

    private static char[] toCharsXor(String message) {
        char[] buffer = message.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 29;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        int endMarker = buffer.length;
        for (int i = 0; endMarker > i; i++) {
            buffer[i] ^= switch (i % 5) {
                case 0: yield 102;
                case 1: yield 84;
                case 2: yield 13;
                case 3: yield 116;
                default: yield 29;
            };
        }

        return new String(buffer).intern();
    }
}
