package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;

import java.io.IOException;

public interface ConnectionHandler {
  static ConnectionHandler NO_OP = new NoOpConnectionHandler();

  void relay(Connection from, Connection to, boolean original) throws IOException;

  void close(Connection connection) throws IOException;

}
