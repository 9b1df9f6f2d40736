package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Domain;

class DomainDeleteTask implements Runnable {

    final Domain domain;
    final FailoverService failoverService;

    DomainDeleteTask(FailoverService failoverService, Domain domain) {
        this.failoverService = failoverService;
        this.domain = domain;
    }

    public void run() {
        try {
            failoverService.manager.deleteDomain(domain.getName());
        } catch (Exception e) {
            failoverService.logFailure(e);
        }
    }

}
