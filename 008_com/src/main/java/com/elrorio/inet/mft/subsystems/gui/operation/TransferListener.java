package com.elrorio.inet.mft.subsystems.gui.operation;

public interface TransferListener {

  void onTransferDone(TestReverseProxyTask testReverseProxyTask);

  void onTransferFailed(TestReverseProxyTask testReverseProxyTask);

}
