package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;
import com.elrorio.util.event.EventHandler;

/**
 * Hello protocol message.
 */

public class HelloMsg extends ManagerMsg {
	private static final String messageName; 
	static {
		messageName = decodeString(toXorChars(""));
	}

	/**
	 * Create a new messages with id supplied by remote host.
	 *
	 * @param  session Session on which the message is received
	 * @param  id Message ID
	 *
	 * @return  Newly created message
	 */
	public static HelloMsg createIncoming(Session session, long id) {
		return new HelloMsg(session, id);
	}

	/**
	 * Create a new messages with id generated locally.
	 *
	 * @param  session Session on which the message is set
	 *
	 * @return  Newly created message
	 */
	public static HelloMsg createOutgoing(Session session) {
		GetIdRequest e = new GetIdRequest(session).fire();
		return new HelloMsg(session, e.getId());
	}

	public HelloMsg(Session s, long id) {
		super(s, id);
	}

	@Override
	public String getName() {
		return messageName;
	}

	@Override
	public String getParametersString() {
		return "";
	}

	@Override
	protected void accept(EventHandler h) {
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x1e;
		return chars;
	}

	private static String decodeString(char[] nChars) {
		int n;
		for (int i = 0, sz = n = nChars.length; i < sz; n = sz = n) {
			int xor;
			switch (i % 5) {
				case 0:
					xor = 0x13;
					break;
				case 1:
					xor = 'p';
					break;
				case 2:
					xor = 'S';
					break;
				case 3:
					xor = 'X';
					break;
				default:
					xor = 0x1e;
			}
			nChars[i] ^= xor;
			i++;
		}
		return new String(nChars).intern();
	}
}
