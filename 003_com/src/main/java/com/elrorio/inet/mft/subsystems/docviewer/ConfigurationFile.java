package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.serialization.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class ConfigurationFile
implements DataFile<DocumentViewerConfiguration> {

    private static final String FILENAME = decode(toChars(""));

    private static final String PROXY_HOST = decode(toChars(""));
    private static final String PROXY_PORT = decode(toChars(""));
    private static final String LICENSE_KEY = decode(toChars(""));
    private static final String CUSTOMER_ID = decode(toChars(""));

    private final File sourceFile;
    private final DataFile<Properties> base;

    private long lastModified;

    public ConfigurationFile(File systemDir) {
        sourceFile = new File(systemDir +
                              File.separator +
                              paths[0] +
                              File.separator +
                              FILENAME);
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

    public void write(
        DocumentViewerConfiguration configuration)
        throws IOException {
        boolean guard = DocumentViewerConfiguration.guard;
        Properties props = base.read();
        props.setProperty(PROXY_HOST, configuration.getHost());
        props.setProperty(PROXY_PORT, String.valueOf(configuration.getPort()));
        props.setProperty(CUSTOMER_ID, configuration.getCustomerId());
        props.setProperty(LICENSE_KEY, configuration.getLicenseKey());
        base.write(props);
        if (AbstractEvent.guard) {
            DocumentViewerConfiguration.guard = !guard;
        }
    }

    public DocumentViewerConfiguration read() throws IOException {
        Properties props = base.read();
        lastModified = sourceFile.lastModified();
        return
            new DocumentViewerConfiguration(
                props.getProperty(PROXY_HOST),
                Integer.parseInt(props.getProperty(PROXY_PORT)),
                props.getProperty(CUSTOMER_ID),
                props.getProperty(LICENSE_KEY)
            );
    }

    @Override
    public String toString() {
        return paths[3] + sourceFile + paths[2] + base + paths[1] + lastModified + '}';
    }

    private static final String[] paths = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 117;
        return c;
    }

    // XOR-decodes a string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int c = 0, d = chars.length; c < d; c++) {
            chars[c] ^= (((c % 5) == 0 ? 109 :
                          (c % 5) == 1 ? 67  :
                          (c % 5) == 2 ? 88  :
                          (c % 5) == 3 ? 113 : 117));
        }
        final String s = new String(chars); return s.intern();
    }

}
