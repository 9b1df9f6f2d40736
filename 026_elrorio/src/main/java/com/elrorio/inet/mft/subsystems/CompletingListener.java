package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

class CompletingListener extends TrackingListener {
  final TransferContext context;

  CompletingListener(TransferContext context, TransferOperation.Listener originalListener, OperationContext2 status) {
    super(originalListener, status);
    this.context = context;
  }

  @Override
  public void onComplete(TransferOperation operation) {
    context.service.notifyRetrieved(TransferContext.domainOf(context),
      TransferContext.adviceOf(context),
      TransferContext.objectOf(context),
      TransferContext.sessionOf(context),
      TransferContext.fileOf(context),
      TransferContext.bytesOf(context)
    );
    super.onComplete(operation);
  }
}
