package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.SessionKeys;
import com.elrorio.inet.UserSession;
import com.elrorio.inet.ClientDisconnectListener;
import com.elrorio.inet.SessionStartHandler;
import com.elrorio.inet.ClientConnectListener;
import com.elrorio.inet.ClientDisconnectEvent;
import com.elrorio.inet.ClientConnectEvent;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;

public class UserConnectionListener implements SessionStartHandler, ClientConnectListener, ClientDisconnectListener {

	private final EventContext eventContext;

	public UserConnectionListener(EventContext eventContext) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
	}

	@Override
	public void handle(SessionStartEvent conn) {
		UserSession session = conn.getSession();
		session.bind(ClientConnectEvent.class, this);
		session.bind(ClientDisconnectEvent.class, this);
	}

	@Override
	public void onConnect(ClientConnectEvent connectionEvent) {
		UserSession userSession = connectionEvent.getSession();
		eventContext.post(new UserConnectEvent(
			eventContext.getName(), userSession.getConnection(), connectionEvent.protocol, connectionEvent.endpoint.name)
			.setAttribute(strings[0], connectionEvent.endpoint));
		userSession.setAttribute(strings[2], true);
	}

	@Override
	public void onDisconnect(ClientDisconnectEvent disconnectEvent) {
		UserSession session = disconnectEvent.getSession();
		if (session.getAttribute(strings[3]) == null) {
			return;
		}
		Connection con = session.getConnection();
		OperationContext context = (OperationContext) SessionKeys.OPERATION_CONTEXT.get(session);
		if (context != null && context.account != null) {
			eventContext.post(new UserLogoutEvent(eventContext.getName(),
				new TransportAddress(con.getLocalAddress(), con.getLocalPort()),
				new TransportAddress(con.getRemoteAddress(), con.getRemotePort()), context.userName, context.account));
			context.logout();
		}
		Object connectionAttributes = session.getAttribute(strings[1]);
		eventContext.post(new UserDisconnectEvent(
			eventContext.getName(),
			con,
			disconnectEvent.protocol,
			(context != null) ? context.userName : "",
			(context != null && context.account != null) ? context.account.getLogin() : "",
			(connectionAttributes != null) ? connectionAttributes.toString() : ""));
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[4];
		int count = decode("", '\u0007', 11, decoded, 0);
		decode("", '\u0012', 27, decoded, count);
		strings = decoded;
	}

	// Unpacks length-prefixed masked entries into target starting at count; returns the next free index
	private static int decode(String packed, char firstLength, int mask, String[] target, int count) {
		int packedLength = packed.length();
		char chunkLength = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int maskPart;
				switch (index % 7) {
					case 0:
						maskPart = 50;
						break;
					case 1:
						maskPart = 27;
						break;
					case 2:
						maskPart = 75;
						break;
					case 3:
						maskPart = 85;
						break;
					case 4:
						maskPart = 88;
						break;
					case 5:
						maskPart = 99;
						break;
					default:
						maskPart = 106;
						break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ maskPart));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= packedLength) {
				return count;
			}
			chunkLength = packed.charAt(position);
			position++;
		}
	}
}
