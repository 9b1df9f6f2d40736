package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Session-id handler.
 */
public class ConnectionPool implements ChannelRequestHandler {
    private final List connections =
            Collections.synchronizedList(new ArrayList());

    private static final String strings = decodeString(toXorChars(""));
    public static final String hostName = decodeString(toXorChars(""));

    public Message2 handleRequest(Request2 request, Transport transport) {
        try {
            int id = readRequestId(request);
            SessionHandle connection = findConnection(id);
            return connection.notifyEvent(request);
        } catch (Exception e) {
            return new ChannelOpenFailure
                    (request.getSenderChannel(),
                            1L,
                            "",
                            "");
        }
    }

    private int readRequestId(Request2 request)
            throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(request.getData());
        BytesIo.readBlock(input);
        return LongIo.readInt(input);
    }

    private SessionHandle findConnection(int id)
            throws ProtocolException2 {
        synchronized (connections) {
            for (Iterator i = connections.iterator(); i.hasNext();) {
                SessionHandle connection = (SessionHandle) i.next();
                if (id == connection.getSessionId())
                    return connection;
            }
            throw new ProtocolException2(strings + id);
        }
    }

    public SessionHandle getOrCreateConnection(InetAddress addr,
                                               int id, Transport transport)
            throws IOException, ProtocolException2 {

        SessionHandle connection;
        try {
            connection = findConnection(id);
        } catch (ProtocolException2 e) {
            // No session with this id has been registered yet.
            connection = null;
        }
        if (connection == null) {
            connection = new SessionHandle(addr, id, transport);
            addConnection(connection);
        }
        return connection;
    }

    private void addConnection(SessionHandle connection) {
        Assert.notNull(connection);
        connections.add(connection);
    }

    public void removeConnection(SessionHandle connection) {
        Assert.notNull(connection);
        connections.remove(connection);
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'E';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? '\u001c'
                    : (i % 5 == 1) ? 'q'
                    : (i % 5 == 2) ? 'Q'
                    : (i % 5 == 3) ? 'W'
                    : 69;
        }
        return new String(chars).intern();
    }
}
