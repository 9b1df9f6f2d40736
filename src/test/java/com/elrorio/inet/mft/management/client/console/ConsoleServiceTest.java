package com.elrorio.inet.mft.management.client.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.management.client.common.ConnectServerRequest;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.ReceiveMessageRequest;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.StartProtocolRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ConsoleServiceTest {

    private final CommonEventContext context = new CommonEventContext();
    private final ConsoleService service = new ConsoleService(context);
    private final List<String> responses = new ArrayList<String>();
    private final CommonSession session = new CommonSession(context, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);

    public ConsoleServiceTest() {
        context.bind(GetStringRequest.class, (GetStringRequest.Handler) r -> r.setValue(r.getCode() + ":{0}"));
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            responses.add(((ResponseMessage) r.getMessage()).getData());
            r.setHandled();
        });
    }

    @Test
    public void answersUnknownAndMalformedCommandsAndListsTheCommands() {
        service.handle(new UnknownMessage(session, "FOO"));
        service.handle(new BadMessage(session, "START"));
        service.handle(new HelpMessage(session));
        assertEquals("console.msg.error_unknown_cmd:{0}", responses.get(0));
        assertEquals("console.msg.error_bad_cmd:{0}", responses.get(1));
        String help = responses.get(2);
        assertTrue(help, help.startsWith("console.msg.commands:"));
        assertEquals(8, help.split("\r\n").length);
        assertTrue(help, help.contains(new StartDomainMessageAssembler().getMessageDescription()));
    }

    @Test
    public void aChannelFailureClosesTheSession() {
        InputStream saved = System.in;
        System.setIn(new ByteArrayInputStream("HELP\n".getBytes()));
        try {
            session.setOption("message.channel", new MessageChannel());
        } finally {
            System.setIn(saved);
        }
        session.setOption("HELP", new HelpMessageAssembler());
        ReceiveMessageRequest first = new ReceiveMessageRequest(session);
        service.handle(first);
        assertTrue(first.getMessage() instanceof HelpMessage);
        assertFalse(session.isClosed());
        ReceiveMessageRequest atEnd = new ReceiveMessageRequest(session);
        service.handle(atEnd);
        assertNull(atEnd.getMessage());
        assertTrue(session.isClosed());
    }

    @Test
    public void onlyResponsesCanBeWritten() {
        service.handle(new SendMessageRequest(session, new UnknownMessage(session, "x")));
        assertTrue(session.isClosed());
    }

    @Test
    public void withoutAManagerSessionDomainQueriesAnswerWithTheirError() {
        service.handle(new GetDomainsMessage(session));
        service.handle(new GetDomainStatusMessage(session, "d1"));
        assertEquals(Arrays.asList("console.msg.error_no_domains:{0}", "console.msg.error_get_statistics:{0}"),
                responses);
        assertFalse(session.isClosed());
    }

    @Test
    public void theProtocolStartsOnlyWhenTheServerConnects() {
        service.handle(new StartProtocolRequest(session));

        context.bind(ConnectServerRequest.class, (ConnectServerRequest.Handler) r -> r.setSession(session));
        service.handle(new StartProtocolRequest(session));
        assertEquals(Arrays.asList("console.msg.error_connection:{0}", "console.msg.hello:{0}"), responses);
    }
}
