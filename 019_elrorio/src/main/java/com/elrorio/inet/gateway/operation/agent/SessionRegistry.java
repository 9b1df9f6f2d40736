package com.elrorio.inet.gateway.operation.agent;

import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Registry;
import com.elrorio.util.RegistryException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SessionRegistry implements Registry {

    private final Map<String, Session> sessions = new HashMap<>();

    public synchronized Collection<Session> getSessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized Session getSession(String name) throws RegistryException {
        Session session = sessions.get(name);
        try {
            if (session == null) {
                throw new NotFoundException();
            }
        } catch (RegistryException exception) {
            throw rethrow(exception);
        }
        return session;
    }

    public synchronized void addSession(Session session) throws RegistryException {
        try {
            if (sessions.containsKey(session.getName())) {
                throw new AlreadyExistsException();
            }
        } catch (RegistryException exception) {
            throw rethrow(exception);
        }
        sessions.put(session.getName(), session);
    }

    public synchronized void removeSession(String name) {
        sessions.remove(name);
    }

    public synchronized void clear() {
        sessions.clear();
    }

    private static RegistryException rethrow(RegistryException exception) {
        return exception;
    }
}
