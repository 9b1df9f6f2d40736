package com.elrorio.inet.mft.subsystems.gui.menu;

import com.elrorio.inet.filetransfer.ServerParameters;

public interface ServerParametersListener {

  void parametersLoaded(ServerParametersTask task, ServerParameters parameters);

  void parametersCancelled(ServerParametersTask task);

}
