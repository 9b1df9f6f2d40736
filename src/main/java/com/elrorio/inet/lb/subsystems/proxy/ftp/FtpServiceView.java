package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface FtpServiceView
{

    void setHostItems( String[] items );

    void setStrategyItems( String[] items );

    void setHostEnabled( boolean enabled );

    void setClusterItems( String[] items );

    java.lang.String getHost();

    void setHost( java.lang.String host );

    void setHostEnabled2( boolean enabled );

    int getPort();

    void setPort( int port );

    void setPortEnabled( boolean enabled );

    boolean isClusterMode();

    void setClusterMode( boolean enabled );

    void setClusterEnabled( boolean enabled );

    java.lang.String getClusterName();

    void setClusterName( java.lang.String clusterName );

    void setClusterNameEnabled( boolean enabled );

    java.lang.String getRemoteHost();

    void setRemoteHost( java.lang.String remoteHost );

    void setRemoteHostEnabled( boolean enabled );

    int getRemotePort();

    void setRemotePort( int port );

    void setRemotePortEnabled( boolean enabled );

    java.lang.String getStrategy();

    void setStrategy( java.lang.String strategy );

    void runOnEventThread( Runnable runnable );

    LongTaskView getLongTaskView();

    void showHostError();

    void showRemoteHostError();

    void showStrategyError();
}
