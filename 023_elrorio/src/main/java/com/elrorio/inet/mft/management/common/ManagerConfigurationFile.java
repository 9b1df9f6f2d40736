/*
 * Stores a ManagerConfiguration as a properties file through a DataFile<Properties> built on the
 * given data source. write turns the configuration into five keyed properties and hands them to
 * the base file. read does the reverse and fills in a default for any key that is absent. The
 * property keys, the crypter key material and the toString label are all decoded once at class
 * load by toChars and unmask, and the single CRYPTER is shared by every instance.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class ManagerConfigurationFile implements DataFile<ManagerConfiguration> {

    // constants
    private static final String HOST_KEY = unmask(toChars(""));
    private static final String PORT_KEY = unmask(toChars(""));
    private static final String PASSWORD_KEY = unmask(toChars(""));
    private static final String TIMEOUT_KEY = unmask(toChars(""));
    private static final String LOG_KEY = unmask(toChars(""));

    /**
     * Built once from two masked strings combined by StringTools.encode, and shared by all
     * instances of this class.
     */
    private static final StringCrypter CRYPTER = StringCrypter.createBlowfishCrypter(StringTools.encode(unmask(toChars("")), unmask(toChars(""))));

    // fields
    private final DataFile<Properties> base;

    // masked strings
    private static final String[] strings = new String[] {
            unmask(toChars("")),
            unmask(toChars("")),
    };

    public ManagerConfigurationFile(DataSource dataSource) {
        // The password key is handed to PropertiesFile together with the crypter, which ties that
        // one entry to CRYPTER.
        base = new PropertiesFile(dataSource, CRYPTER, PASSWORD_KEY);
    }

    public boolean writeAllowed() {
        // Both read and write permission are taken from the base file.
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(ManagerConfiguration config) throws IOException {
         base.write(config2Properties(config));
    }

    public ManagerConfiguration read() throws IOException {
        return properties2Config(base.read());
    }

    @Override
    public String toString() {
        return strings[0] + base +
                '}';
    }

    // helpers
    private Properties config2Properties(ManagerConfiguration managerConfig) {
        DataProperties properties = new DataProperties();
        properties.setProperty(HOST_KEY, managerConfig.getHost());
        // DataProperties takes the int port, long timeout and boolean debug directly, so no string
        // conversion is done here.
        properties.setProperty(PORT_KEY, managerConfig.getPort());
        properties.setProperty(PASSWORD_KEY, managerConfig.getPassword());
        properties.setProperty(TIMEOUT_KEY, managerConfig.getConnectionTimeout());
        properties.setProperty(LOG_KEY, managerConfig.getDebug());
        return properties;
    }

    private ManagerConfiguration properties2Config(Properties props) throws IOException {
        DataProperties properties = new DataProperties(props);
        // Values go through the plain constructor, not the setters, so the setter checks are not
        // applied to what is read. For example, a file holding only a host yields port 20880, an
        // empty password, timeout 0 and debug off.
        return new ManagerConfiguration(
                properties.getProperty(HOST_KEY, strings[1]),
                properties.getProperty(PORT_KEY, 20880),
                properties.getProperty(PASSWORD_KEY, ""),
                properties.getProperty(TIMEOUT_KEY, 0),
                properties.getProperty(LOG_KEY, false));
    }

    // static helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'F';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        // Uses the same cycling XOR as ManagerConfiguration but with this class's own five-entry
        // key, so a string masked for one class gives different text when run through another
        // class's unmask.
        int j = 0;
        for (int k = chars.length; j < k; j++) {
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x5B, 0x63, 0x6D,
                    0x5D, 0x46,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }
}
