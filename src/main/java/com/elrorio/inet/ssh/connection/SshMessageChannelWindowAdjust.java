package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.util.Vector;

public final class SshMessageChannelWindowAdjust extends SshMessageChannel {

	public static final SshByte SSH_TYPE = new SshByte(93);
	private final SshUint32 bytesToAdd;

	public SshMessageChannelWindowAdjust(int recipientChannel, int bytesToAdd) {
		super(SSH_TYPE, recipientChannel);
		this.bytesToAdd = new SshUint32(bytesToAdd);
	}

	public SshMessageChannelWindowAdjust(byte messageData[], long packetNo) {
		super(SSH_TYPE, messageData, packetNo);
		int offset = type.length() + recipientChannel.length();
		this.bytesToAdd = new SshUint32(messageData, offset);
	}
	
	public void acceptDispatcher(SshMessageDispatcher messageDispatcher) {
		if (messageDispatcher instanceof SshChannel)
			((SshChannel)messageDispatcher).onMessageChannelWindowAdjust(this);
	}

	public int getBytesToAdd() {
		return (int)bytesToAdd.getValue();
	}
	
	protected Vector getAddedFields() {
		Vector toProcess = super.getAddedFields();
		toProcess.add(bytesToAdd);
		return toProcess;
	}
	
}
