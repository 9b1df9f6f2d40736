package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ProxyOperation;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSessionSummary;
import com.elrorio.util.Repository;
import com.elrorio.util.DuplicateValueException;
import com.elrorio.util.MissingValueException;
import com.elrorio.util.ValueException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionRegistry2 implements Repository {

    private final Map<String, AgentSession> sessions;
    private final Random random;
    private static final String duplicateMessage;

    // Decodes the string constant used by this class.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int key = 5;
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
                            mask = 27;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 47;
                            break;
                        case 3:
                            mask = 51;
                            break;
                        case 4:
                            mask = 14;
                            break;
                        case 5:
                            mask = 125;
                            break;
                        default:
                            mask = 84;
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
                duplicateMessage = new String(chars).intern();
                break;
            }
            state = 0;
        }
    }

    public SessionRegistry2() {

        this.sessions = new HashMap<>();
        this.random = new Random();
    }

    public synchronized List<GatewayAgentSessionSummary> getSessionSummaries() {

        List<GatewayAgentSessionSummary> list = new ArrayList<>(sessions.size());
        boolean initialized = ProxyOperation.isChecksEnabled();
        for (AgentSession session : sessions.values()) {
            GatewayAgentSessionSummary summary = session.getSessionSummary();
            if (!initialized) {
                return list;
            }
            list.add(summary);

            if (!initialized) {
                break;
            }
        }
        return list;
    }

    public synchronized Collection<AgentSession> getAgents() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized AgentSession getAgent(String name) throws ValueException {
        AgentSession session = sessions.get(name);
        if (session == null) {
            throw new MissingValueException();
        }
        return session;
    }

    public synchronized AgentSession findAgentMatching(String name) throws ValueException {
        boolean uninitialized = ProxyOperation.isChecksDisabled();
        for (AgentSession session : sessions.values()) {
            if (session.isCurrentUser(name)) {
                return session;
            }
            if (uninitialized) {
                break;
            }
        }
        throw new MissingValueException();
    }

    public synchronized AgentSession randomAgent() throws ValueException {
        if (sessions.isEmpty()) {
            throw new MissingValueException();
        }
        List<AgentSession> list = new ArrayList<>(sessions.values());
        return list.get(random.nextInt(list.size()));
    }

    public synchronized void addAgent(AgentSession agent) throws ValueException {
        if (sessions.containsKey(agent.getAgentName())) {
            throw new DuplicateValueException(String.format(duplicateMessage, agent.getAgentName()));
        }
        sessions.put(agent.getAgentName(), agent);
    }

    public synchronized boolean removeAgent(String key) {
        return sessions.remove(key) != null;
    }

    public synchronized void clear() {
        sessions.clear();
    }
}
