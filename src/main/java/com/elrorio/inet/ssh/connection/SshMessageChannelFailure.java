package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.types.SshByte;

public final class SshMessageChannelFailure extends SshMessageChannel {

	public static final SshByte SSH_TYPE = new SshByte(100);
	
	public SshMessageChannelFailure(int recipientChannel) {
		super(SSH_TYPE, recipientChannel);
	}

	public SshMessageChannelFailure(byte messageData[], long packetNo) {
		super(SSH_TYPE, messageData, packetNo);
	}
	
	public void acceptDispatcher(SshMessageDispatcher messageDispatcher) {}
	
}
