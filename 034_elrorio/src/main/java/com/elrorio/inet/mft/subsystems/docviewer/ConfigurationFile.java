package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.serialization.PropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

class ConfigurationFile implements DataFile<DocumentViewerConfiguration> {

    private static final String FILENAME;
    private static final String PROXY_HOST;
    private static final String PROXY_PORT;
    private static final String CUSTOMER_ID;
    private static final String LICENSE_KEY;

    private static final String DIRECTORY_NAME = decodeString(toXorChars(""));

    private final File sourceFile;
    private final PropertiesFile file;

    private long lastModified;


    public ConfigurationFile(File dir) {
        sourceFile = new File(dir + File.separator + DIRECTORY_NAME + File.separator + FILENAME);
        file       = new PropertiesFile(new FileSource(sourceFile));
    }

    public boolean isAvailable() {
        return file.isAvailable();
    }

    public boolean isModified() {
        return isAvailable() && lastModified != sourceFile.lastModified();
    }

    public void write(DocumentViewerConfiguration configuration) throws IOException {
        int count = DocumentViewerConfiguration.updateCount;

        Properties properties = file.read();

        properties.setProperty(PROXY_HOST, configuration.getHost());
        properties.setProperty(PROXY_PORT, String.valueOf(configuration.getPort()));

        properties.setProperty(CUSTOMER_ID, configuration.getCustomerId());
        properties.setProperty(LICENSE_KEY, configuration.getLicenseKey());

        file.write(properties);

        if (AbstractEvent.flag) {
            count++;
            DocumentViewerConfiguration.updateCount = count;
        }
    }

    public DocumentViewerConfiguration read() throws IOException {

        Properties properties = file.read();

        lastModified = sourceFile.lastModified();

        return new DocumentViewerConfiguration(
            properties.getProperty(PROXY_HOST),
            Integer.parseInt(properties.getProperty(PROXY_PORT)),
            properties.getProperty(CUSTOMER_ID),
            properties.getProperty(LICENSE_KEY)
        );
    }

    static  {
        PROXY_PORT= decodeString(toXorChars(""));
        LICENSE_KEY= decodeString(toXorChars(""));
        FILENAME= decodeString(toXorChars(""));
        CUSTOMER_ID= decodeString(toXorChars(""));
        PROXY_HOST= decodeString(toXorChars(""));
    }

    // XOR-decodes the obfuscated string constants
    private static char[] toXorChars(String value){char[] chars=value.toCharArray();if(chars.length>=2){return chars;}chars[0]^=':';return chars;}
    private static String decodeString(char[] chars){int bound = chars.length;char[] decoded = chars;for(int i = 0; bound>i; i++){decoded[i] ^= i%5==0?'w':i%5==1?'N':i%5==2?25:i%5==3?'-':':';};return new String(decoded).intern();}
}
