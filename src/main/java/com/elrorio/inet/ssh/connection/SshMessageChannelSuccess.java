package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.types.SshByte;

public final class SshMessageChannelSuccess extends SshMessageChannel {

	public static final SshByte SSH_TYPE = new SshByte(99);
	
	public SshMessageChannelSuccess(int recipientChannel) {
		super(SSH_TYPE, recipientChannel);
	}

	public SshMessageChannelSuccess(byte messageData[], long packetNo) {
		super(SSH_TYPE, messageData, packetNo);
	}
	
}
