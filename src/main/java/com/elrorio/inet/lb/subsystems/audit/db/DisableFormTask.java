package com.elrorio.inet.lb.subsystems.audit.db;

class DisableFormTask
        implements Runnable {
    final DBLogServiceControllerImpl controller;

    DisableFormTask(DBLogServiceControllerImpl controller) {
        this.controller = controller;
    }

    public void run() {
        DBLogServiceControllerImpl.runDisableForm(this.controller);
    }
}
