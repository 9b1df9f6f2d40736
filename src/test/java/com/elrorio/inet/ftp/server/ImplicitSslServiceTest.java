package com.elrorio.inet.ftp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.CccCommand;
import com.elrorio.inet.ftp.common.commands.PbszCommand;
import com.elrorio.inet.ftp.common.commands.ProtCommand;
import com.elrorio.inet.ftp.common.commands.SscnCommand;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import java.lang.reflect.Proxy;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import org.junit.Test;

public class ImplicitSslServiceTest {

    private static ImplicitSslService service(String... cipherSuites) {
        return new ImplicitSslService(new ImplicitSslService.Importer() {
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
            public String[] getCipherSuites() { return cipherSuites; }
        });
    }

    private final List<Reply> sent = new ArrayList<Reply>();

    private CommonSession session() {
        CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
            Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> null), false);
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        return session;
    }

    private String lastReply(int code) {
        Reply reply = sent.get(sent.size() - 1);
        assertEquals(code, reply.getCode());
        return reply.getText();
    }

    /** SSCN ON and OFF switch the data channel TLS mode, and SSCN without an argument reports the current one. */
    @Test
    public void sscnSwitchesAndReportsTheTlsMode() {
        ImplicitSslService service = service("TLS_AES_128_GCM_SHA256");
        CommonSession session = session();
        service.handle(new SscnCommand(session, ""));
        assertEquals("SSCN:SERVER METHOD", lastReply(200));
        service.handle(new SscnCommand(session, "on"));
        assertEquals("SSCN:CLIENT METHOD", lastReply(200));
        service.handle(new SscnCommand(session, ""));
        assertEquals("SSCN:CLIENT METHOD", lastReply(200));
        service.handle(new SscnCommand(session, "OFF"));
        assertEquals("SSCN:SERVER METHOD", lastReply(200));
        assertNull(session.getOption(ImplicitSslService.USE_CLIENT_MODE_KEY));
    }

    /** A non-zero PBSZ is not taken: the reply tells the client to use PBSZ=0. */
    @Test
    public void aNonZeroProtectionBufferSizeIsAnsweredWithZero() {
        ImplicitSslService service = service("TLS_AES_128_GCM_SHA256");
        CommonSession session = session();
        service.handle(new PbszCommand(session, 16384));
        assertEquals("\"PBSZ=0\"", lastReply(200));
        assertNull(session.getOption(ImplicitSslService.PROTECTION_BUFFER_SIZE_KEY));
    }

    /** Only the configured cipher suites that the socket supports are enabled, names compared ignoring case. */
    @Test
    public void onlyConfiguredSupportedSuitesAreEnabled() throws Exception {
        ImplicitSslService service = service("tls_aes_128_gcm_sha256", "NO_SUCH_SUITE");
        try (SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket()) {
            service.setCipherSuites(socket);
            assertArrayEquals(new String[] {"TLS_AES_128_GCM_SHA256"}, socket.getEnabledCipherSuites());
        }
    }

    /** PBSZ 0 is taken and stored with a plain 200, as RFC 4217 requires for TLS. */
    @Test
    public void aZeroProtectionBufferSizeIsStored() {
        CommonSession session = session();
        session.setOption("language", Locale.ENGLISH);
        service("TLS_AES_128_GCM_SHA256").handle(new PbszCommand(session, 0));
        assertEquals("Command okay.", lastReply(200));
        assertEquals(0L, session.getOption(ImplicitSslService.PROTECTION_BUFFER_SIZE_KEY));
    }

    /** PROT P protects the data channel, PROT C clears it, and the unsupported levels S and E get 536 without a change. */
    @Test
    public void protSetsPrivateOrClearAndRefusesOtherLevels() {
        ImplicitSslService service = service("TLS_AES_128_GCM_SHA256");
        CommonSession session = session();
        session.setOption("language", Locale.ENGLISH);
        service.handle(new ProtCommand(session, "p"));
        lastReply(200);
        assertEquals(Boolean.TRUE, session.getOption("data.protection"));
        service.handle(new ProtCommand(session, "S"));
        assertEquals("Requested protection level not supported.", lastReply(536));
        assertEquals(Boolean.TRUE, session.getOption("data.protection"));
        service.handle(new ProtCommand(session, "C"));
        lastReply(200);
        assertNull(session.getOption("data.protection"));
        service.handle(new ProtCommand(session, "E"));
        lastReply(536);
    }

    /** CCC on a control connection that is not TLS is refused with 534 and keeps the connection. */
    @Test
    public void cccWithoutTlsIsRefused() {
        CommonSession session = session();
        session.setOption("language", Locale.ENGLISH);
        Connection plain = session.getConnection();
        service("TLS_AES_128_GCM_SHA256").handle(new CccCommand(session));
        assertEquals("Request denied for policy reasons.", lastReply(534));
        assertSame(plain, session.getConnection());
    }
}
