package com.elrorio.inet.lb.subsystems.proxy.http;

interface ProxyStateListener {

    void onConnect(ProxyConfigView view);

    void onDisconnect(ProxyConfigView view);

    void onError(ProxyConfigView view);

    void onClose(ProxyConfigView view);

    void onStart(ProxyConfigView view);

    void onStop(ProxyConfigView view);
}
