/*
 * Represents a request that names a domain, an account and whether that account should also be
 * disabled, as an immutable manager message. On the sending side, createOutgoing fires a
 * GetIdRequest on the session to obtain an id and then builds the message. On the receiving side,
 * KickUserMsg$Assembler rebuilds the message with the id read from the stream. Handlers receive it
 * through accept and KickUserMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class KickUserMsg extends ManagerMsg {
	private final String domainName;
	private final String accountName;
	private final boolean disableAccount;

	public static KickUserMsg createOutgoing(Session session, String domainName, String accountName, boolean disableAccount) {
		// The id is not supplied by the caller; it comes from the result of firing a GetIdRequest
		// on the same session, before the message is constructed.
		return new KickUserMsg(session, new GetIdRequest(session).fire().getId(), domainName, accountName, disableAccount);
	}

	public KickUserMsg(Session session, long id, String domainName, String accountName, boolean disableAccount) {
		super(session, id);
		// Both names are required; disableAccount is a primitive, so it needs no null check.
		Assert.notNull(domainName);
		this.domainName = domainName;
		Assert.notNull(accountName);
		this.accountName = accountName;
		this.disableAccount = disableAccount;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getAccountName() {
		return accountName;
	}

	public boolean getDisableAccount() {
		return disableAccount;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		// The id, domain, account and flag each follow their own prefix from strings; the prefixes
		// are picked by index, not by array position, so the indices 3, 2, 1, 4 must stay paired
		// with these fields.
		return strings[3] + id +
			strings[2] + domainName +
			strings[1] + accountName + 
			strings[4] + disableAccount;
	}

	/**
	 * The handler must implement KickUserMsg.Handler, or the cast throws ClassCastException.
	 */
	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	// masked string constants
	private static final String[] strings = {
		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars("")),
		decodeString(toKeyedChars(""))
	};

	private static char[] toKeyedChars(String s) {
		char[] result = s.toCharArray();

		if (result.length < 2) {
			result[0] ^= (char) 'd';
		}

		return result;
	}

	private static String decodeString(char[] s) {
		for (int index = 0, length = s.length; index < length; index++) {
			s[index] ^= key(index);
		}

		return new String(s).intern();
	}

	private static char key(int index) {
		return (char) new int[] { 'h', 0x15, 'D', 'C', 'd' }[index % 5];
	}

	public interface Handler extends EventHandler {
		void handle(KickUserMsg event);
	}
}
