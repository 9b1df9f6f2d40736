/*
 * Asks a manager to replace one service descriptor with another within a named domain. The fields
 * can change through setters, and the constructor assigns every value through those setters. That
 * means the null checks for the domain name and the new descriptor also apply at construction,
 * while the old descriptor may be null. createOutgoing gets a new id through GetIdRequest first,
 * and toString combines both descriptors with text-table entries and the superclass text.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ReplaceServiceMessage extends ManagerMsg {

	private String domainName;

	/**
	 * No null check applies to this field, unlike the domain name and the new descriptor.
	 */
	private ServiceDescriptor oldDescriptor;

	private ServiceDescriptor newDescriptor;

	public static ReplaceServiceMessage createOutgoing(Session conn, String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
		return new ReplaceServiceMessage(conn, new GetIdRequest(conn).fire().getId(), domainName, oldDescriptor, newDescriptor);
	}

	public ReplaceServiceMessage(Session conn, long id, String domainName, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
		super(conn, id);
		// Going through the setters keeps the constructor's null checks the same as the checks on
		// later updates.
		setDomainName(domainName);
		setOldDescriptor(oldDescriptor);
		setNewDescriptor(newDescriptor);
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public ServiceDescriptor getOldDescriptor() {
		return oldDescriptor;
	}

	public void setOldDescriptor(ServiceDescriptor oldDescriptor) {
		this.oldDescriptor = oldDescriptor;
	}

	public ServiceDescriptor getNewDescriptor() {
		return newDescriptor;
	}

	public void setNewDescriptor(ServiceDescriptor newDescriptor) {
		Assert.notNull(newDescriptor);
		this.newDescriptor = newDescriptor;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
        // Uses entry 4 of the text table followed by the id, while getName uses entry 0.
        return strings[4] + id;
    }

	@Override
	protected void accept(EventHandler eventHandler) {
		((ReplaceServiceMessage$Handler)eventHandler).handle(this);
	}

	@Override
	public String toString() {
		// Uses entries 2, 3 and 1 around the descriptors; string concatenation prints a null old
		// descriptor as null instead of failing.
		return strings[2] + oldDescriptor + strings[3] + newDescriptor + strings[1] + super.toString();
	}

	/**
	 * Five entries, decoded once at class initialisation and indexed 0 to 4 by getName, toString
	 * and getParametersString.
	 */
	private static final String[] strings = new String[] {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars(""))
	};

	// single-character strings get an extra XOR before decoding
	private static char[] encodeChars(String str) {
		char[] ca = str.toCharArray();
		if (ca.length < 2) 
			ca[0] = (char) ((int) ca[0] ^ 0x74);
		return ca;
	}

	// XORs each character with a five-value rotating key
	private static String decodeString(char[] ca) {
		// Each character is XORed with the key for its position modulo 5, and the interned result
		// is stored in the table.
		for (int i = 0, n = ca.length; i < n; i++) {
			int xorValue;
			switch (i % 5) {
				case 0:
					xorValue = 88;
					break;
				case 1:
					xorValue = 15;
					break;
				case 2:
					xorValue = 11;
					break;
				case 3:
					xorValue = 29;
					break;
				default:
					xorValue = 116;
					break;
			}
			ca[i] = (char) ((int) ca[i] ^ xorValue);
		}
		return new String(ca).intern();
	}
}
