package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.Agent;
import com.elrorio.inet.synchronizer.operation.agent.AgentFactory;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class SyncAgentFactory implements AgentFactory {

	@Override
	public Agent createAgent(SyncRawConnection syncRawConnection, ExecutorService executorService) throws Exception {
		return new SyncAgent(syncRawConnection, executorService);
	}

}
