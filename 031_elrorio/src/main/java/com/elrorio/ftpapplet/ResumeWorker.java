package com.elrorio.ftpapplet;

import java.util.List;

import javax.swing.SwingWorker;

class ResumeWorker
        extends SwingWorker<Boolean, Void> {
    final List errorItems;
    final boolean resumeFlag;
    final Options options;

    ResumeWorker(Options options, List errorItems, boolean flag) {
        this.options = options;
        this.errorItems = errorItems;
        this.resumeFlag = flag;
    }

    @Override
    public Boolean doInBackground() {
        TransferRetryTask retryTask = new TransferRetryTask(this.options.transferContext, this.errorItems, this.resumeFlag);
        retryTask.run();
        return true;
    }
}
