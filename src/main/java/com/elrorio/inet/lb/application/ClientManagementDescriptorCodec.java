package com.elrorio.inet.lb.application;

import com.elrorio.inet.loadbalancer.ClientManagementServiceDescriptor;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.EncryptedPropertiesCodec;
import com.elrorio.util.io.PropertiesCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ClientManagementDescriptorCodec implements DataCodec<ClientManagementServiceDescriptor> {

    private static final String encryptionKey = decodeString(encodeChars(""));
    private static final String hostKey = decodeString(encodeChars(""));
    private static final String portKey = decodeString(encodeChars(""));
    private static final String timeoutKey = decodeString(encodeChars(""));
    private static final String usernameKey = decodeString(encodeChars(""));
    private static final String passwordKey = decodeString(encodeChars(""));
    private static final String defaultHost = decodeString(encodeChars(""));
    private static final int defaultPort = 10880;
    private static final int defaultTimeoutMillis = 30 * 1000;
    private final PropertiesCodec propertiesCodec;

    public ClientManagementDescriptorCodec(String salt) {
        StringCrypter stringCrypter = StringCrypter.createBlowfishCrypter(StringTools.encode(salt, encryptionKey));
        propertiesCodec = new EncryptedPropertiesCodec(stringCrypter, passwordKey);
    }

    public ClientManagementServiceDescriptor read(InputStream inputStream) throws IOException {
        return fromProperties(propertiesCodec.read(inputStream));
    }

    public void write(ClientManagementServiceDescriptor object, OutputStream outputStream) throws IOException {
        propertiesCodec.write(toProperties(object), outputStream);
    }

    private Properties toProperties(ClientManagementServiceDescriptor descriptor) {
        DataProperties props = new DataProperties();
        props.setProperty(hostKey, descriptor.getAddress().getHost());
        props.setProperty(portKey, descriptor.getAddress().getPort());
        props.setProperty(timeoutKey, descriptor.getTimeoutMillis());
        if (descriptor.hasCredentials()) {
            props.setProperty(usernameKey, descriptor.getUsername());
            props.setProperty(passwordKey, descriptor.getPassword());
        }
        return props;
    }

    private ClientManagementServiceDescriptor fromProperties(Properties properties) throws IOException {
        DataProperties props = new DataProperties(properties);
        return new ClientManagementServiceDescriptor(
                props.getProperty(hostKey, defaultHost),
                props.getProperty(portKey, defaultPort),
                props.getProperty(timeoutKey, defaultTimeoutMillis),
                props.getProperty(usernameKey, ""),
                props.getProperty(passwordKey, ""));
    }

    // Reverses the XOR obfuscation of the string constants in place.
    private static String decodeString(char[] source) {
        for (int i = 0; i < source.length; i++) {
            source[i] ^= "5LZA(".charAt(i % 5);
        }
        return (new String(source)).intern();
    }

    private static char[] encodeChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '(';
        }
        return chars;
    }
}
