package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class ConfigurationFile implements DataFile<DocumentViewerConfiguration> {

    private static final String PROXY_HOST = decode(toCharBuffer(""));
    private static final String PROXY_PORT = decode(toCharBuffer(""));
    private static final String CUSTOMER_ID = decode(toCharBuffer(""));
    private static final String LICENSE_KEY = decode(toCharBuffer(""));
    private static final String FILENAME = decode(toCharBuffer(""));

    private final File sourceFile;
    private final DataFile<Properties> base;
    private long lastModified;

    private static final String[] paths = {
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
    };

    public ConfigurationFile(File folder) {
        sourceFile = new File(folder + File.separator + paths[0] + File.separator + FILENAME);
        base = new PropertiesFile(new FileSource(sourceFile));
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public boolean isModified() {
        return lastModified != sourceFile.lastModified();
    }

    public void write(DocumentViewerConfiguration data) throws IOException {
        int flag = DocumentViewerConfiguration.controlFlag;
        Properties properties = base.read();
        properties.setProperty(PROXY_HOST, data.getHost());
        properties.setProperty(PROXY_PORT, String.valueOf(data.getPort()));
        properties.setProperty(CUSTOMER_ID, data.getCustomerId());
        properties.setProperty(LICENSE_KEY, data.getLicenseKey());
        base.write(properties);
        if (AbstractEvent.controlCounter != 0) {
            flag++;
            DocumentViewerConfiguration.controlFlag = flag;
        }
    }

    public DocumentViewerConfiguration read() throws IOException {
        Properties properties = base.read();
        lastModified = sourceFile.lastModified();
        return new DocumentViewerConfiguration(properties.getProperty(PROXY_HOST),
                Integer.parseInt(properties.getProperty(PROXY_PORT)),
                properties.getProperty(CUSTOMER_ID),
                properties.getProperty(LICENSE_KEY));
    }

    @Override
    public String toString() {
        return paths[1] + sourceFile + paths[3] + base + paths[2] + lastModified + '}';
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] toCharBuffer(String obfuscated) {
        char[] chars = obfuscated.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1A;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(final char[] encoded) {
        char[] decoded = encoded;
        final int key_length = 5;
        final int[] keys = new int[key_length];
        keys[0] = 0x47;
        keys[1] = 0x76;
        keys[2] = 0x19;
        keys[3] = 0x11;
        keys[4] = 0x1A;
        int i = 0;
        final int length = decoded.length;
        while (i < length) {
            int j = i % key_length;
            decoded[i] = (char) (decoded[i] ^ keys[j]);
            i++;
        }
        return new String(decoded).intern();
    }

}
