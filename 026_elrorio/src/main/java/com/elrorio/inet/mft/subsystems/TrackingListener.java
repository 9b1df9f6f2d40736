package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

class TrackingListener implements TransferOperation.Listener {

  private final TransferOperation.Listener delegate;
  private final OperationContext2 status;

  TrackingListener(TransferOperation.Listener delegate, OperationContext2 status) {
    this.delegate = delegate;
    this.status = status;
  }


  @Override
  public void onStart(TransferOperation operation) {
    status.transferring = true;
    delegate.onStart(operation);
  }

  @Override
  public void onProgress(TransferOperation operation) {
    delegate.onProgress(operation);
  }

  @Override
  public void onComplete(TransferOperation operation) {
    delegate.onComplete(operation);
    status.transferring = false;
  }

  @Override
  public void onError(TransferOperation operation, Throwable reason) {
    delegate.onError(operation, reason);
    status.transferring = false;
  }
}
