package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;

import java.io.IOException;

/**
 * {@link StreamRelay} that does nothing.
 */
final class NoOpStreamRelay implements StreamRelay {

  @Override
  public void relay(Connection fromConnection, Connection toConnection, boolean direction) {
    // no-op
  }

  @Override
  public void shutdown(Connection connection) throws IOException {
    // no-op
  }
}
