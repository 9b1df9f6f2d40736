package com.elrorio.inet.mft.operation;

import com.elrorio.inet.ConnectionAttemptEvent;
import com.elrorio.inet.ConnectionAttemptHandler;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.HandlerEventListener;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.subsystems.transport.ConnectionInfo;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventRejectedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Throwables;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.inet.ConnectionRejectedException;

public class ConnectionEventNotifier implements ConnectionEventListener, HandlerEventListener, ConnectionAttemptHandler {

	private final EventContext context;
	private final String connectorName;
	private static final String[] strings;

	public ConnectionEventNotifier(EventContext context, String connectorName) {
		Parameters.assertNotNull(context);
		this.context = context;
		Parameters.assertNotNull(connectorName);
		this.connectorName = connectorName;
	}

	public void onConnect(Connection connection, OperationContext2 session) throws ConnectionRejectedException {
		postConnect(connection, true);
		postUserConnect(connection, session);
	}

	public void onDisconnect(Connection connection, String reason, String category, String code) {
		postUserDisconnect(connection, reason, category, code);
	}
	
	public void onConnectWithRole(Connection connection, OperationContext2 session, String role, boolean passive) 
					throws ConnectionRejectedException {
		postConnect(connection, false);
		postUserConnectWithRole(connection, session, role, passive);
	}
	
	public void onDisconnectWithFlag(Connection connection, String reason, String category, String code, 
					boolean passive) {
		postUserDisconnectWithFlag(connection, reason, category, code, passive);
	}

	public void onDataError(Connection connection, TransportAddress localDataAddress,
			TransportAddress dataAddress, Throwable error) {

		postDataError(connection, localDataAddress, dataAddress, error);
		
	}
	
	public void onRejectedConnect(Connection connection) 
			throws ConnectionRejectedException {
		postConnect(connection, false);
	}
	
	public void handle(HandlerEvent event) {		
		event.dispatcher().attach(this, ConnectionAttemptEvent.class);
	}
	
	public void handle(ConnectionAttemptEvent attempt, EventContext context) throws EventRejectedException {
		this.context.post(attempt);
	}

	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(context).append(strings[9]).append(connectorName).append('\'').append('}');
        return sb.toString();
	}

	private void postConnect(Connection connection, boolean fireTransportConnect)
		throws ConnectionRejectedException {
		
		TransportAddress remoteAddress = connection.remoteAddress();
		
		try {			
			context.post(new ConnectionAttemptEvent(remoteAddress.getHost(), remoteAddress.getPort(), fireTransportConnect));
		} catch (EventRejectedException e) {			
			context.post(new ConnectionRejectedEvent(
	                context.getName(), connection.remoteAddress(), connection.localAddress(), Throwables.messageOf(e)));
			throw new ConnectionRejectedException();
		}
	}

	private void postUserConnect(Connection connection, OperationContext2 session) {
		
		context.post(
				new UserConnectEvent(context.getName(),
						new ConnectionInfo(connection), connectorName,
						session.sessionId)
				.setAttribute(strings[8], session));
	}
	
	private void postUserConnectWithRole(Connection connection, OperationContext2 session, String role, boolean passive) {		
        context.post(
				new UserConnectEvent(context.getName(), new ConnectionInfo(connection),
						String.format(strings[7], connectorName,
						passive ? strings[3] : strings[6]),
						session.sessionId, session.user.getLogin(), role)
				.setAttribute(strings[1], session));
	}	
	
	private void postUserDisconnect(Connection connection, String reason, String category, String code) {
		
		context.post(new UserDisconnectEvent(context.getName(), new ConnectionInfo(connection), connectorName,
				reason, category, code));
	}

	private void postUserDisconnectWithFlag(Connection connection, String reason, String category,
					String code, boolean passive) {
		
        context.post(new UserDisconnectEvent(context.getName(), new ConnectionInfo(connection),
						String.format(strings[4], connectorName,
						passive ? strings[5] : strings[0]), reason,
						category, code));
	}
	
	private void postDataError(Connection connection, TransportAddress localDataAddress,
			TransportAddress dataAddress, Throwable error) {
		context.post(new DataConnectionErrorEvent(context.getName(), 
				connection.localAddress(), connection.remoteAddress(), localDataAddress, 
				dataAddress, Throwables.messageOf(error)));
	}

    // Decodes the string table: each source holds length-prefixed segments,
    // every character is XOR-ed with the pass key and a position-dependent mask.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int key = 53;
        char segmentLength = 8;
        int offset = -1;
        boolean secondPass = false;
        while (true) {
            offset++;
            char[] letters = source.substring(offset, offset + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 108;
                }
                letters[position] = (char) (letters[position] ^ (key ^ mask));
                position++;
            } while (position < letters.length);
            decoded[count++] = new String(letters).intern();
            if ((offset += segmentLength) < sourceLength) {
                segmentLength = source.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            source = "";
            sourceLength = source.length();
            segmentLength = 7;
            offset = -1;
            key = 9;
            secondPass = true;
        }
        strings = decoded;
    }
}
