package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.UploadSessionRepository;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSessionBindingEvent;

public class FileUploadSessionRepository implements UploadSessionRepository {
    private final List<UploadSession> sessions;

    public FileUploadSessionRepository() {
        sessions = new CopyOnWriteArrayList<>();
    }

    @Override
    public UploadSession openNewSession() {
        while (true) {
            String sessionId = ID_FACTORY.nextId();
            if (sessions.stream().anyMatch(s -> sessionId.equals(s.id))) {
                continue;
            }

            UploadSession uploadSession = new UploadSession(sessionId);
            add(uploadSession);
            return uploadSession;
        }
    }

    @Override
    public Optional<UploadSession> get(String id) {
        return sessions.stream().filter(s -> s.id.equals(id)).findAny();
    }

    @Override
    public Set<UploadSession> filter(Predicate<String> predicate) {
        return sessions.stream().filter(s -> predicate.test(s.id)).collect(Collectors.toSet());
    }

    @Override
    public boolean add(UploadSession item) {
        return sessions.add(item);
    }

    @Override
    public boolean remove(String id) {
        return sessions.removeIf(s -> s.id.equals(id));
    }

    @Override
    public void dispose() {
        sessions.stream().forEach(this::invalidateSessionSafe);
        sessions.clear();
    }

    public void valueBound(HttpSessionBindingEvent event) {
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        dispose();
    }

    private void invalidateSessionSafe(UploadSession session) {
        if (session != null) {
            try {
                session.invalidate();
            } catch (Throwable ignored) {
            }
        }
    }
}
