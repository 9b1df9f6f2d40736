package com.elrorio.inet.sftp.impl.common;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.inet.util.connection.Connection;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class FileSystemEntryTest {

    private static CommonSession session() {
        return new CommonSession(null, (Connection) Proxy.newProxyInstance(FileSystemEntryTest.class.getClassLoader(),
                new Class[] {Connection.class}, (proxy, method, args) -> null), false);
    }

    private static final class Entry extends FileSystemEntry {
        int destroyed;

        Entry(CommonSession session) {
            super(session);
        }

        @Override
        public void destroy() {
            destroyed++;
            super.destroy();
        }
    }

    @Test
    public void isDestroyedWhenItsOwnSessionCloses() {
        CommonSession session = session();
        Entry entry = new Entry(session);
        assertEquals(1, session.getHandlers(SessionClosedEvent.class).size());

        entry.handle(new SessionClosedEvent(session()));
        assertEquals(0, entry.destroyed);

        new SessionClosedEvent(session).fire();
        assertEquals(1, entry.destroyed);
        java.util.Collection<Object> left = session.getHandlers(SessionClosedEvent.class);
        assertEquals(0, left == null ? 0 : left.size());
    }

    @Test(expected = NullPointerException.class)
    public void needsASession() {
        new Entry(null);
    }
}
