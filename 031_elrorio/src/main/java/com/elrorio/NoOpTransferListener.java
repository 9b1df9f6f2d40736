package com.elrorio;

final class NoOpTransferListener implements TransferListener {
  @Override
  public void onStart(TransferJob transferJob, long resumedFrom) {}
  @Override
  public void onEnd(TransferJob transferJob, long totalTransferred) {}
}
