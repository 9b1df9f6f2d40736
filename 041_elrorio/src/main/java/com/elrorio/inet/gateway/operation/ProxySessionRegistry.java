package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ProxySessionSummary;
import com.elrorio.util.BoundedList;
import com.elrorio.util.Repository;
import com.elrorio.util.net.TransportAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxySessionRegistry implements Repository {

    private final Map<String, ProxySession> sessions;
    private final BoundedList<ProxySession> pool;
    private static final String[] messages;

    // Decodes the string constants used by this class.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\'';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 100;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 112;
                                break;
                            case 1:
                                mask = 4;
                                break;
                            case 2:
                                mask = 17;
                                break;
                            case 3:
                                mask = 2;
                                break;
                            case 4:
                                mask = 105;
                                break;
                            case 5:
                                mask = 46;
                                break;
                            default:
                                mask = 100;
                                break;
                        }
                        chars[position] = (char) (current ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public ProxySessionRegistry(int capacity) {

        this.sessions = new HashMap<>();
        this.pool = new BoundedList<>(capacity);
    }

    public synchronized List<ProxySessionSummary> getSummaries() {

        List<ProxySessionSummary> list = new ArrayList<>(sessions.size());
        boolean uninitialized = ProxySession.isUninitialized();
        for (ProxySession session : sessions.values()) {
            ProxySessionSummary summary = session.getSummary();
            if (uninitialized) {
                return list;
            }
            list.add(summary);

            if (uninitialized) {
                break;
            }
        }
        return list;
    }

    public synchronized Collection<ProxySession> getSessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized ProxySession getSession(String name) throws com.elrorio.util.ValueException {
        ProxySession session = sessions.get(name);
        if (session == null) {
            throw new com.elrorio.util.MissingValueException(String.format(messages[2], name));
        }
        return session;
    }

    public synchronized ProxySession findSession(TransportAddress localAddress, TransportAddress remoteAddress) throws com.elrorio.util.ValueException {

        boolean uninitialized = ProxySession.isUninitialized();
        for (ProxySession session : sessions.values()) {
            if (session.accepts(localAddress, remoteAddress)) {
                return session;
            }
            if (uninitialized) {
                break;
            }
        }

        for (ProxySession session : pool) {
            if (session.accepts(localAddress, remoteAddress)) {
                return session;
            }
            if (uninitialized) {
                break;
            }
        }
        throw new com.elrorio.util.MissingValueException(String.format(messages[0], localAddress, remoteAddress));
    }

    public synchronized void addSession(ProxySession session) throws com.elrorio.util.ValueException {
        if (sessions.containsKey(session.getSessionName())) {
            throw new com.elrorio.util.DuplicateValueException(String.format(messages[1], session.getSessionName()));
        }
        sessions.put(session.getSessionName(), session);
    }

    public synchronized boolean removeSession(String key) {

        ProxySession session = sessions.remove(key);
        if (session != null) {
            pool.add(session);
            return true;
        }
        return false;
    }

    public synchronized void clear() {
        sessions.clear();
        pool.clear();
    }
}
