package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSessionSummary;
import com.elrorio.util.DuplicateException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Repository;
import com.elrorio.util.RepositoryException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionRegistry implements Repository {

    private final Map<String, AdministratorSession> sessions = new HashMap<String, AdministratorSession>();

    private static final String duplicateSessionFormat = decode("");

    public synchronized List<AdministratorSessionSummary> listSummaries() {
        List<AdministratorSessionSummary> sessionSummaries = new ArrayList<AdministratorSessionSummary>(sessions.size());
        for (AdministratorSession session : sessions.values()) {
            AdministratorSessionSummary summary = session.getSummary();
            sessionSummaries.add(summary);
        }
        return sessionSummaries;
    }

    public synchronized Collection<AdministratorSession> getSessions() {
        return new ArrayList<AdministratorSession>(sessions.values());
    }

    public synchronized AdministratorSession getSession(String sessionId) throws RepositoryException {
        AdministratorSession session = sessions.get(sessionId);
        if (session == null) {
            throw new NotFoundException();
        }
        return session;
    }

    public synchronized void addSession(AdministratorSession session) throws RepositoryException {
        if (sessions.containsKey(session.getId())) {
            throw new DuplicateException(String.format(duplicateSessionFormat, session.getId()));
        }
        sessions.put(session.getId(), session);
    }

    public synchronized boolean removeSession(String sessionId) {
        return sessions.remove(sessionId) != null;
    }

    public synchronized void clear() {
        sessions.clear();
    }

    // Unmasks the data with a rotating XOR key.
    private static String decode(String data) {
        int[] key = {25, 110, 43, 115, 108, 12, 27};
        char[] chars = data.toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (90 ^ key[j % 7]));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }
}
