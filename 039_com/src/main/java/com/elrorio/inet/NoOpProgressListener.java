package com.elrorio.inet;

/**
 * No Op progress listener
 */
final class NoOpProgressListener implements TransferProgressListener {
  
  @Override
  public void onTransferProgress(long bytesTransferred) { }
  
}
