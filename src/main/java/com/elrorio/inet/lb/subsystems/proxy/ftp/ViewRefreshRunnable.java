package com.elrorio.inet.lb.subsystems.proxy.ftp;

class ViewRefreshRunnable implements Runnable
{

    final AbstractProxyRelay target;

    ViewRefreshRunnable( AbstractProxyRelay proxyRelay )
    {
        target = proxyRelay;
    }

    public void run()
    {
        target.runRelay();
    }
}
