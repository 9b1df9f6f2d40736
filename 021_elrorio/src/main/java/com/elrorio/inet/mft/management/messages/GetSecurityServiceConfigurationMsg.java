package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetSecurityServiceConfigurationMsg extends ManagerMsg {

	public static GetSecurityServiceConfigurationMsg createOutgoing(Session session) {
		return new GetSecurityServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId());
	}

	public GetSecurityServiceConfigurationMsg(Session session, long id) {
		super(session, id);
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[1] + id;
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}
	private static final String[] strings;

	private static char[] toCharBuffer(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 52;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a five-value key.
	private static String decodeString(char[] cryptedChars) {
		char[] chars = cryptedChars;
		for (int j = 0, len = chars.length; j < len; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 52;
			}
			chars[j] ^= key;
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[]{
				decodeString(toCharBuffer("")),
				decodeString(toCharBuffer("")),
		};
	}

	public interface Handler extends EventHandler {
		void handle(GetSecurityServiceConfigurationMsg event);
	}
}
