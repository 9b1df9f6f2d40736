package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;

class ReverseProxyDeletionTask implements Runnable {

    final FailoverManager failoverManager;
    final ReverseProxyDeletedEvent event;

    ReverseProxyDeletionTask(FailoverManager failoverManager, ReverseProxyDeletedEvent event) {
        this.failoverManager = failoverManager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            failoverManager.assertDomainBelongsToCluster(event);
            failoverManager.managementService.deleteReverseProxy(event.getDomainName(), event.getReverseProxyName());
            failoverManager.fireSynchronizationEvents();
        }
        catch (Exception e) {
            failoverManager.dispatchInvalidEvent(e);
        }
    }
}
