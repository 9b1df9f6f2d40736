package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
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
    private static final String[] decodedStrings;

    static {
        String[] ss = new String[4];
        CUSTOMER_ID = xorToString(toXorChars(""));
        PROXY_PORT = xorToString(toXorChars(""));
        LICENSE_KEY = xorToString(toXorChars(""));
        FILENAME = xorToString(toXorChars(""));
        PROXY_HOST = xorToString(toXorChars(""));
        ss[0] = xorToString(toXorChars(""));
        ss[1] = xorToString(toXorChars(""));
        ss[2] = xorToString(toXorChars(""));
        ss[3] = xorToString(toXorChars(""));
        decodedStrings = ss;
    }

    public ConfigurationFile(File baseFolder) {
        sourceFile = new File(baseFolder + File.separator + decodedStrings[3] + File.separator + FILENAME);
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
        Properties properties = base.read();
        properties.setProperty(PROXY_HOST, data.getHost());
        properties.setProperty(PROXY_PORT, String.valueOf(data.getPort()));
        properties.setProperty(CUSTOMER_ID, data.getCustomerId());
        properties.setProperty(LICENSE_KEY, data.getLicenseKey());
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

    @Override
    public String toString() {
        return decodedStrings[1] + sourceFile +
               decodedStrings[0] + base +
               decodedStrings[2] + lastModified + '}';
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String xorToString(char[] input) {
            for (int i = 0, length = input.length; length > i; ++i) {
            char c = input[i];
            switch(i % 5) {
                case 0:
                        c ^= 0x73;
                        break;
                case 1:
                        c ^= 0x22;
                        break;
                case 2:
                        c ^= 0x08;
                        break;
                case 3:
                        c ^= 0x0a;
                        break;
                default:
                        c ^= 0x47;
            }
            input[i] = c;
        }
        return new String(input).intern();
    }
}
