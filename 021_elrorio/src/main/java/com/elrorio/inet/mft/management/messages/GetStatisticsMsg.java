package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetStatisticsMsg extends ManagerMsg {

	private final String domainName;

	public static GetStatisticsMsg createOutgoing(Session session, String domainName) {
		return new GetStatisticsMsg(session, new GetIdRequest(session).fire().getId(), domainName);
	}

	public GetStatisticsMsg(Session session, long id, String domainName) {
		super(session, id);
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public String getDomainName() {
		return domainName;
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
			chars[0] ^= 7;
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
				key = 120;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 7;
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
		void handle(GetStatisticsMsg event);
	}
}
