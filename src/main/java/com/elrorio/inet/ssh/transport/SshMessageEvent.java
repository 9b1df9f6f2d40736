package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

public final class SshMessageEvent extends SshTransportEvent {

    private final SshMessage message;

    public SshMessageEvent(Object source, SshMessage message) {
        super(source);
        SshArgumentChecker.assertNotNull(message);
        this.message = message;
    }

    public void acceptListener(SshTransportEventListener listener) {
        listener.onMessageEvent(this);
    }

    public SshMessage getMessage() {
        return message;
    }
}
