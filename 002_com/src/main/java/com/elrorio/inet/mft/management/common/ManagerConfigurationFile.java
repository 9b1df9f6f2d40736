/*
 * Stores a ManagerConfiguration as a properties file and reads it back, wrapping a PropertiesFile
 * that does the actual I/O. write converts the configuration into DataProperties under five fixed
 * keys, and read converts the loaded Properties back, filling gaps with defaults. The file source
 * is transactional when a FileResourceManager is given and plain otherwise. The password key is
 * handed to PropertiesFile together with a Blowfish crypter that is built once for the class.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.serialization.PropertiesFile;
import com.elrorio.util.serialization.TransactedFileSource;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.transaction.file.FileResourceManager;

/**
 * Manager configuration file.
 */
public class ManagerConfigurationFile implements DataFile {

    //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------

    private static final String HOST_KEY = "host";
    private static final String PORT_KEY = "port";
    private static final String PASSWORD_KEY = "password";
    private static final String TIMEOUT_KEY = "timeout";
    /**
     * Key under which the debug flag is stored.
     */
    private static final String LOG_KEY = "log";
    /**
     * Built once per class from the UTF-8 bytes of a fixed string and shared by every instance.
     */
    private static final StringCrypter CRYPTER = StringCrypter.createBlowfishCrypter(StringTools.encode(
            "<manager-config-key>",
            "UTF-8"
    ));

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

    private final DataFile file;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public ManagerConfigurationFile(String file, FileResourceManager frm) {
        FileSource fileSource;

        // A null resource manager selects a plain FileSource; otherwise reads and writes go
        // through that manager's transactions.
        fileSource = frm != null ? new TransactedFileSource(file, frm) : new FileSource(file);
        // The password key is the only key named alongside the crypter.
        this.file = new PropertiesFile(fileSource, new String[] { PASSWORD_KEY }, CRYPTER);
    }

    public boolean isAvailable() {
        return file.isAvailable();
    }

    public void write(Object data) throws IOException {
        // Callers must pass a ManagerConfiguration; any other object throws ClassCastException
        // before anything is written.
        file.write(config2Properties((ManagerConfiguration) data));
    }

    public Object read() throws IOException {
        return properties2Config((Properties) file.read());
    }

    //------------------------------------------
    // Utility
    //------------------------------------------

    private Properties config2Properties(ManagerConfiguration config) {
        DataProperties result;

        result = new DataProperties();
        result.setProperty(HOST_KEY, config.getHost());
        result.setProperty(PORT_KEY, config.getPort());
        result.setProperty(PASSWORD_KEY, config.getPassword());
        result.setProperty(TIMEOUT_KEY, config.getConnectionTimeout());
        result.setProperty(LOG_KEY, config.getDebug());

        return result;
    }

    private ManagerConfiguration properties2Config(Properties data) throws IOException {
        DataProperties input;

        input = new DataProperties(data);
        return new ManagerConfiguration(
                input.getProperty(HOST_KEY, "127.0.0.1"),
                input.getProperty(PORT_KEY, 20880),
                input.getProperty(PASSWORD_KEY, ""),
                input.getProperty(TIMEOUT_KEY, 0),
                input.getProperty(LOG_KEY, false)
        );
    }
}
