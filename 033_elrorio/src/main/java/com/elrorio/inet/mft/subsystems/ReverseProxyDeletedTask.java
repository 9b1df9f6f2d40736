package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;

class ReverseProxyDeletedTask implements Runnable {
    final ReverseProxyDeletedEvent event;
    final DocumentViewerSubsystem subsystem;

    ReverseProxyDeletedTask(DocumentViewerSubsystem subsystem, ReverseProxyDeletedEvent event) {
        this.subsystem = subsystem;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            DocumentViewerSubsystem.access$100(subsystem, event);
            subsystem.reverseProxyManager.deleteReverseProxy(event.getDomainName(), event.getReverseProxyName());
            subsystem.refresh();
        } catch (Exception e) {
            DocumentViewerSubsystem.access$400(subsystem, e);
        }
    }

}
