package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;

class ReverseProxyUpdatedTask implements Runnable{
    
    final ReverseProxyUpdatedEvent event;
    final EmailServiceManager service;
    
    ReverseProxyUpdatedTask(EmailServiceManager m, ReverseProxyUpdatedEvent e){
        super();
        service = m;
        event = e;
    }

    public void run() {
        try {
            EmailServiceManager.managerOf(service).storeReverseProxy(
                    event.getDomainName(), event.getReverseProxy());
        } catch (Exception exception) {
            EmailServiceManager.recoverOf(service, exception);
        }
    }
    
}
