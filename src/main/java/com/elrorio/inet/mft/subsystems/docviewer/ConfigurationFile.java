package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class ConfigurationFile implements DataFile<DocumentViewerConfiguration> {

    //region Constants
    private static final String FILENAME;
    private static final String CUSTOMER_ID;
    private static final String LICENSE_KEY;
    private static final String PROXY_HOST;
    private static final String PROXY_PORT;
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
        };
        CUSTOMER_ID = 												fromXorChars(toXorChars(""));
        FILENAME = 													fromXorChars(toXorChars(""));
        LICENSE_KEY = 												fromXorChars(toXorChars(""));
        PROXY_HOST = 												fromXorChars(toXorChars(""));
        PROXY_PORT = 												fromXorChars(toXorChars(""));
    }
    //endregion

    //region Members
    private final File sourceFile;
    private final DataFile<Properties> base;
    private long lastModified;
    //endregion

    //region Constructors
    public ConfigurationFile(File dir) {
        sourceFile = new File(dir + File.separator + encodedStrings[3] + File.separator + FILENAME);
        base = new PropertiesFile(new FileSource(sourceFile));
    }
    //endregion

    //region DataFile Methods
    @Override
    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return base.readAllowed();
    }

    public boolean isModified() {
        return lastModified != sourceFile.lastModified();
    }

    @Override
    public void write(DocumentViewerConfiguration conf) throws IOException {
        Properties props = base.read();
        props.setProperty(PROXY_HOST, conf.getHost());
        props.setProperty(PROXY_PORT, String.valueOf(conf.getPort()));
        props.setProperty(CUSTOMER_ID, conf.getCustomerId());
        props.setProperty(LICENSE_KEY, conf.getLicenseKey());

        base.write(props);
    }

    @Override
    public DocumentViewerConfiguration read() throws IOException {
        Properties props = base.read();
        lastModified = sourceFile.lastModified();
        return new DocumentViewerConfiguration(props.getProperty(PROXY_HOST),
                                               Integer.parseInt(props.getProperty(PROXY_PORT)),
                                               props.getProperty(CUSTOMER_ID),
                                               props.getProperty(LICENSE_KEY));
    }
    //endregion

    //region Object Methods
    @Override
    public String toString() {
        return encodedStrings[0] + sourceFile +
               encodedStrings[1] + base +
               encodedStrings[2] + lastModified +
               '}';
    }
    //endregion

    //region Helper Methods
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x54);
        }
        return chars;
    }

    private static String fromXorChars(char chars[]) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0: xor = 0x78; break;
                case 1: xor = 0x35; break;
                case 2: xor = 0x62; break;
                case 3: xor = 0x5d; break;
                default: xor = 0x54;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
    //endregion

}
