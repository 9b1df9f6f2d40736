package com.elrorio.inet.ftp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.PbszCommand;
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
}
