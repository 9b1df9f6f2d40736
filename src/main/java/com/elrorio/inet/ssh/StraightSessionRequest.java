package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * The StraightSessionRequest class is
 * designed for internal use only.
 */
public final class StraightSessionRequest extends SessionRequest {
  /**
   * Creates new StraightSessionRequest object.
   *
   * @param windowSize window size in bytes.
   * @param packetSize max packet size in bytes.
   */
  public StraightSessionRequest(int windowSize, int packetSize) {
    // Window and packet sizes are stored by the parent and passed unchanged to openSession when
    // the request runs.
    super(windowSize, packetSize);
  }

  /**
   * Creates new StraightSessionRequest object.
   *
   */
  public StraightSessionRequest() {
    super();
  }

  /**
   * Executes session request using specifed connection client.
   *
   * @param connectionClient client to use for execution.
   *
   * @exception IOException             indicates IO problems.
   * @exception ConnectionException     indicates channel opening failure.
   */
  public synchronized void execute(ConnectionClient connectionClient)
      throws IOException, ConnectionException {
    // A null client is rejected before any channel is opened. Each call opens a new session and
    // replaces the previously stored channel.
    Assert.notNull(connectionClient);
    channel = connectionClient.openSession(windowSize, packetSize);
  }
}
