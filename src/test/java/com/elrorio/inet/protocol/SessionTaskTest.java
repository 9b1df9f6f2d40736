package com.elrorio.inet.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;

public class SessionTaskTest {

    interface NoteHandler extends EventHandler {
        void handle(Note note);
    }

    /** A protocol message carrying only its name. */
    static final class Note extends Message {
        final String name;

        Note(Session session, String name) {
            super(session);
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getParametersString() {
            return "";
        }

        protected void accept(EventHandler handler) {
            ((NoteHandler) handler).handle(this);
        }
    }

    private static CommonSession session() {
        Connection connection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        return new CommonSession(null, connection, false);
    }

    /** Feeds the given message names to the session, one per ReceiveMessageRequest. */
    private static void feed(CommonSession session, String... names) {
        Deque<String> queue = new ArrayDeque<>(Arrays.asList(names));
        session.bind(ReceiveMessageRequest.class,
            (ReceiveMessageRequest.Handler) r -> r.setMessage(new Note(r.getSession(), queue.remove())));
    }

    @Test
    public void processesMessagesUntilTheSessionClosesAndThenClosesIt() {
        CommonSession session = session();
        List<String> heard = new ArrayList<>();
        session.bind(SessionStartedEvent.class, (SessionStartedEvent.Handler) e -> heard.add("started"));
        session.bind(StartProtocolRequest.class, (StartProtocolRequest.Handler) StartProtocolRequest::setHandled);
        feed(session, "USER", "PASS", "QUIT");
        session.bind(Note.class, (NoteHandler) note -> {
            heard.add(note.getName());
            note.setHandled();
            if (note.getName().equals("QUIT")) {
                note.getSession().close();
            }
        });

        SessionTask task = new SessionTask(session);
        task.run();
        assertEquals(Arrays.asList("started", "USER", "PASS", "QUIT"), heard);
        assertTrue(task.isDone());
        assertNull(task.getError());
        assertTrue(session.isClosed());
    }

    @Test
    public void aProtocolNobodyStartsCancelsTheTaskWithoutReadingMessages() {
        CommonSession session = session();
        List<String> heard = new ArrayList<>();
        session.bind(SessionStartedEvent.class, (SessionStartedEvent.Handler) e -> heard.add("started"));
        session.bind(ReceiveMessageRequest.class, (ReceiveMessageRequest.Handler) r -> heard.add("read"));

        SessionTask task = new SessionTask(session);
        task.run();
        assertEquals(Arrays.asList("started"), heard);
        assertTrue(task.isCanceled());
        assertTrue(session.isClosed());
    }

    @Test
    public void aMessageNoHandlerTakesEndsTheTaskWithTheErrorAndClosesTheSession() {
        CommonSession session = session();
        session.bind(StartProtocolRequest.class, (StartProtocolRequest.Handler) StartProtocolRequest::setHandled);
        feed(session, "NOOP");

        SessionTask task = new SessionTask(session);
        task.run();
        assertTrue(task.getError() instanceof HandleException);
        assertFalse(task.isCanceled());
        assertTrue(session.isClosed());
    }
}
