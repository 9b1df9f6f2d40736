package com.elrorio.inet.ssh.transport;

class SshTransportProtocol$MessageLoopThread
        extends Thread {
    private final SshTransportProtocol protocol;

    SshTransportProtocol$MessageLoopThread(SshTransportProtocol protocol) {
        this.protocol = protocol;
    }

    public void run() {
        SshTransportProtocol.runMessageLoop(protocol);
    }
}
