package com.elrorio.inet.ssh.transport;

class SshTransportProtocol$1
        extends Thread {
    private final SshTransportProtocol protocol;

    SshTransportProtocol$1(SshTransportProtocol protocol) {
        this.protocol = protocol;
    }

    public void run() {
        SshTransportProtocol.runMessageLoop(protocol);
    }
}
