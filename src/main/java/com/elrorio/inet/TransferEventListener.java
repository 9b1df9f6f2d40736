package com.elrorio.inet;

import java.util.EventListener;

public interface TransferEventListener extends EventListener {

  void onTransferStarted(NameEvent event);

  void onTransferCompleted(PathEvent event);

  void onTransferFailed(TransferEvent event);

}
