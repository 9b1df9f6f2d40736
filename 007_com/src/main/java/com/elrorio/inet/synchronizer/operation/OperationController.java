/*
 * Wires shared services into a runner and turns each incoming connection into a started agent
 * session. The constructor stores the version, instance name, paths, config source, process
 * factory and state store, and builds one concurrent map of active agents. applyConfiguration
 * reads the current agent configuration from the config source and passes it to the runner.
 * startRunner hands this controller to the runner as its Operation2. Every session from
 * createSession gets the same dependencies and the same active-agent map, so agents registered
 * through one session are visible to the others.
 */
package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcessFactory;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigSource;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.RegisteredAgent;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OperationController implements Operation2 {

    private final ApplicationVersion version;
    private final String instanceName;
    private final Path workDir;
    private final ConfigurableOperation runner;
    private final AgentConfigSource agentFactory;
    private final CommandProcessFactory domain;
    private final Map<String, RegisteredAgent> activeAgents;
    private final StateStore stateStore;
    private final Path statePath;
    private final Path logPath;

    public OperationController(
            ApplicationVersion version,
            String instanceName,
            Path workDir,
            ConfigurableOperation runner,
            AgentConfigSource agentFactory,
            CommandProcessFactory domain,
            StateStore stateStore,
            Path statePath,
            Path logPath
    ) {
        Parameters.assertNotNull(version);
        this.version = version;
        Parameters.assertNotNull(instanceName);
        this.instanceName = instanceName;
        Parameters.assertNotNull(workDir);
        this.workDir = workDir;
        Parameters.assertNotNull(runner);
        this.runner = runner;
        Parameters.assertNotNull(agentFactory);
        this.agentFactory = agentFactory;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        // The map is built here rather than injected, so it lives as long as the controller, and
        // ConcurrentHashMap lets sessions read and update it concurrently without extra locking.
        activeAgents = new ConcurrentHashMap<>();
        Parameters.assertNotNull(stateStore);
        this.stateStore = stateStore;
        Parameters.assertNotNull(statePath);
        this.statePath = statePath;
        Parameters.assertNotNull(logPath);
        this.logPath = logPath;

        int[] sessionVersion = AgentSession.getFlags();
        if (!Parameters.isChecked()) AgentSession.setFlags(new int[5]);
    }

    public void applyConfiguration() throws Exception {
        AgentConfiguration configuration = agentFactory.getConfiguration();
        runner.configure(configuration);
    }

    public void startRunner() throws Exception {
        runner.start(this);
    }

    public void stopRunner() {
        runner.stop();
    }

    @Override
    public AgentSession createSession(Connection connection) throws Exception {
        // A random UUID gives each session a distinct id without any counter or coordination
        // between sessions.
        String sessionId = UUID.randomUUID().toString();
        AgentSession session = new AgentSession(
                sessionId,
                connection,
                version,
                instanceName,
                workDir,
                agentFactory,
                domain,
                activeAgents,
                stateStore,
                statePath,
                logPath
        );
        // The session is started with a handler bound to this controller before it is returned, so
        // callers receive a running session; if start throws, no session is returned.
        session.start(new SessionEventHandler(this));
        return session;
    }

}
