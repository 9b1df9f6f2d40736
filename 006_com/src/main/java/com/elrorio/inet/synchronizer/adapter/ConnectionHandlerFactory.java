package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.ConnectionAgent;
import com.elrorio.inet.synchronizer.operation.agent.ConnectionAgentFactory;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class ConnectionHandlerFactory implements ConnectionAgentFactory {
    @Override
    public ConnectionAgent createAgent(SyncRawConnection connection, ExecutorService executor) throws Exception {
        return new ConnectionHandler(connection, executor);
    }
}
