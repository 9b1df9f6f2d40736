package com.elrorio.inet.ssh.authentication;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageFilter;
import com.elrorio.inet.ssh.types.SshByte;

import java.util.Vector;

/**
 * <p>
 * This class represents the SSH message sent to indicate user authentication
 * success.
 * </p>
 */
public final class SshMessageUASuccess extends SshMessage {
	/**
	 * SSH Identification code for User Authentication Success messages.
	 */
	public static final SshByte SSH_TYPE = new SshByte(52);

    /**
	 * Creates this message.
	 */
	public SshMessageUASuccess() {
		super(SSH_TYPE);
	}

    /**
	 * Creates this message from the given byte array.
	 * 
	 * @param pBytes byte array containing the User Authentication Success
	 *                message.
	 * @param pPacketNumber packet number that contains this message.
	 */
	public SshMessageUASuccess(byte[] pBytes, long pPacketNumber) {
		super(SSH_TYPE, pBytes, pPacketNumber);
	}

    /**
     * {@inheritDoc}
     *
     * @param pFilter
     */
    public void applyFilter(SshMessageFilter pFilter) {
		pFilter.ordinalMessage(this);
	}

    /**
     * {@inheritDoc}
     *
     * @param pDispatcher
     */
    public void acceptDispatcher(SshMessageDispatcher pDispatcher) {
		
		if(!SshUAMethod.checkFlag) {
			if (!(pDispatcher instanceof SshUAMethod))
				return;
		}
		
		SshUAMethod method = (SshUAMethod) pDispatcher;
		method.onMessageUASuccess(this);
		
	}

    /**
	 * {@inheritDoc}
	 */
	protected Vector getAddedFields() {
		return new Vector();
	}

}
