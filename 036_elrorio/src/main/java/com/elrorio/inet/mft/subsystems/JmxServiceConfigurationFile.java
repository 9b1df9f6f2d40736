package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.TypedProperties;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class JmxServiceConfigurationFile implements DataFile<JmxServiceConfiguration> {

    private static final String enabledKey = "";
    private static final String hostKey = "";
    private static final String portKey = "";
    private static final String adminPortKey = "";

    private static final boolean defaultEnabled = false;

    private static final String defaultHost = "";
    private static final int defaultPort = 30050;

    private static final int defaultAdminPort = 30051;

    private final PropertiesFile propertiesFile;

    public static boolean active;

    private static final String outputPrefix = "";

    public JmxServiceConfigurationFile(DataSource source) {
        propertiesFile = new PropertiesFile(source);
    }

    @Override
    public boolean writeAllowed() {
        return propertiesFile.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return propertiesFile.readAllowed();
    }

    @Override
    public void write(JmxServiceConfiguration data) throws IOException {
        Properties properties = toProperties(data);
        propertiesFile.write(properties);
    }

    @Override
    public JmxServiceConfiguration read() throws IOException {
        Properties properties = propertiesFile.read();
        return fromProperties(properties);
    }

    @Override
    public String toString() {
        return outputPrefix + propertiesFile + '}';
    }

    private Properties toProperties(JmxServiceConfiguration service) {
        TypedProperties properties = new TypedProperties();
        properties.setBoolean(enabledKey, service.isEnabled());
        properties.setProperty(hostKey, service.getHost());
        properties.setInt(portKey, service.getPort());
        return properties;
    }

    private JmxServiceConfiguration fromProperties(Properties properties) {
        TypedProperties properties1 = new TypedProperties(properties);
        return new JmxServiceConfiguration(
                properties1.getBoolean(enabledKey, defaultEnabled),
                properties1.getString(hostKey, defaultHost),
                properties1.getInt(portKey, defaultPort),
                properties1.getInt(adminPortKey, defaultAdminPort));
    }
}
