package com.elrorio.inet.ftp.server.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.EprtCommand;
import com.elrorio.inet.ftp.common.commands.EpsvCommand;
import com.elrorio.inet.ftp.common.commands.LprtCommand;
import com.elrorio.inet.ftp.common.commands.PortCommand;
import com.elrorio.inet.ftp.common.commands.SpsvCommand;
import com.elrorio.inet.ftp.common.util.EndPoint;
import com.elrorio.inet.ftp.common.util.ExtendedEndPoint;
import com.elrorio.inet.ftp.common.util.LongEndPoint;
import com.elrorio.inet.ftp.server.common.DataConnector;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataConnectorServiceTest {

    private static final byte[] LOOPBACK = InetAddress.getLoopbackAddress().getAddress();

    private final DataConnectorService service = new DataConnectorService(null, null, 5000, null, null);
    private final List<Reply> sent = new ArrayList<Reply>();
    private CommonSession session;

    @Before
    public void loggedInSession() {
        String local = InetAddress.getLoopbackAddress().getHostAddress();
        session = new CommonSession(null, (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (p, m, a) -> m.getName().endsWith("Address") ? local : null), false);
        session.setOption("language", Locale.ENGLISH);
        session.setOption("account", account());
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
    }

    /** An account made without its constructors, which need the password class that can't initialize here. */
    static Account account() {
        try {
            Class<?> unsafe = Class.forName("sun.misc.Unsafe");
            java.lang.reflect.Field field = unsafe.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Account) unsafe.getMethod("allocateInstance", Class.class).invoke(field.get(null), Account.class);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeConnectors() {
        session.close();
    }

    private String lastReply(int code) {
        Reply reply = sent.get(sent.size() - 1);
        assertEquals(reply.getText(), code, reply.getCode());
        return reply.getText();
    }

    private DataConnector connector() {
        return (DataConnector) session.getOption("data.connector");
    }

    /** SPSV opens a listening connector and answers its bare port; a PORT after it switches to an active connector to the given port and closes the listener. */
    @Test
    public void aNewConnectorReplacesAndClosesTheOldOne() throws Exception {
        service.handle(new SpsvCommand(session));
        assertTrue(connector().isPassive());
        int passivePort = connector().getPort();
        assertEquals(Integer.toString(passivePort), lastReply(227));

        service.handle(new PortCommand(session, new EndPoint(LOOPBACK, 1025)));
        assertEquals("Command okay.", lastReply(200));
        assertFalse(connector().isPassive());
        assertEquals(1025, connector().getPort());
        try (Socket late = new Socket(InetAddress.getLoopbackAddress(), passivePort)) {
            fail("the old passive port still listens");
        } catch (IOException expected) {
        }
    }

    /** EPSV, EPRT and LPRT refuse address families other than IPv4 (522 and 521) and keep the current connector. */
    @Test
    public void otherAddressFamiliesAreRefused() {
        service.handle(new EprtCommand(session,
            new ExtendedEndPoint(LOOPBACK, 1026, ExtendedEndPoint.AddressFamily.IP_4)));
        lastReply(200);
        DataConnector active = connector();
        assertEquals(1026, active.getPort());

        service.handle(new EpsvCommand(session, "2"));
        assertEquals("Network protocol not supported, use (1)", lastReply(522));
        service.handle(new EprtCommand(session,
            new ExtendedEndPoint(new byte[16], 1027, ExtendedEndPoint.AddressFamily.IP_6)));
        lastReply(522);
        service.handle(new LprtCommand(session, new LongEndPoint(LOOPBACK, 1028, LongEndPoint.AddressFamily.IPX)));
        assertEquals("Supported address families are (4)", lastReply(521));
        assertSame(active, connector());
    }

    /** PORT, EPRT and LPRT naming an address other than the client's own are refused with 504 and set up no connector. */
    @Test
    public void activeCommandsToAnotherHostAreRefused() {
        byte[] other = {127, 0, 0, 2};
        service.handle(new PortCommand(session, new EndPoint(other, 1025)));
        assertEquals("Command not implemented for that parameter.", lastReply(504));
        service.handle(new EprtCommand(session, new ExtendedEndPoint(other, 1026, ExtendedEndPoint.AddressFamily.IP_4)));
        lastReply(504);
        service.handle(new LprtCommand(session, new LongEndPoint(other, 1027, LongEndPoint.AddressFamily.IP)));
        lastReply(504);
        assertNull(connector());
    }

    /** EPSV ALL is confirmed with 200 without opening a listener, and PORT after it is refused with 503. */
    @Test
    public void epsvAllIsConfirmedAndActiveCommandsAreRefusedAfterIt() {
        service.handle(new EpsvCommand(session, "ALL"));
        lastReply(200);
        assertNull(connector());
        service.handle(new PortCommand(session, new EndPoint(LOOPBACK, 1025)));
        lastReply(503);
        assertNull(connector());
    }

    /** Data connection commands before a login get 530 and set up no connector. */
    @Test
    public void dataCommandsNeedALogin() {
        session.removeOption("account");
        service.handle(new SpsvCommand(session));
        assertEquals("Not logged in.", lastReply(530));
        service.handle(new EpsvCommand(session, "1"));
        lastReply(530);
        service.handle(new PortCommand(session, new EndPoint(LOOPBACK, 1025)));
        lastReply(530);
        assertNull(connector());
    }
}
