package com.elrorio.inet.lb.subsystems.proxy.ftp;

class ConnectionException2 extends Exception {
    private ConnectionException2() {
    }

    ConnectionException2(FtpProxyMarker marker) {
        this();
    }
}
