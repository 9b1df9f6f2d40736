/*
 * Holds the fixed settings of one synchronization server and opens a new SyncSession for each
 * Connection. Each session gets a random id and the same shared sessions map. configureAgent hands
 * a freshly built agent configuration to the AgentRunner. startServer and stopServer delegate to
 * that runner, and startServer passes this server as its contract.
 */
package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.SyncContext;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentConfigurationFactory;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.Connection;

import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SyncServer implements SyncServerContract {
  private final ApplicationVersion version;
  private final String name;
  private final Path root;
  private final AgentRunner server;
  private final AgentConfigurationFactory agentFactory;
  private final SyncContext context;
  /**
   * Created in the constructor as a ConcurrentHashMap and handed to every session, so it can be
   * read and changed concurrently from several threads.
   */
  private final Map<String, AgentSession> sessions;
  private final SyncSettings settings;
  private final Path workDir;
  private final Path tempDir;

  public SyncServer(ApplicationVersion version, String name, Path root, AgentRunner server, AgentConfigurationFactory agentFactory,
                    SyncContext context, SyncSettings settings, Path workDir, Path tempDir) {
    this.version = version;
    Parameters.assertNotNull(version);

    this.name = name;
    Parameters.assertNotNull(name);
    SyncSession.getFlag();

    this.root = root;
    Parameters.assertNotNull(root);

    this.server = server;
    Parameters.assertNotNull(server);

    this.agentFactory = agentFactory;
    Parameters.assertNotNull(agentFactory);

    this.context = context;
    Parameters.assertNotNull(context);

    this.sessions = new ConcurrentHashMap<>();

    this.settings = settings;
    Parameters.assertNotNull(settings);

    this.workDir = workDir;
    Parameters.assertNotNull(workDir);

    this.tempDir = tempDir;
    Parameters.assertNotNull(tempDir);
    if (Parameters.getFlags() != null) {
      SyncSession.setFlag("ohrS0b");
    }
  }

  public void configureAgent() throws Exception {
    // Builds a new configuration from the factory on each call rather than reusing an earlier one.
    AgentConfiguration configuration = agentFactory.createConfiguration();
    server.configure(configuration);
  }

  public void startServer() throws Exception {
    server.start(this);
  }

  public void stopServer() {
    server.stop();
  }

  @Override
  public SyncSession openSession(Connection connection) throws Exception {
    // A random UUID string gives each session a distinct id without coordinating with sessions
    // that already exist.
    String sessionId = UUID.randomUUID().toString();

    SyncSession syncSession = new SyncSession(sessionId, connection, version, name, root, agentFactory,
      context, sessions, settings, workDir, tempDir);
    // The session is started before it is returned, so callers receive one that is already
    // running, with a listener tied to this server and a null second argument.
    syncSession.start(new SessionListener(this, null));

    return syncSession;
  }
}
