package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageFilter;
import com.elrorio.inet.ssh.types.SshByte;

import java.util.Vector;

public final class SshMessageRequestFailure extends SshMessage {

	public static final SshByte SSH_TYPE = new SshByte(82);
	
	public SshMessageRequestFailure() {
		super(SSH_TYPE);
	}
	
	public SshMessageRequestFailure(byte[] messageData, long packetNo) {
        super(SSH_TYPE, messageData, packetNo);
        //no additional fields
    }

	public void applyFilter(SshMessageFilter filter) {
		filter.ordinalMessage(this);
	}

    public void acceptDispatcher(SshMessageDispatcher messageDispatcher) {}

	protected Vector getAddedFields() {
        return new Vector();
    }

}
