package com.elrorio.ftpapplet;

import java.util.List;

import javax.swing.SwingWorker;

class BackgroundRetryTask extends SwingWorker<Boolean, Void> {
    final List errorItems;
    final boolean resumeFlag;
    final TransferTableController controller;

    BackgroundRetryTask(TransferTableController controller, List items, boolean resume) {
        this.controller = controller;
        this.errorItems = items;
        this.resumeFlag = resume;
    }

    public Boolean doInBackground() {
        new ErrorRetryRunner(controller.frame, errorItems, resumeFlag).run();
        return true;
    }
}
