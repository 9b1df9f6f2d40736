package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.AgentConfigSource;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.UtilException;
import com.elrorio.util.net.ConnectionDescriptor;

import java.nio.file.Path;

public class AgentConfigurationStore implements AgentConfigSource {

    private final Path configPath;

    public AgentConfigurationStore(Path configPath) {
        Parameters.assertNotNull(configPath);
        this.configPath = configPath;
    }

    @Override
    public AgentConfiguration read() throws UtilException {
        int guard = guardValue();
        AgentConfiguration result;
        try {
            ConfigurationProperties properties = ConfigurationProperties.forFile(configPath);
            result = new AgentConfiguration((ConnectionDescriptor) AgentKeys.SERVER_DESCRIPTOR.get(properties),
                    (String) AgentKeys.USERNAME.get(properties), (String) AgentKeys.PASSWORD.get(properties),
                    (Time) AgentKeys.CONNECTION_ATTEMPT_INTERVAL.get(properties), (String) AgentKeys.ROOT_PATH.get(properties),
                    (Boolean) AgentKeys.NATIVE_PROCESS_ALLOWED.get(properties));
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
        if (Parameters.primaryFlag()) {
            guard += 1;
            setState(guard);
        }
        return result;
    }

    @Override
    public void write(AgentConfiguration agentConfiguration) throws UtilException {
        int last = getState();
        try {
            ConfigurationProperties properties = new ConfigurationProperties();
            AgentKeys.SERVER_DESCRIPTOR.put(agentConfiguration.connectionDescriptor, properties);
            AgentKeys.USERNAME.put(agentConfiguration.username, properties);
            AgentKeys.PASSWORD.put(agentConfiguration.password, properties);
            AgentKeys.CONNECTION_ATTEMPT_INTERVAL.put(agentConfiguration.connectionAttemptInterval, properties);
            AgentKeys.ROOT_PATH.put(agentConfiguration.rootPath, properties);
            AgentKeys.NATIVE_PROCESS_ALLOWED.put(agentConfiguration.nativeProcessExecutionAllowed, properties);
            ConfigurationProperties.toFile(properties, configPath);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
        if(last != 0) {
            Parameters.setPrimaryFlag(!Parameters.secondaryFlag());
        }
    }

    public static void setState(int state) {
        AgentConfigurationStore.state = state;
    }

    public static int getState() {
        return AgentConfigurationStore.state;
    }

    private static int state;

    static {
        if (getState() != 0) {
            setState(101);
        }
    }

    public static int guardValue() {
        int ordinal;
        if (getState() == 0) {
            ordinal = 113;
        } else {
            ordinal = 0;
        }
        return ordinal;
    }

}
