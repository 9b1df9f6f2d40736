package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;

class ReverseProxyDeleteTask implements Runnable {
    final ReverseProxyDeletedEvent event;
    final DomainManager domainManager;

    ReverseProxyDeleteTask(DomainManager domainManager,
                           ReverseProxyDeletedEvent event) {
        this.domainManager = domainManager;
        this.event = event;
    }

    public void run() {
        try {
            domainManager.manager.deleteReverseProxy(event.getDomainName(), event.getReverseProxyName());
        } catch (Exception ex) {
            domainManager.handleSyncFailure(ex);
        }
    }
}
