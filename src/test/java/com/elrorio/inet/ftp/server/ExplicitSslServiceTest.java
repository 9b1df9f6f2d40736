package com.elrorio.inet.ftp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.AuthCommand;
import com.elrorio.inet.ftp.common.commands.PassCommand;
import com.elrorio.inet.ftp.common.commands.UserCommand;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;

public class ExplicitSslServiceTest {

    static final ImplicitSslService.Importer IMPORTER = new ImplicitSslService.Importer() {
        public String getWelcomeString() { return "ready"; }
        public Locale[] getLocales() { return new Locale[] {Locale.ENGLISH}; }
        public long getConnectionTimeout() { return 0; }
        public boolean getBlockPasvAttack() { return true; }
        public boolean getBlockBounceAttack() { return true; }
        public PrivateKey getKey() {
            return (PrivateKey) Proxy.newProxyInstance(PrivateKey.class.getClassLoader(),
                new Class<?>[] {PrivateKey.class}, (p, m, a) -> null);
        }
        public Certificate[] getCertificates() { return new Certificate[0]; }
        public boolean getShutdownSsl() { return false; }
        public boolean getShutdownDataSsl() { return false; }
        public boolean getNeedClientAuth() { return false; }
        public boolean getNeedClientAuthForDataChannel() { return false; }
        public String[] getCipherSuites() { return new String[] {"TLS_AES_128_GCM_SHA256"}; }
    };

    private final List<Reply> sent = new ArrayList<Reply>();

    private CommonSession session(Connection connection) {
        CommonSession session = new CommonSession(null, connection, false);
        session.setOption("language", Locale.ENGLISH);
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        return session;
    }

    private static Connection notASocket() {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (p, m, a) -> null);
    }

    private String lastReply(int code) {
        Reply reply = sent.get(sent.size() - 1);
        assertEquals(reply.getText(), code, reply.getCode());
        return reply.getText();
    }

    /** AUTH is refused with 534, keeping the connection, for mechanisms other than TLS and SSL and on connections that are no plain socket. */
    @Test
    public void authNeedsTlsOrSslOnAPlainSocket() throws Exception {
        ExplicitSslService service = new ExplicitSslService(IMPORTER);
        CommonSession other = session(notASocket());
        Connection before = other.getConnection();
        service.handle(new AuthCommand(other, "TLS"));
        assertEquals("Request denied for policy reasons.", lastReply(534));
        assertSame(before, other.getConnection());

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket accepted = server.accept()) {
            CommonSession plain = session(new SocketConnection(accepted));
            before = plain.getConnection();
            service.handle(new AuthCommand(plain, "KERBEROS"));
            lastReply(534);
            assertSame(before, plain.getConnection());
        }
    }

    /** The forced service refuses USER with 530 on a connection without TLS, so the PASS after it gets 503. */
    @Test
    public void forcedServiceRefusesUserWithoutTls() {
        ForcedSslService service = new ForcedSslService(IMPORTER);
        CommonSession session = session(notASocket());
        service.handle(new UserCommand(session, "joe"));
        assertEquals("Not logged in.", lastReply(530));
        assertNull(session.getOption("username"));
        service.handle(new PassCommand(session, "secret"));
        lastReply(503);
    }
}
