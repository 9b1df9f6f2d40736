package com.elrorio.inet.ssh.connection;

public interface Connection$ConnectionClosedListener {
  public void onConnectionClosed(Connection connection) throws Exception;
}
