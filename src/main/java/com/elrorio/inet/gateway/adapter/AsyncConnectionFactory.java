package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.agent.AgentConnection;
import com.elrorio.inet.gateway.operation.agent.AgentConnectionFactory;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class AsyncConnectionFactory implements AgentConnectionFactory {

    @Override
    public AgentConnection create(SyncRawConnection syncRawConnection, ExecutorService executorService) throws Exception {
        return new AgentGatewayConnection(syncRawConnection, executorService);
    }
}
