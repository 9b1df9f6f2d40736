package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.ServerParameters;

public interface ServerParametersFetchTaskListener {
  void onCompleted(ServerParametersFetchTask task, ServerParameters params);
  void onCancelled(ServerParametersFetchTask task);
}
