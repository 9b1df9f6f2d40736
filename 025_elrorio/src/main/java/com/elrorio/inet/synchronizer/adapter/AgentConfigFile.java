package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationProvider;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class AgentConfigFile implements AgentConfigurationProvider {

    private final Path path;
    private static Parameters[] markers;

    static {
        if (getMarkers() == null) {
            setMarkers(new Parameters[2]);
        }
    }

    public AgentConfigFile(Path path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public AgentConfiguration load() throws WrappedException {
        getMarkers();
        AgentConfiguration configuration;
        try {
            ConfigurationProperties properties = ConfigurationProperties.forFile(path);

            configuration = new AgentConfiguration(
                    AgentConfigKeys.SERVER_DESCRIPTOR.get(properties),
                    AgentConfigKeys.USERNAME.get(properties),
                    AgentConfigKeys.PASSWORD.get(properties),
                    AgentConfigKeys.CONNECTION_ATTEMPT_INTERVAL.get(properties),
                    AgentConfigKeys.ROOT_PATH.get(properties),
                    AgentConfigKeys.NATIVE_PROCESS_ALLOWED.get(properties)
            );
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
        if (Parameters.getMarks() != null) {
            setMarkers(new Parameters[3]);
        }
        return configuration;
    }

    @Override
    public void save(AgentConfiguration configuration) throws WrappedException {
        Parameters[] currentMarkers = getMarkers();
        try {
            ConfigurationProperties properties = new ConfigurationProperties();

            AgentConfigKeys.SERVER_DESCRIPTOR.put(configuration.connectionDescriptor, properties);
            AgentConfigKeys.USERNAME.put(configuration.username, properties);
            AgentConfigKeys.PASSWORD.put(configuration.password, properties);
            AgentConfigKeys.CONNECTION_ATTEMPT_INTERVAL.put(configuration.connectionAttemptInterval, properties);
            AgentConfigKeys.ROOT_PATH.put(configuration.rootPath, properties);
            AgentConfigKeys.NATIVE_PROCESS_ALLOWED.put(configuration.nativeProcessExecutionAllowed, properties);

            ConfigurationProperties.toFile(properties, path);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
        if (currentMarkers == null) {
            Parameters.setMarks(new String[1]);
        }
    }

    public static void setMarkers(Parameters[] markers) {
        AgentConfigFile.markers = markers;
    }

    public static Parameters[] getMarkers() {
        return markers;
    }
}
