package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDomainParametersMsg extends ManagerMsg {

	private final String domainName;
	private final String newDescription;

	private final static String[] labels = new String[]{
			decode(toChars("")),
			decode(toChars(""))
	};

	public static SetDomainParametersMsg createOutgoing(Session connection, String domainName, String newDescription) {
		return new SetDomainParametersMsg(connection, new GetIdRequest(connection).fire().getId(), domainName, newDescription);
	}

	public SetDomainParametersMsg(Session connection, long id, String domainName, String newDescription) {
		super(connection, id);
		Assert.notNull(domainName);
		this.domainName = domainName;
		Assert.notNull(newDescription);
		this.newDescription = newDescription;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getNewDescription() {
		return newDescription;
	}

	@Override
	public String getName() {
		return labels[0];
	}

	@Override
	public String getParametersString() {
		return labels[1] + id;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((SetDomainParametersMsg$Handler) eventHandler).handle(this);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	// Unmasks a string constant with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 59;
					break;
				default:
					mask = 74;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

}
