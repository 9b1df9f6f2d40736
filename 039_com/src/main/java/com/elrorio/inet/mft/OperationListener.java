package com.elrorio.inet.mft;

public interface OperationListener {
  void onFinished(BaseOperation o);

  void onAborted(BaseOperation o);

  void onError(BaseOperation o, Throwable t);

  void onSkipped(BaseOperation o);
}
