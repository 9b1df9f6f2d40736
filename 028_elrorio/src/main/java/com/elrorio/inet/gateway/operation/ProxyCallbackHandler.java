package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ProxyEventListener;
import com.elrorio.inet.gateway.operation.proxy.RuntimeInfo;

class ProxyCallbackHandler implements ProxyEventListener {
    private static final String messageFormat = "".intern();

    final GatewayService gatewayService;

    ProxyCallbackHandler(GatewayService gatewayService) {
        this.gatewayService = gatewayService;
    }

    @Override
    public void onStarted(RuntimeInfo<?> runtimeInfo) {
        String message;
        try {
            gatewayService.onProxyStarted(runtimeInfo);
        } catch (Exception e) {
            message = String.format(messageFormat, runtimeInfo);
            gatewayService.logWarning(message, e);
        }
    }

    @Override
    public void onStopped(RuntimeInfo<?> runtimeInfo) {
        gatewayService.onProxyStopped(runtimeInfo);
    }

}
