package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;

import java.io.IOException;

/**
 * {@code StreamRelay}s are used to relay data from one {@link Connection} to
 * another.
 */
public interface StreamRelay {

  /**
   * {@code StreamRelay} implementation that does nothing.
   */
  StreamRelay NO_OP = new NoOpStreamRelay();

  /**
   * Relays data from the {@code fromConnection} to the {@code toConnection}.
   * @param fromConnection connection to relay data from
   * @param toConnection connection to relay data to
   * @param direction relay direction flag
   * @throws IOException if an I/O problem occurs
   */
  void relay(Connection fromConnection,
             Connection toConnection,
             boolean direction) throws IOException;

  /**
   * Notifies this {@code StreamRelay} about the shutdown of {@code connection}.
   * @param connection connection being shut down
   * @throws IOException if an I/O problem occurs
   */
  void shutdown(Connection connection) throws IOException;
}
