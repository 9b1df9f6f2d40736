package com.elrorio.inet.gateway;

public interface GatewayListener2 {

    void onStarted(GatewayStatusView view);

    void onReady(GatewayStatusView view);

    void onFailed(GatewayStatusView view);

}
