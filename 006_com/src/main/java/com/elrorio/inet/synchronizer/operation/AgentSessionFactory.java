/*
 * Builds and starts agent file sessions over incoming connections and relays configuration and
 * lifecycle calls to an AgentRunner. configure loads an AgentConfiguration from the store and
 * applies it to the runner. start hands this factory to the runner. createSession wraps each
 * Connection in an AgentFileService that receives the factory's settings. Every session created
 * here shares the one activeSessions map built in the constructor.
 */
package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcessFactory;
import com.elrorio.inet.synchronizer.operation.agent.AgentChannel;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigStore;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AgentSessionFactory implements SessionFactory {
    private final ApplicationVersion version;
    private final String agentName;
    private final Path workDirectory;
    private final AgentRunner agentRunner;
    private final AgentConfigStore configurationSource;
    private final CommandProcessFactory model;
    /**
     * Created once per factory and passed to every session, so all sessions see the same map;
     * being a ConcurrentHashMap, it allows them to update it concurrently.
     */
    private final Map<String, AgentChannel> activeSessions;
    private final PathCopierFactory copierFactory;
    private final Path localRoot;
    private final Path remoteRoot;

    public AgentSessionFactory(ApplicationVersion version, String agentName, Path workDirectory, AgentRunner agentRunner, AgentConfigStore configurationSource, CommandProcessFactory model, PathCopierFactory copierFactory, Path localRoot, Path remoteRoot) {
        int[] scratch = AgentFileService.getScratch();
        int[] scratchCopy = scratch;

        // Each argument is checked with Parameters.assertNotNull before it is stored.
        Parameters.assertNotNull(version);
        this.version = version;
        Parameters.assertNotNull(agentName);
        this.agentName = agentName;
        Parameters.assertNotNull(workDirectory);
        this.workDirectory = workDirectory;
        Parameters.assertNotNull(agentRunner);
        this.agentRunner = agentRunner;
        Parameters.assertNotNull(configurationSource);
        this.configurationSource = configurationSource;
        Parameters.assertNotNull(model);
        this.model = model;
        this.activeSessions = new ConcurrentHashMap<>();
        Parameters.assertNotNull(copierFactory);
        this.copierFactory = copierFactory;
        Parameters.assertNotNull(localRoot);
        this.localRoot = localRoot;
        Parameters.assertNotNull(remoteRoot);
        this.remoteRoot = remoteRoot;
        if (Parameters.getGuard() != null) {
            AgentFileService.setScratch(new int[1]);
        }

    }

    public void configure() throws Exception {
        AgentConfiguration configuration = this.configurationSource.loadConfiguration();

        this.agentRunner.applyConfiguration(configuration);
    }

    public void start() throws Exception {
        // Passes this factory as the SessionFactory, which gives the runner access to
        // createSession.
        this.agentRunner.start(this);
    }

    public void stop() {
        this.agentRunner.stop();
    }

    @Override
    public AgentFileService createSession(Connection connection) throws Exception {
        // A random UUID string gives each session its own identifier without any shared counter.
        String sessionId = UUID.randomUUID().toString();
        AgentFileService session = new AgentFileService(sessionId, connection, this.version, this.agentName, this.workDirectory, this.configurationSource, this.model, this.activeSessions, this.copierFactory, this.localRoot, this.remoteRoot);

        // The session is started, with a listener whose callbacks do nothing, before it is
        // returned; if start throws, the exception propagates and no session is returned.
        session.start(new NoOpSessionListener(this, null));
        return session;
    }
}
