package com.elrorio.inet.mft.subsystems.gui.operation;

public interface SessionListener {

  void onSessionDone(SetAccessRulesTask setAccessRulesTask);

  void onSessionFailed(SetAccessRulesTask setAccessRulesTask);

}
