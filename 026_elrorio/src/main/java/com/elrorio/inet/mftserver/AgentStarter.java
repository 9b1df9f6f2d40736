package com.elrorio.inet.mftserver;

import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

class AgentStarter implements ManagementListener {

	private final ManagementEvent settings;
	private final ApplicationFactory context;

	public AgentStarter(ManagementEvent settings, ApplicationFactory context) {
		Parameters.assertNotNull(settings);
		this.settings = settings;
		Parameters.assertNotNull(context);
		this.context = context;
	}

	public void start() {
		settings.addListener(this);
	}

	@Override
	public void handleStarted(ManagementEvent settings) {
		settings.notifyStarted();
	}

	@Override
	public void handleStopped(ManagementEvent settings) {
		settings.notifyAgentStarting();

		try {
			context.getAgent().start(buildConfiguration());
			settings.notifyAgentStarted();
		} catch (Throwable e) {
			settings.notifyFailure(e);
			handleFailed(settings);
		}
	}

	@Override
	public void handleFailed(ManagementEvent settings) {
		System.exit (1);
	}

	private AgentConfiguration buildConfiguration() {
		ConnectionDescriptor primaryConn = new ConnectionDescriptor(new TransportAddress(settings.getHost(), settings.getPort()), 0L);

		return new AgentConfiguration(StringUtils.isNotEmpty(settings.getBackupHost()) ? new ConnectionDescriptor[]{primaryConn, new ConnectionDescriptor (new TransportAddress (settings.getBackupHost (), settings.getBackupPort ()), 0L)} : new ConnectionDescriptor[]{primaryConn},
						settings.getAgentName(), settings.getUsername(), settings.getPassword(), settings.getReconnectDelay(), settings.getTimeout());
	}
}
