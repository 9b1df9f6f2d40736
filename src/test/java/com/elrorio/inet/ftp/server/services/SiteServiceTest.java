package com.elrorio.inet.ftp.server.services;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.SitePswdCommand;
import com.elrorio.inet.ftp.common.commands.SiteZoneCommand;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

public class SiteServiceTest {

    /** SITE ZONE is answered with 215 and the server's zone offset from UTC as sign, hours and minutes. */
    @Test
    public void siteZoneRepliesWithTheServerOffset() {
        Connection plain = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        CommonSession session = new CommonSession(null, plain, false);
        List<Reply> sent = new ArrayList<Reply>();
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        TimeZone saved = TimeZone.getDefault();
        SiteZoneCommand command = new SiteZoneCommand(session);
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            new SiteService().handle(command);
        } finally {
            TimeZone.setDefault(saved);
        }
        assertEquals(1, sent.size());
        assertEquals(215, sent.get(0).getCode());
        assertEquals("-0330", sent.get(0).getText());
    }

    /** SITE PSWD before a login is answered with 530 and the text the session's language gives that code. */
    @Test
    public void sitePswdBeforeLoginIsRefusedWithTheReplyText() {
        Connection plain = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        CommonSession session = new CommonSession(null, plain, false);
        session.setOption("language", Locale.ENGLISH);
        List<Reply> sent = new ArrayList<Reply>();
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        new SiteService().handle(new SitePswdCommand(session, "old", "new"));
        assertEquals(1, sent.size());
        assertEquals(530, sent.get(0).getCode());
        assertEquals("Not logged in.", sent.get(0).getText());
    }
}
