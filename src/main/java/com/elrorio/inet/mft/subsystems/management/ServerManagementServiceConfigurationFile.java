package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class ServerManagementServiceConfigurationFile implements DataFile<ServerManagementServiceConfiguration>
{

    private static final String HOST_KEY = decrypt(toXorChars(""));
    private static final String PORT_KEY = decrypt(toXorChars(""));
    private static final String DEFAULT_HOST = decrypt(toXorChars(""));
    private static final String TIMEOUT_KEY = decrypt(toXorChars(""));
    private static final int DEFAULT_PORT = 10880;
    private static final int DEFAULT_TIMEOUT = 60000;

    private final DataFile<Properties> base;
    private static final String TOSTRING_PREFIX = decrypt(toXorChars(""));

    public ServerManagementServiceConfigurationFile(DataSource dataSource)
    {
        base = new PropertiesFile(dataSource);
    }

    public boolean writeAllowed()
    {
        return base.writeAllowed();
    }

    public boolean readAllowed()
    {
        return base.readAllowed();
    }

    public void write(ServerManagementServiceConfiguration config) throws IOException
    {
        base.write(config2Properties(config));
    }

    public ServerManagementServiceConfiguration read() throws IOException
    {
        return properties2Config(base.read());
    }

    @Override
    public String toString()
    {
        return TOSTRING_PREFIX +
            base + '}';
    }

    private Properties config2Properties(ServerManagementServiceConfiguration config)
    {
        DataProperties properties = new DataProperties();
        properties.setProperty(HOST_KEY, config.getHost());
        properties.setProperty(PORT_KEY, config.getPort());
        properties.setProperty(TIMEOUT_KEY, config.getConnectionTimeoutMillis());
        return properties;
    }

    private ServerManagementServiceConfiguration properties2Config(Properties properties) throws IOException
    {
        DataProperties dataProperties = new DataProperties(properties);
        String host = dataProperties.getProperty(HOST_KEY, DEFAULT_HOST);
        int port = dataProperties.getProperty(PORT_KEY, DEFAULT_PORT);
        long timeout = dataProperties.getProperty(TIMEOUT_KEY, DEFAULT_TIMEOUT);
        return new ServerManagementServiceConfiguration(host, port, timeout);
    }

    // First pass of the string decoding: single-character strings get an extra XOR.
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 'O';
        }
        return chars;
    }

    // Second pass: XOR with a repeating five-character key.
    private static String decrypt(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= '@';
                    break;
                case 1:
                    chars[i] ^= 'j';
                    break;
                case 2:
                    chars[i] ^= 'Q';
                    break;
                case 3:
                    chars[i] ^= 'w';
                    break;
                default:
                    chars[i] ^= 'O';
            }
        }
        return new String(chars).intern();
    }

}
