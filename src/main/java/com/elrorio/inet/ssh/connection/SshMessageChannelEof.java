package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.types.SshByte;

public final class SshMessageChannelEof extends SshMessageChannel {

	public static final SshByte SSH_TYPE = new SshByte(96);
	
	public SshMessageChannelEof(int recipientChannel) {
		super(SSH_TYPE, recipientChannel);
	}

	public SshMessageChannelEof(byte messageData[], long packetNo) {
		super(SSH_TYPE, messageData, packetNo);
	}
	
	public void acceptDispatcher(SshMessageDispatcher messageDispatcher) {
		if (messageDispatcher instanceof SshChannel)
			((SshChannel)messageDispatcher).onMessageChannelEof(this);
	}

}
