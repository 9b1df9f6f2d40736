package com.elrorio.inet.sftp.impl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SshFxpTest {

    /** An SFTP message showing at most the capped number of its data bytes. */
    private static final class Data extends SshFxp {
        private final int size;

        Data(CommonSession session, long id, int size) {
            super(session, id);
            this.size = size;
        }

        public String getName() {
            return "SSH_FXP_DATA";
        }

        public String getParametersString() {
            return "id=" + id + " shown=" + adjustSize(size);
        }

        protected void accept(EventHandler handler) {
        }
    }

    private static CommonSession session() {
        Connection connection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        return new CommonSession(null, connection, false);
    }

    @Test
    public void takesItsIdFromTheSessionAndSendsItselfThroughTheSession() {
        CommonSession session = session();
        long[] next = {41};
        session.bind(GetIdRequest.class, (GetIdRequest.Handler) r -> r.setId(++next[0]));
        List<Object> sent = new ArrayList<>();
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add(r.getMessage());
            r.setHandled();
        });

        Data data = new Data(session, SshFxp.getId(session), 4);
        assertEquals(42, data.getId());
        assertEquals(43, SshFxp.getId(session));
        data.send();
        assertEquals(1, sent.size());
        assertSame(data, sent.get(0));
        assertEquals("SSH_FXP_DATA id=42 shown=4", data.toString());
        assertEquals("SSH_FXP_DATA id=1 shown=10", new Data(session, 1, 25).toString());
    }

    @Test
    public void aMessageNobodySendsIsDroppedQuietly() {
        new Data(session(), 7, 10).send();
    }
}
