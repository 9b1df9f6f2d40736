package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Request to delete a resource.
 */
public class DeleteResourceMsg extends ManagerMsg {

	private final String domainName;
	private final String resourceName;

	public static DeleteResourceMsg createOutgoing(Session connection, String domainName, String resourceName) {
		long id = (new GetIdRequest(connection)).fire().getId();
		return new DeleteResourceMsg(connection, id, domainName, resourceName);
	}

	public DeleteResourceMsg(Session connection, long requestId, String domainName, String resourceName) {
		super(connection, requestId);

		Assert.notNull(domainName);
		this.domainName = domainName;

		Assert.notNull(resourceName);
		this.resourceName = resourceName;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getResourceName() {
		return resourceName;
	}

	@Override
	public String getName() {
		return strings[3];
	}

	@Override
	public String getParametersString() {
		return new StringBuilder().append(strings[1]).append(id).append(strings[0]).append(domainName).append(strings[2]).append(resourceName).toString();
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	// Single-character strings are pre-masked with an extra key
	private static char[] toCharKey(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 2;
		}
		return cs;
	}

	// XOR-decodes an obfuscated string constant with a repeating five-value key
	private static String decodeString(char[] cs) {
		int length = cs.length;
		for (int i = 0; i < length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 124;
					break;
				default:
					mask = 2;
					break;
			}
			cs[i] = (char) (cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

	private static final String[] strings = new String[]{
			DeleteResourceMsg.decodeString(DeleteResourceMsg.toCharKey("")), DeleteResourceMsg.decodeString(DeleteResourceMsg.toCharKey("")), DeleteResourceMsg.decodeString(DeleteResourceMsg.toCharKey("")), DeleteResourceMsg.decodeString(DeleteResourceMsg.toCharKey(""))
	};

	public interface Handler extends EventHandler {
		void handle(DeleteResourceMsg event);
	}
}
