package com.elrorio.inet.lb.subsystems.proxy.ftp;

class ServiceRunnable implements Runnable {

    final FtpConfigPresenter service;

    ServiceRunnable(FtpConfigPresenter service) {
        this.service = service;
    }

    public void run() {
        FtpConfigPresenter.loadInBackground(service);
    }
}
