package com.elrorio.inet.sftp.impl.v2.assemblers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;

public class SshFxpRenameAssemblerTest {

    @Test
    public void writesIdThenOldPathThenNewPathAndReadsThemBackInThatOrder() throws Exception {
        Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(),
                new Class[] {Session.class}, (proxy, method, args) -> null);
        SshFxpRenameAssembler assembler = new SshFxpRenameAssembler();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new SshFxpRename(session, 0x01020304L, new byte[] {'a'}, new byte[] {'b', 'c'}), out);
        byte[] wire = {1, 2, 3, 4, 0, 0, 0, 1, 'a', 0, 0, 0, 2, 'b', 'c'};
        assertArrayEquals(wire, out.toByteArray());

        SshFxpRename restored = (SshFxpRename) assembler.restore(session, new ByteArrayInputStream(wire));
        assertEquals(0x01020304L, restored.getId());
        assertArrayEquals(new byte[] {'a'}, restored.getOldpath());
        assertArrayEquals(new byte[] {'b', 'c'}, restored.getNewpath());
        assertSame(session, restored.getSession());
    }
}
