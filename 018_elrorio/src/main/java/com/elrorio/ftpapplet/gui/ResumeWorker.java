package com.elrorio.ftpapplet.gui;

import com.elrorio.ftpapplet.TransferTask;

import javax.swing.SwingWorker;

class ResumeWorker extends SwingWorker<Boolean, Void> {

    final WorkerRegistry registry;
    final boolean resumeFlag;

    ResumeWorker(WorkerRegistry registry, boolean resumeFlag) {
        this.registry = registry;
        this.resumeFlag = resumeFlag;
    }

    @Override
    public Boolean doInBackground() {
        new TransferTask(registry.appContext, registry.items, resumeFlag).run();
        return true;
    }
}
