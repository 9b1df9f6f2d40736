package com.elrorio.inet.lb.subsystems.gui;

interface TaskListener {
  
  void onStart(PollingPanel panel) throws Exception;

  void onStop(PollingPanel panel) throws Exception;

  void onRetry(PollingPanel panel) throws Exception;

  void onFinish(PollingPanel panel);

}
