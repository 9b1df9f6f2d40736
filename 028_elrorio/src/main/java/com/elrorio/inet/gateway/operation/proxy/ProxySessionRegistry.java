package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.BoundedQueue;
import com.elrorio.util.Component;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.net.TransportAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProxySessionRegistry implements Component {

    private final Map<String, RuntimeInfo<?>> sessions = new HashMap<>();
    // Sessions removed from the registry; still searched by findSession.
    private final BoundedQueue<RuntimeInfo<?>> sessionPool;

    public ProxySessionRegistry(int ttl) {
        sessionPool = new BoundedQueue<>(ttl);
    }

    public synchronized List<ProxySessionSummary> getSummaries() {
        List<ProxySessionSummary> summaries = new ArrayList<>(sessions.size());

        for (RuntimeInfo<?> session : sessions.values()) {
            summaries.add(session.getSummary());
        }
        return summaries;
    }

    public synchronized Collection<RuntimeInfo<?>> getSessions() {
        return new ArrayList<>(sessions.values());
    }

    @SuppressWarnings("unchecked")
    public synchronized <S extends RuntimeInfo<?>> S getSession(String key) throws OperationException {
        S session = (S) sessions.get(key);
        if (session == null) {
            throw new NotFoundException(String.format(messages[0], key));
        }
        return session;
    }

    public synchronized RuntimeInfo<?> findSession(TransportAddress targetServer, TransportAddress clientSocket) throws OperationException {
        for (RuntimeInfo<?> session : sessions.values()) {
            if (session.matches(targetServer, clientSocket)) {
                return session;
            }
        }
        for (Iterator<RuntimeInfo<?>> it = sessionPool.iterator(); it.hasNext();) {
            RuntimeInfo<?> session = it.next();
            if (session.matches(targetServer, clientSocket)) {
                return session;
            }
        }
        throw new NotFoundException(String.format(messages[1], targetServer, clientSocket));
    }

    public synchronized void addSession(RuntimeInfo<?> session) throws OperationException {
        if (sessions.containsKey(session.getKey())) {
            throw new AlreadyExistsException(String.format(messages[2], session.getKey()));
        }
        sessions.put(session.getKey(), session);
    }

    public synchronized boolean removeSession(String key) {
        RuntimeInfo<?> session = sessions.remove(key);
        if (session != null) {
            sessionPool.add(session);
            return true;
        }
        return false;
    }

    public synchronized void clear() {
        sessions.clear();
        sessionPool.clear();
    }

    private static final String[] messages;

    // Decodes the message strings stored in length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '!';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 124;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 105;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (13 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        messages = decoded;
    }
}
