package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.Agent;
import com.elrorio.inet.synchronizer.operation.agent.AgentFactory;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class AdapterAgentFactory implements AgentFactory {


    public AdapterAgentFactory() {}



    @Override
    public Agent create(final SyncRawConnection connection, ExecutorService executor) throws Exception {
        return new AdapterAgent(connection, executor);
    }
}
