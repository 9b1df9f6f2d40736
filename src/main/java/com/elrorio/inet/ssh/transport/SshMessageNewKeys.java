package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageFilter;
import com.elrorio.inet.ssh.types.SshByte;

import java.util.Vector;

public final class SshMessageNewKeys extends SshMessage {

    public static final SshByte SSH_TYPE = new SshByte(21);

    public SshMessageNewKeys() {
        super(SSH_TYPE);
    }

    public SshMessageNewKeys(byte[] data, long sequenceNumber) {
        super(SSH_TYPE, data, sequenceNumber);
    }

    public void applyFilter(SshMessageFilter filter) {
        filter.urgentMessage(this);
    }

    public void acceptDispatcher(SshMessageDispatcher dispatcher) {
        if (dispatcher instanceof SshKeyExchanger.SshKexStateNewKeys) {
            ((SshKeyExchanger.SshKexStateNewKeys)dispatcher).onMessageNewKeys(this);
        }
    }

    protected Vector getAddedFields() {
        return new Vector();
    }
}
