package com.elrorio.inet.ftp.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.VirtualFile;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FtpServiceTest {

    private final FtpService service = new FtpService() {
    };

    private static Connection plainConnection() {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
    }

    private static VirtualFile file(boolean secured) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(),
            new Class<?>[] {VirtualFile.class}, (proxy, method, args) ->
                method.getName().equals("isSecured") ? Boolean.valueOf(secured) : null);
    }

    private static void refused(Runnable check) {
        try {
            check.run();
            fail("a secured file must be refused here");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void securedFilesNeedAProtectedDataChannel() {
        CommonSession session = new CommonSession(null, plainConnection(), false);
        service.checkDataSecurity(session, file(false));
        refused(() -> service.checkDataSecurity(session, file(true)));
        session.setOption(FtpService.DATA_PROTECTION, Boolean.FALSE);
        refused(() -> service.checkDataSecurity(session, file(true)));
        session.setOption(FtpService.DATA_PROTECTION, Boolean.TRUE);
        service.checkDataSecurity(session, file(true));
    }

    @Test
    public void securedFilesAreRefusedOverAPlainControlConnection() throws Exception {
        CommonSession session = new CommonSession(null, plainConnection(), false);
        service.checkSecurity(session, file(true));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            session.setConnection(new SocketConnection(client));
            service.checkSecurity(session, file(false));
            refused(() -> service.checkSecurity(session, file(true)));
        }
    }

    @Test
    public void aSessionWithoutAccountOrFileSystemIsNotLoggedIn() throws Exception {
        CommonSession session = new CommonSession(null, plainConnection(), false);
        try {
            service.getAccount(session);
            fail("no account means not logged in");
        } catch (FtpService.NotLoggedException expected) {
        }
        try {
            service.getVFS(session);
            fail("no file system means not logged in");
        } catch (FtpService.NotLoggedException expected) {
        }
        List<Reply> sent = new ArrayList<Reply>();
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        service.sendReply(session, 215, "UNIX Type: L8");
        assertEquals(1, sent.size());
        assertEquals(215, sent.get(0).getCode());
        assertSame(session, sent.get(0).getSession());
    }
}
