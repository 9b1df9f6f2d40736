package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;

class ReverseProxyUpdateTask
        implements Runnable
{

    final ReverseProxyUpdatedEvent event;
    final FailoverManager failoverManager;

    ReverseProxyUpdateTask(FailoverManager failoverManager, ReverseProxyUpdatedEvent event)
    {
        this.failoverManager = failoverManager;
        this.event = event;
    }

    @Override
    public void run()
    {
        try
        {
            FailoverManager.applyReverseProxyUpdate(failoverManager, event);
            failoverManager.managementService.storeReverseProxy(event.getDomainName(), event.getReverseProxy());
            failoverManager.fireSynchronizationEvents();
        }
        catch(Exception e)
        {
            FailoverManager.logReverseProxyError(failoverManager, e);
        }
    }
}
