package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Properties;

public class ServerManagementServiceConfigurationFile implements DataFile<ServerManagementServiceConfiguration> {

    private final DataFile<Properties> propertiesFile;

    public ServerManagementServiceConfigurationFile(DataSource source) {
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
    public void write(ServerManagementServiceConfiguration serverManagementServiceConfiguration) throws IOException {
        propertiesFile.write(toProperties(serverManagementServiceConfiguration));
    }

    @Override
    public ServerManagementServiceConfiguration read() throws IOException {
        return fromProperties(propertiesFile.read());
    }

    private Properties toProperties(ServerManagementServiceConfiguration serverManagementServiceConfiguration) {
        Properties properties = new Properties();
        ServerManagementServiceProperty.BIND_ADDRESS.set(properties, serverManagementServiceConfiguration.getAddress());
        Time connectionTimeout = Time.millis(serverManagementServiceConfiguration.getConnectionTimeoutMillis());
        ServerManagementServiceProperty.CONNECTION_TIMEOUT.set(properties, connectionTimeout);
        return properties;
    }

    private ServerManagementServiceConfiguration fromProperties(Properties properties) throws IOException {
        InetSocketAddress address = (InetSocketAddress) ServerManagementServiceProperty.BIND_ADDRESS.of(properties);
        Time timeout = (Time) ServerManagementServiceProperty.CONNECTION_TIMEOUT.of(properties);
        return new ServerManagementServiceConfiguration(address, timeout, 0);
    }
}
