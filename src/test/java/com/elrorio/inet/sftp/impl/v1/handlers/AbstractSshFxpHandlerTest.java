package com.elrorio.inet.sftp.impl.v1.handlers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpReadlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class AbstractSshFxpHandlerTest {

    private final CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {Connection.class}, (proxy, method, args) -> null), false);

    private final AbstractSshFxpHandler handler = new AbstractSshFxpHandler() {
        public void handle(SessionCreatedEvent event) {
        }
    };

    @Test
    public void registersEachAssemblerUnderItsTypeNumberAndItsMessageClasses() {
        SshFxpAssembler status = new SshFxpStatusAssembler();
        SshFxpAssembler readlink = new SshFxpReadlinkAssembler();
        handler.setAssemblers(session, new SshFxpAssembler[] {status, readlink});

        assertSame(status, session.getOption(Integer.valueOf(101)));
        assertSame(status, session.getOption(SshFxpStatus.class));
        assertSame(readlink, session.getOption(Integer.valueOf(19)));
        assertSame(readlink, session.getOption(SshFxpReadlink.class));
    }

    @Test
    public void findsTheFileSystemAndAccountInTheSessionOptions() {
        assertNull(handler.getVFS(session));
        assertNull(handler.getAccount(session));
        VirtualFileSystem vfs = (VirtualFileSystem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {VirtualFileSystem.class}, (proxy, method, args) -> null);
        session.setOption("vfs", vfs);
        assertSame(vfs, handler.getVFS(session));
    }
}
