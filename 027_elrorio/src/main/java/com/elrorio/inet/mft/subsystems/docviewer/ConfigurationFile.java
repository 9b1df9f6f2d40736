package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class ConfigurationFile implements DataFile<DocumentViewerConfiguration> {

    private static final String FILENAME;
    private static final String PROXY_HOST;

    private static final String PROXY_PORT;

    private static final String CUSTOMER_ID;

    private static final String LICENSE_KEY;

    private final File sourceFile;
    private final DataFile<Properties> base;
    private long lastModified;

    private static final String[] encodedStrings;

    static {
        String[] strings = new String[4];
        FILENAME = decode(toChars(""));
        PROXY_PORT = decode(toChars(""));
        LICENSE_KEY = decode(toChars(""));
        PROXY_HOST = decode(toChars(""));
        CUSTOMER_ID = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        encodedStrings = strings;
    }

    public ConfigurationFile(File serverRoot) {
        sourceFile = new File(serverRoot + File.separator + encodedStrings[3] + File.separator + FILENAME);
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

    public void write(DocumentViewerConfiguration configuration) throws IOException {
        Properties properties = base.read();
        properties.setProperty(PROXY_HOST, configuration.getHost());
        properties.setProperty(PROXY_PORT, String.valueOf(configuration.getPort()));
        properties.setProperty(CUSTOMER_ID, configuration.getCustomerId());
        properties.setProperty(LICENSE_KEY, configuration.getLicenseKey());
        base.write(properties);
    }

    public DocumentViewerConfiguration read() throws IOException {
        Properties properties = base.read();
        lastModified = sourceFile.lastModified();
        return new DocumentViewerConfiguration(
                properties.getProperty(PROXY_HOST),
                Integer.parseInt(properties.getProperty(PROXY_PORT)),
                properties.getProperty(CUSTOMER_ID),
                properties.getProperty(LICENSE_KEY));
    }

    public String toString() {
        return new StringBuilder().append(encodedStrings[2]).append(sourceFile).append(encodedStrings[0]).append(base)
                .append(encodedStrings[1]).append(lastModified).append('}').toString();
    }

    // single-character strings get an extra mask on their only character
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // decodes an obfuscated string constant with a rotating xor key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
