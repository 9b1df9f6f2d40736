package com.elrorio.inet.gateway.operation;

public interface ProxySessionListener {

    public void onSessionOpened(ProxySession session);

    public void onSessionClosed(ProxySession session);
}
