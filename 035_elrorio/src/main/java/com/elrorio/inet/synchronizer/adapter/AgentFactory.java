package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.Agent;
import com.elrorio.inet.synchronizer.operation.agent.AgentCreator;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class AgentFactory implements AgentCreator {

    private static boolean enabled;

    static {
        if (isEnabled()) {
            setEnabled(true);
        }
    }

    @Override
    public Agent createAgent(SyncRawConnection connection, ExecutorService executor) throws Exception {
        return new AgentConnection(connection, executor);
    }


    public static void setEnabled(boolean enabled) {
        AgentFactory.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

}
