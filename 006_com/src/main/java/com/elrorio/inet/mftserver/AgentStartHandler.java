package com.elrorio.inet.mftserver;

import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

class AgentStartHandler implements LifecycleListener {
    private final AgentSettings settings;
    private final ApplicationFactory context;

    public AgentStartHandler(AgentSettings settings, ApplicationFactory context) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(context);
        this.context = context;
    }

    public void start() {
        settings.start(this);
    }
    @Override
    public void onStart(AgentSettings agentSettings) {
        agentSettings.beforeStart();
    }

    @Override
    public void onRun(AgentSettings agentSettings) {
        agentSettings.beforeRun();
        try {
            context.getAgent().start(buildConfiguration());
            agentSettings.afterRun();
        } catch (Throwable e) {
            agentSettings.runFailed(e);
            terminate(agentSettings);
        }
    }

    @Override
    public void terminate(AgentSettings agentSettings) {
        System.exit(1); // NOSONAR non zero status code
    }

    private AgentConfiguration buildConfiguration() {
        ConnectionDescriptor first = new ConnectionDescriptor(
                new TransportAddress(settings.getPrimaryHost(), settings.getPrimaryPort()), 0L);

        return new AgentConfiguration(
                StringUtils.isNotEmpty(settings.getSecondaryHost()) ?
                        new ConnectionDescriptor[]{
                                first,
                                new ConnectionDescriptor(
                                        new TransportAddress(settings.getSecondaryHost(), settings.getSecondaryPort()), 0L)
                        } :
                        new ConnectionDescriptor[]{first},
                settings.getUsername(), settings.getPassword(),
                settings.getAgentName(), settings.getConnectionTimeout(), settings.getReconnectDelay()
        );
    }
}
