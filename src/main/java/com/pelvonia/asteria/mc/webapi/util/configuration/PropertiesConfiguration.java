/*
 * Properties file configuration loaded through ResourceManager when constructed and written back
 * to the deploy location. A missing resource is not an error: the properties stay empty and
 * exists() reports false. Subclasses supply comment text through getComments and reach the loaded
 * values through getProperties.
 */
package com.pelvonia.asteria.mc.webapi.util.configuration;

import com.pelvonia.asteria.iframework.res.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class PropertiesConfiguration implements Configuration {

    private String _filename = null;
    private Properties _props = new Properties();
    /**
     * Becomes false only when read gets no stream for the file name.
     */
    private boolean _exists = true;

    public PropertiesConfiguration(String filename) throws ConfigurationException {
        _filename = filename;
        read();
    }

    public boolean exists() {
        return _exists;
    }

    @Override
    public void read() throws ConfigurationException {
        try {
            // try-with-resources accepts a null resource and simply skips closing it, so the null
            // branch below is reached normally.
            try (InputStream stream = ResourceManager.getInstance().getResourceStreamByFileName(_filename, null)) {
                if (stream != null) {
                    _props.load(stream);
                } else {
                    _exists = false;
                }
            }
        } catch (InvalidPropertiesFormatException e) {
            throw new ConfigurationException(5003, getFileName(), e);
        } catch (IOException e) {
            throw new ConfigurationException(5001, getFileName(), e);
        }
    }

    @Override
    public void write() throws ConfigurationException {
        try {
            ResourceManager.getInstance().writeToDeployFileByFileName(_filename, _props, getComments());
        } catch (IOException e) {
            throw new ConfigurationException(5002, getFileName(), e);
        }
    }

    /**
     * Returns null here; subclasses override it to supply the comment passed when writing.
     */
    protected String getComments() {
        return null;
    }

    /**
     * Returns the loaded Properties object itself, so subclass changes to it are what write saves.
     */
    protected Properties getProperties() {
        return _props;
    }

    protected String getFileName() {
        return _filename;
    }
}
