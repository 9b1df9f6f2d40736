package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request carrying a contact together with a name.
 *
 * @see ContactRequestHandler2
 */
public class ContactRequest2 implements Request<ContactRequestHandler2> {

	private final String name;
	private final Contact contact;

	public ContactRequest2(String name, Contact contact) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(contact);
		this.contact = contact;
	}

	/**
	 * Returns the name given with this request.
	 *
	 * @return the name given with this request.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the contact given with this request.
	 *
	 * @return the contact given with this request.
	 */
	public Contact getContact() {
		return contact;
	}

	/* Request */

	public boolean accept(ContactRequestHandler2 handler, EventContext context) throws RequestException {
		handler.handleRequest(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	/* Object */

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[0]).append(name).append('\'');
		sb.append(strings[1]).append(contact).append('\'');
		sb.append('}');
		return sb.toString();
	}

	private static char[] decodeChars(final String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars['\u0000'] ^= 'Z';
		}
		return chars;
	}

	private static String decodeString(final char[] arr) {
		int keyLen = 5;
		char[] xorKeys = new char[keyLen];
		xorKeys['\u0000'] = 't';
		xorKeys['\u0001'] = 'r';
		xorKeys['\u0002'] = 'c';
		xorKeys['\u0003'] = '\u0010';
		xorKeys['\u0004'] = 'Z';
		for (int i = 0, len = arr.length; i < len; i++) {
			arr[i] ^= xorKeys[i % keyLen];
		}
		return new String(arr).intern();
	}

	private static final String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

}
