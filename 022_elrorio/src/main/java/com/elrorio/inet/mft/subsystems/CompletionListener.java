package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

class CompletionListener extends BusyFlagListener {

    final AdHocReadFileOperation readOperation;

    CompletionListener(AdHocReadFileOperation readOperation, TransferOperation.Listener listener, OperationContext2 transferState) {
        super(readOperation.manager, listener, transferState);
        this.readOperation = readOperation;
    }

    @Override
    public void onComplete(TransferOperation operation) {
        readOperation.manager.completeTransfer(
            AdHocReadFileOperation.getLabel(readOperation),
            AdHocReadFileOperation.getAdvice(readOperation),
            AdHocReadFileOperation.getTransferObject(readOperation),
            AdHocReadFileOperation.getOperationService(readOperation),
            AdHocReadFileOperation.getOperationContext(readOperation),
            AdHocReadFileOperation.getFile(readOperation));
        super.onComplete(operation);
    }

}
