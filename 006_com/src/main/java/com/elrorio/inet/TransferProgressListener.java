package com.elrorio.inet;

public interface TransferProgressListener {

  TransferProgressListener NO_OP_LISTENER = new NoOpTransferProgressListener();

  void onTransferProgress(long bytesTransferred);

}
