package com.elrorio.inet.synchronizer.operation;

public interface SessionEventListener {

  void onSessionAdded(AdministratorSession session);

  void onSessionRemoved(AdministratorSession session);
}
