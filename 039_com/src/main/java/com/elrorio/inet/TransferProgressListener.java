package com.elrorio.inet;

public interface TransferProgressListener {
  
  public static final TransferProgressListener NO_OP = new NoOpProgressListener();
  
  void onTransferProgress(long bytesTransferred);
  
}
