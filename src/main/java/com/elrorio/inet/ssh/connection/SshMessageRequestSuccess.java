package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageFilter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshByteArray;

import java.util.Vector;

public final class SshMessageRequestSuccess extends SshMessage {

	public static final SshByte SSH_TYPE = new SshByte(81);
	
	private final SshByteArray specificData;
	
	public SshMessageRequestSuccess(byte[] specificData) {
		super(SSH_TYPE);
		this.specificData = new SshByteArray(specificData);
	}
	
	public SshMessageRequestSuccess(byte[] messageData, long packetNo) {
        super(SSH_TYPE, messageData, packetNo);
        int offset = type.length();
        specificData = new SshByteArray(messageData, offset); 
	}

	public void applyFilter(SshMessageFilter filter) {
		filter.ordinalMessage(this);
	}
	
	public void acceptDispatcher(SshMessageDispatcher messageDispatcher) {}
	
	public byte[] getSpecificData() {
		return specificData.getValue();	
	}
	
	protected Vector getAddedFields() {
		Vector toProcess = new Vector();
		toProcess.add(specificData);
		return toProcess;
	}
	
}
