package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

class CompletingListener extends FlaggingListener {

    private final TransferJob job;

    CompletingListener(TransferJob job, TransferOperation.Listener delegate, TransferSession task) {
        super(delegate, task);
        this.job = job;
    }

    @Override
    public void onComplete(TransferOperation operation) {
        job.service.onTransferComplete(job.source, job.direction, job.local, job.remote, job.session, job.totals);
        super.onComplete(operation);
    }
}
