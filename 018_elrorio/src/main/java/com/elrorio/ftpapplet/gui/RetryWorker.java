package com.elrorio.ftpapplet.gui;

import com.elrorio.ftpapplet.TransferTask;

import java.util.List;

import javax.swing.SwingWorker;

class RetryWorker extends SwingWorker<Boolean, Void> {

    final WorkerRegistry registry;
    final List errorItems;
    final boolean resumeFlag;

    RetryWorker(WorkerRegistry registry, List errorItems, boolean resumeFlag) {
        this.registry = registry;
        this.errorItems = errorItems;
        this.resumeFlag = resumeFlag;
    }

    @Override
    public Boolean doInBackground() {
        new TransferTask(registry.appContext, errorItems, resumeFlag).run();
        return true;
    }
}
