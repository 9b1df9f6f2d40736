package com.elrorio.inet.lb.subsystems.audit;

import com.elrorio.inet.loadbalancer.LogRecord;

class ResetViewTask implements Runnable {

    final DefaultLogPresenter presenter;

    ResetViewTask(DefaultLogPresenter presenter) {
        this.presenter = presenter;
    }

    public void run() {
        DefaultLogPresenter.getView(presenter).setRefreshEnabled(false);
        DefaultLogPresenter.getView(presenter).showRecords(new LogRecord[0]);
    }
}
