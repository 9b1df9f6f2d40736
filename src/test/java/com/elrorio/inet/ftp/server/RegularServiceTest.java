package com.elrorio.inet.ftp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.AcctCommand;
import com.elrorio.inet.ftp.common.commands.LangCommand;
import com.elrorio.inet.ftp.common.commands.PassCommand;
import com.elrorio.inet.ftp.common.commands.UserCommand;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.protocol.PasswordAuthenticationRequest;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.util.connection.Connection;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;

public class RegularServiceTest {

    private final RegularService service = new RegularService(new RegularService.Importer() {
        public String getWelcomeString() { return "ready"; }
        public Locale[] getLocales() { return new Locale[] {Locale.ENGLISH, Locale.GERMANY}; }
        public long getConnectionTimeout() { return 0; }
        public boolean getBlockPasvAttack() { return true; }
        public boolean getBlockBounceAttack() { return true; }
    });

    /** LANG matches a configured locale by language code ignoring case, and FEAT marks the current one with '*'. */
    @Test
    public void languagesAreMatchedByCodeAndTheCurrentOneIsMarked() {
        assertEquals(Locale.GERMANY, service.findLanguage("De"));
        assertNull(service.findLanguage("fr"));
        CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
            Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> null), false);
        session.setOption("language", Locale.GERMANY);
        assertEquals(" EN; DE*", service.getLanguagesLine(session));
    }

    private final List<Reply> sent = new ArrayList<Reply>();

    private CommonSession session() {
        CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
            Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getRemoteAddress": return "localhost";
                    case "getRemotePort": return 2000;
                    case "isClosed": return Boolean.FALSE;
                    default: return null;
                }
            }), false);
        session.setOption("language", Locale.ENGLISH);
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

    /** LANG without a tag reports the current language, a configured tag switches to it, and an unknown tag gets 504. */
    @Test
    public void langReportsSwitchesOrRefusesTheLanguage() {
        CommonSession session = session();
        service.handle(new LangCommand(session, ""));
        assertEquals("EN", lastReply(200));
        service.handle(new LangCommand(session, "de"));
        assertEquals("Command okay.", lastReply(200));
        assertEquals(Locale.GERMANY, session.getOption("language"));
        service.handle(new LangCommand(session, "fr"));
        assertEquals("Command not implemented for that parameter.", lastReply(504));
        assertEquals(Locale.GERMANY, session.getOption("language"));
    }

    /** USER asks for the password with 331; a bad password gets 530 with its reason, and a PASS that follows without USER gets 503. */
    @Test
    public void badPasswordIsRefusedAndUsesUpTheUserName() {
        CommonSession session = session();
        session.bind(PasswordAuthenticationRequest.class, (PasswordAuthenticationRequest.Handler) r ->
            r.setError(new PasswordAuthenticationRequest.BadPasswordException()));
        service.handle(new UserCommand(session, "joe"));
        assertEquals("User name okay, need password.", lastReply(331));
        service.handle(new PassCommand(session, "wrong"));
        assertEquals("Login incorrect.", lastReply(530));
        assertNull(session.getOption("account"));
        service.handle(new PassCommand(session, "wrong"));
        assertEquals("Bad sequence of commands.", lastReply(503));
    }

    /** Commands that need a login, such as ACCT, are answered with 530 before one. */
    @Test
    public void acctBeforeLoginIsRefused() {
        service.handle(new AcctCommand(session(), "billing"));
        assertEquals("Not logged in.", lastReply(530));
    }

    /** A connection refused for too many connections is greeted with 421 and its reason instead of 220. */
    @Test
    public void tooManyConnectionsGetsA421Greeting() {
        CommonSession session = session();
        session.bind(ConnectionPermissionRequest.class, (ConnectionPermissionRequest.Handler) r ->
            r.setDenied(new ConnectionPermissionRequest.TooManyConnectionsException()));
        service.handle(new StartProtocolRequest(session));
        assertEquals(1, sent.size());
        assertEquals("Too many connections, try again later.", lastReply(421));
    }
}
