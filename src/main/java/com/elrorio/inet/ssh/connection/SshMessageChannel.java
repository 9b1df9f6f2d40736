package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageFilter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.util.Vector;

public abstract class SshMessageChannel extends SshMessage {

    protected final SshUint32 recipientChannel;
    public static boolean channelFlag;

    protected SshMessageChannel(SshByte type, int recipientChannel) {
        super(type);
        this.recipientChannel = new SshUint32(recipientChannel);
    }
    
    protected SshMessageChannel(SshByte type, byte[] message, long sequenceNumber) {
        super(type, message, sequenceNumber);
        int index = this.type.length();
        this.recipientChannel = new SshUint32(message, index);
    }

    public void applyFilter(SshMessageFilter filter) {
        filter.ordinalMessage(this);
    }

    public void acceptDispatcher(SshMessageDispatcher dispatcher) {
    }

    public int getRecipientChannel() {
        return (int)recipientChannel.getValue();
    }

    protected Vector getAddedFields() {
        Vector vector = new Vector();
        vector.add(recipientChannel);
        return vector;
    }

}
