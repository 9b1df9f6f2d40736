package com.elrorio.inet.lb.subsystems.proxy.ftp;

class ProxyConfigException extends Exception {
    private ProxyConfigException() {
    }

    ProxyConfigException(PrivateAccessToken token) {
        this();
    }
}
