package com.elrorio.inet.lb.subsystems.audit.db;

class EnableFormTask
        implements Runnable {
    final DBLogServiceControllerImpl controller;

    EnableFormTask(DBLogServiceControllerImpl controller) {
        this.controller = controller;
    }

    public void run() {
        DBLogServiceControllerImpl.runEnableForm(this.controller);
    }
}
