package com.elrorio.inet;

import com.elrorio.util.net.connection.Connection;

import java.io.IOException;

final class NoOpConnectionHandler implements ConnectionHandler {

  @Override
  public void relay(Connection from, Connection to, boolean original) {}

  @Override
  public void close(Connection connection) throws IOException {}

}
