package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Domain;

class DomainStartTask implements Runnable {

    final DomainManager domainManager;
    final Domain domain;

    DomainStartTask(DomainManager domainManager, Domain domain) {
        this.domainManager = domainManager;
        this.domain = domain;
    }

    public void run() {
        try {
            domainManager.syncDomain(domain, domainManager.configuration.getIpSubstitutor(), domainManager.configuration.isForceStart());
        } catch (Exception e) {
            domainManager.handleSyncFailure(e);
        }
    }
}
