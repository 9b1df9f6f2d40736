package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.agent.AgentConfiguration;
import com.elrorio.inet.gateway.operation.agent.AgentConfigurationRepository;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ServiceException;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionDescriptor;

import java.nio.file.Path;

public class AgentConfigurationStore implements AgentConfigurationRepository {

    private final Path path;

    public AgentConfigurationStore(Path path) {
        Preconditions.checkNotNull(path);
        this.path = path;
    }

    @Override
    public AgentConfiguration load() throws ServiceException {
        try {
            ConfigurationProperties properties = ConfigurationProperties.forFile(path);
            return new AgentConfiguration(
                (ConnectionDescriptor) AgentProperty.SERVER_DESCRIPTOR.get(properties),
                (Integer) AgentProperty.SERVER_SOCKET_BUFFER_SIZE.get(properties),
                (Integer) AgentProperty.CLIENT_SOCKET_BUFFER_SIZE.get(properties),
                (String) AgentProperty.USERNAME.get(properties),
                (String) AgentProperty.PASSWORD.get(properties),
                (Time) AgentProperty.CONNECTION_ATTEMPT_INTERVAL.get(properties),
                (Integer) AgentProperty.TCP_BUFFER_SIZE.get(properties)
            );
        } catch (Exception e) {
            throw ServiceException.wrap(e);
        }
    }

    @Override
    public void save(AgentConfiguration configuration) throws ServiceException {
        try {
            ConfigurationProperties properties = new ConfigurationProperties();

            AgentProperty.SERVER_DESCRIPTOR.put(configuration.connectionDescriptor, properties);
            AgentProperty.SERVER_SOCKET_BUFFER_SIZE.put(configuration.serverSocketBufferSizeBytes, properties);
            AgentProperty.CLIENT_SOCKET_BUFFER_SIZE.put(configuration.clientSocketBufferSizeBytes, properties);
            AgentProperty.USERNAME.put(configuration.username, properties);
            AgentProperty.PASSWORD.put(configuration.password, properties);
            AgentProperty.CONNECTION_ATTEMPT_INTERVAL.put(configuration.connectionAttemptInterval, properties);
            AgentProperty.TCP_BUFFER_SIZE.put(configuration.tcpBufferSizeBytes, properties);

            ConfigurationProperties.toFile(properties, path);
        } catch (Exception e) {
            throw ServiceException.wrap(e);
        }
    }
}
