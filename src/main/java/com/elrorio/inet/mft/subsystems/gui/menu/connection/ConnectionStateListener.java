package com.elrorio.inet.mft.subsystems.gui.menu.connection;

public interface ConnectionStateListener {

  void accepted(ConnectionState state);

  void declined(ConnectionState state);

}
