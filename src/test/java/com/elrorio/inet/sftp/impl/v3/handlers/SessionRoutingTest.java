package com.elrorio.inet.sftp.impl.v3.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpUnknown;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpReadlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.util.connection.Connection;

import java.lang.reflect.Proxy;
import java.util.Collection;

import org.junit.Test;

public class SessionRoutingTest {

    /** A new session routes readlink (type 19), the version 2 rename (type 18) and unknown packets to their handlers, each answered in the version 3 status format. */
    @Test
    public void routesRequestsToTheirHandlersWithVersion3StatusReplies() {
        CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {Connection.class}, (p, m, a) -> null), false);
        SshFxpReadlinkMessageHandler readlink = new SshFxpReadlinkMessageHandler();
        SshFxpRenameMessageHandler rename = new SshFxpRenameMessageHandler();
        SshFxpUnknownMessageHandler unknown = new SshFxpUnknownMessageHandler();

        readlink.handle(new SessionCreatedEvent(null, session));
        rename.handle(new SessionCreatedEvent(null, session));
        unknown.handle(new SessionCreatedEvent(null, session));

        assertOnly(readlink, session.getHandlers(SshFxpReadlink.class));
        assertOnly(rename, session.getHandlers(SshFxpRename.class));
        assertOnly(unknown, session.getHandlers(SshFxpUnknown.class));
        assertTrue(session.getOption(Integer.valueOf(19)) instanceof SshFxpReadlinkAssembler);
        assertTrue(session.getOption(Integer.valueOf(18)) instanceof SshFxpRenameAssembler);
        assertTrue(session.getOption(Integer.valueOf(101)) instanceof SshFxpStatusAssembler);
    }

    private static void assertOnly(Object handler, Collection<Object> handlers) {
        assertEquals(1, handlers.size());
        assertSame(handler, handlers.iterator().next());
    }
}
