package com.elrorio.inet.ftp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.common.commands.BadCommand;
import com.elrorio.inet.ftp.common.commands.OptsCommand;
import com.elrorio.inet.ftp.common.commands.QuitCommand;
import com.elrorio.inet.ftp.common.commands.UnknownCommand;
import com.elrorio.inet.ftp.server.common.CloseDataTransferRequest;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.GetDataTransferRequest;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;

public class RegularServiceCommandsTest {

    private final RegularService service = new RegularService(new RegularService.Importer() {
        public String getWelcomeString() { return "ready"; }
        public Locale[] getLocales() { return new Locale[] {Locale.ENGLISH, Locale.GERMANY}; }
        public long getConnectionTimeout() { return 0; }
        public boolean getBlockPasvAttack() { return true; }
        public boolean getBlockBounceAttack() { return true; }
    });

    private final List<Reply> sent = new ArrayList<Reply>();
    private CommonSession session;

    @Before
    public void session() {
        session = new CommonSession(null, connection(), false);
        session.setOption("language", Locale.ENGLISH);
        session.bind(CloseDataTransferRequest.class, service);
        session.bind(GetDataTransferRequest.class, service);
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
    }

    private static Connection connection() {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (p, m, a) -> m.getName().equals("isClosed") ? Boolean.FALSE : null);
    }

    /** An account made without its constructors, which need the password class that can't initialize here. */
    private static Account account() throws ReflectiveOperationException {
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        java.lang.reflect.Field field = unsafe.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (Account) unsafe.getMethod("allocateInstance", Class.class).invoke(field.get(null), Account.class);
    }

    private String lastReply(int code) {
        Reply reply = sent.get(sent.size() - 1);
        assertEquals(reply.getText(), code, reply.getCode());
        return reply.getText();
    }

    /** OPTS after a login is answered 202, and QUIT logs out, answers 221 and closes the session. */
    @Test
    public void optsIsSuperfluousAndQuitLogsOutAndCloses() throws Exception {
        session.setOption("account", account());
        service.handle(new OptsCommand(session, "UTF8", "ON"));
        assertEquals("Command not implemented, superfluous at this site.", lastReply(202));
        service.handle(new QuitCommand(session));
        assertEquals("Service closing control connection.", lastReply(221));
        assertNull(session.getOption("account"));
        assertTrue(session.isClosed());
    }

    /** A data transfer that is still open is handed out again with 125 instead of opening a new one. */
    @Test
    public void anOpenTransferIsReusedWith125() {
        DataTransfer open = new DataTransfer(session, connection(), new TransferStrategy() {
            public boolean shouldCloseConnection() { return false; }
            public void upload(InputStream source, OutputStream sink, TransferListener listener) { }
            public void download(InputStream source, OutputStream sink, TransferListener listener) { }
        });
        session.setOption("data.transfer", open);
        GetDataTransferRequest request = new GetDataTransferRequest(session, false).fire();
        assertSame(open, request.getTransfer());
        assertEquals("Data connection already open; transfer starting.", lastReply(125));
        assertFalse(session.isClosed());
    }

    /** An unknown command is answered 500 and a malformed one 501, each with its text, and the session stays open. */
    @Test
    public void unknownAndBadCommandsAreSyntaxErrors() {
        service.handle(new UnknownCommand(session, "XYZZY"));
        assertEquals("Syntax error, command unrecognized.", lastReply(500));
        service.handle(new BadCommand(session, "PORT", "1,2"));
        assertEquals("Syntax error in parameters or arguments.", lastReply(501));
        assertFalse(session.isClosed());
    }
}
