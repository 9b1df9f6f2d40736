package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;

class ReverseProxyDeleteTask implements Runnable {

    final ReverseProxyDeletedEvent event;
    final EmailServiceManager service;

    ReverseProxyDeleteTask(EmailServiceManager service, ReverseProxyDeletedEvent event) {
        this.service = service;
        this.event = event;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(service).deleteReverseProxy(event.getDomainName(), event.getReverseProxyName());
        } catch (Exception e) {
            EmailServiceManager.recoverOf(service, e);
        }
    }
}
