package com.elrorio.inet.ssh.authentication;

import com.elrorio.inet.ssh.transport.SshTransportProtocol;

import java.util.Vector;

/**
 * <p>
 * This class represents an authentication method that sends no method
 * specific data.
 * </p>
 */
public class SshUAMethodNone extends SshUAMethod {
	private static final String EMPTY = "";

	/**
	 * Creates this method that would be initiated for the given user and
	 * service.
	 * 
	 * @param pTransport SSH Transport Protocol to be used for communication.
	 * @param pServiceName service name.
	 * @param pUserName username.
	 */
	public SshUAMethodNone(String pServiceName, String pUserName, SshTransportProtocol pTransport) {

		super(decodeString(""), pUserName, pServiceName, new byte[0], pTransport);

	}

	/**
	 * {@inheritDoc}
	 */
	protected Vector getAdditionalFilter() {
		return new Vector();
	}

	private static String decodeString(String ciphertext) {
		char[] result = ciphertext.toCharArray();
		int length = result.length;
		for (int index = 0; index < length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 83;
				break;
			}
			result[index] = (char) (result[index] ^ key);
		}
		return new String(result);
	}

}
