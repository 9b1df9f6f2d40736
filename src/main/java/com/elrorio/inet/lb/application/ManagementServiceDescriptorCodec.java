package com.elrorio.inet.lb.application;

import com.elrorio.inet.loadbalancer.ManagementServiceDescriptor;
import com.elrorio.util.DataProperties;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PropertiesCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ManagementServiceDescriptorCodec implements DataCodec<ManagementServiceDescriptor> {

    private static final String hostKey;
    private static final String portKey;
    private static final String timeoutKey;

    private static final String defaultHost = decrypt(toXorChars(""));

    private static final int defaultPort = 10880;
    private static final int defaultTimeout = 30000;

    private final PropertiesCodec propertiesCodec;

    public ManagementServiceDescriptorCodec() {
        propertiesCodec = new PropertiesCodec();
    }

    public ManagementServiceDescriptor read(InputStream inputStream) throws IOException  {
        return fromProperties(propertiesCodec.read(inputStream));
    }

    public void write(ManagementServiceDescriptor managementServiceDescriptor,
                      OutputStream outputStream) throws IOException {
        propertiesCodec.write(toProperties(managementServiceDescriptor), outputStream);
    }

    private Properties toProperties(ManagementServiceDescriptor managementServiceDescriptor) {
        DataProperties properties = new DataProperties();
        properties.setProperty(hostKey, managementServiceDescriptor.getAddress().getHost());
        properties.setProperty(portKey, managementServiceDescriptor.getAddress().getPort());
        properties.setProperty(timeoutKey, managementServiceDescriptor.getTimeoutMillis());
        return properties;
    }

    private ManagementServiceDescriptor fromProperties(Properties properties) throws IOException {
        DataProperties dataProperties = new DataProperties(properties);
        return new ManagementServiceDescriptor(
                dataProperties.getProperty(hostKey, defaultHost),
                dataProperties.getProperty(portKey, defaultPort),
                dataProperties.getProperty(timeoutKey, defaultTimeout));
    }

    static {
        portKey = decrypt(toXorChars(""));

        hostKey = decrypt(toXorChars(""));

        timeoutKey = decrypt(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 6;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(char[] chars) {
        int _length = chars.length;
        for (int i = 0; i < _length; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 70;
                case 1 -> 110;
                case 2 -> 15;
                case 3 -> 81;
                default ->6;
            };
        }
        return new String(chars).intern();
    }
}
