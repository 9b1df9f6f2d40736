package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class CleanupTask extends TimerTask {

    final CertificateKeyService service;

    CleanupTask(CertificateKeyService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.refreshAll();
    }
}
