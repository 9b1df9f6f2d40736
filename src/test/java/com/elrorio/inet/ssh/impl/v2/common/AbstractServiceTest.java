package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.util.connection.Connection;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;

import static org.junit.Assert.*;

public class AbstractServiceTest {

    private static SshMsgAssembler assembler(int type, Class... classes) {
        return new SshMsgAssembler() {
            public int getMessageType() { return type; }
            public Class[] getMessageClasses() { return classes; }
            public void storeMessage(SshMsg msg, OutputStream stream) { }
            public SshMsg restoreMessage(Session session, InputStream stream) { return null; }
        };
    }

    /** Each assembler is found on the session by its message number (for reading) and by each of its message classes (for writing). */
    @Test
    public void bindsAssemblersByTypeNumberAndByMessageClass() {
        Connection connection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] {Connection.class}, (p, m, a) -> null);
        Session session = new CommonSession(null, connection, false);
        SshMsgAssembler kexinit = assembler(20, String.class, StringBuilder.class);
        SshMsgAssembler newkeys = assembler(21, Integer.class);

        new AbstractService() {
            {
                bindMessageAssemblers(session, new SshMsgAssembler[] {kexinit, newkeys});
            }
        };

        assertSame(kexinit, session.getOption(Integer.valueOf(20)));
        assertSame(newkeys, session.getOption(Integer.valueOf(21)));
        assertSame(kexinit, session.getOption(String.class));
        assertSame(kexinit, session.getOption(StringBuilder.class));
        assertSame(newkeys, session.getOption(Integer.class));
        assertNull(session.getOption(Integer.valueOf(1)));
    }
}
