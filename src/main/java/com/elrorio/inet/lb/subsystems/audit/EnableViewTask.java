package com.elrorio.inet.lb.subsystems.audit;

class EnableViewTask implements Runnable {

    final DefaultLogPresenter presenter;

    EnableViewTask(DefaultLogPresenter presenter) {
        this.presenter = presenter;
    }

    public void run() {
        DefaultLogPresenter.getView(presenter).setRefreshEnabled(true);
    }
}
