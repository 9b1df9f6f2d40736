package com.elrorio.inet;

class NoOpTransferProgressListener implements TransferProgressListener {

  @Override
  public void onTransferProgress(final long bytesTransferred) {
  }

}
