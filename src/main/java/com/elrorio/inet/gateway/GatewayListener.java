package com.elrorio.inet.gateway;

public interface GatewayListener {
    void onStart(GatewayService gatewayService);

    void onStarted(GatewayService gatewayService);

    void onStop(GatewayService gatewayService);

    void onStopped(GatewayService gatewayService);

    void onReset(GatewayService gatewayService);

    void onConfigure(GatewayService gatewayService);

    void onSave(GatewayService gatewayService);

    void onLoad(GatewayService gatewayService);

    void onError(GatewayService gatewayService);

    void onComplete(GatewayService gatewayService);
}
