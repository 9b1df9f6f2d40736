package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshByteArray;
import com.elrorio.inet.ssh.types.SshUint32;

import java.util.Vector;

public final class SshMessageChannelOpenConfirm extends SshMessageChannel {

	public static final SshByte SSH_TYPE = new SshByte(91);

	private final SshUint32 senderChannel;
	private final SshUint32 initialWindowSize;
	private final SshUint32 maxPacketSize;
	private final SshByteArray specificData;

	public SshMessageChannelOpenConfirm(int recipientChannel,
			int senderChannel, int initialWindowSize, int maxPacketSize,
			byte specificData[]) {
		super(SSH_TYPE, recipientChannel);
		this.senderChannel = new SshUint32(senderChannel);
		this.initialWindowSize = new SshUint32(initialWindowSize);
		this.maxPacketSize = new SshUint32(maxPacketSize);
		this.specificData = new SshByteArray(specificData);
	}

	public SshMessageChannelOpenConfirm(byte messageData[], long packetNo) {
		super(SSH_TYPE, messageData, packetNo);
		int offset = this.type.length() + this.recipientChannel.length();
		this.senderChannel = new SshUint32(messageData, offset);
		offset += this.senderChannel.length();
		this.initialWindowSize = new SshUint32(messageData, offset);
		offset += this.initialWindowSize.length();
		this.maxPacketSize = new SshUint32(messageData, offset);
		offset += this.maxPacketSize.length();
		this.specificData = new SshByteArray(messageData, offset);
	}

	public int getSenderChannel() {
		return (int) senderChannel.getValue();
	}

	public int getInitalWindowSize() {
		return (int) initialWindowSize.getValue();
	}

	public int getMaxPacketSize() {
		return (int) maxPacketSize.getValue();
	}

	public byte[] getSpecificData() {
		return specificData.getValue();
	}
	
	protected Vector getAddedFields() {
		Vector toProcess = super.getAddedFields();
		toProcess.add(senderChannel);
		toProcess.add(initialWindowSize);
		toProcess.add(maxPacketSize);
		toProcess.add(specificData);
		return toProcess;
	}

}
