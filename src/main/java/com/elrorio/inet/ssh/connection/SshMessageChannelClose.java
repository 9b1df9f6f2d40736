package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.types.SshByte;

public final class SshMessageChannelClose extends SshMessageChannel {

    public final static SshByte SSH_TYPE = new SshByte(97);

    public SshMessageChannelClose(int recipientChannel) {
        super(SSH_TYPE, recipientChannel);
    }

    public SshMessageChannelClose(byte[] bytes, long sequenceNumber) {
        super(SSH_TYPE, bytes, sequenceNumber);
    }

    public void acceptDispatcher(SshMessageDispatcher dispatcher) {
        boolean b;
        if (b = dispatcher instanceof SshChannel) {
            ((SshChannel) dispatcher).onMessageChannelClose(this);
        }
    }
    
}
