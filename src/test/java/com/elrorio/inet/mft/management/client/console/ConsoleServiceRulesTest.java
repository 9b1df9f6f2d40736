package com.elrorio.inet.mft.management.client.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.messages.DomainsMsg;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.ReceiveMessageRequest;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.junit.Test;

public class ConsoleServiceRulesTest {

    private final CommonEventContext context = new CommonEventContext();
    private final ConsoleService service = new ConsoleService(context);
    private final List<String> responses = new ArrayList<String>();
    private final Deque<Message> replies = new ArrayDeque<Message>();
    private final List<String> sentToManager = new ArrayList<String>();
    private final CommonSession session = newSession(false);
    private final CommonSession manager = newSession(false);

    private CommonSession newSession(boolean autoBind) {
        return new CommonSession(context, (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> null), autoBind);
    }

    public ConsoleServiceRulesTest() {
        context.bind(GetStringRequest.class, (GetStringRequest.Handler) r -> r.setValue(r.getCode() + ":{0}"));
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            responses.add(((ResponseMessage) r.getMessage()).getData());
            r.setHandled();
        });
        manager.bind(GetIdRequest.class, (GetIdRequest.Handler) r -> r.setId(7));
        manager.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sentToManager.add(r.getMessage().getClass().getSimpleName());
            r.setHandled();
        });
        manager.bind(ReceiveMessageRequest.class, (ReceiveMessageRequest.Handler) r -> r.setMessage(replies.poll()));
    }

    private void connectManager() {
        context.bind(GetManagerSessionRequest.class, (GetManagerSessionRequest.Handler) r -> r.setSession(manager));
    }

    @Test
    public void anEmptyDomainListFromTheManagerIsReportedAsNoDomains() {
        connectManager();
        replies.add(new DomainsMsg(manager, 7, new DomainDescriptor[0]));
        service.handle(new GetDomainsMessage(session));
        assertEquals(Arrays.asList("console.msg.error_no_domains:{0}"), responses);
        assertEquals(Arrays.asList("GetDomainsMsg"), sentToManager);
    }

    @Test
    public void responsesArePrintedAsTheyAreAndDisposalClosesTheSessions() {
        CommonSession console = newSession(true);
        console.setOption("message.channel", new MessageChannel());
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SendMessageRequest request = new SendMessageRequest(console, new ResponseMessage(console, "hi\r\n"));
        System.setOut(new PrintStream(out, true));
        try {
            service.handle(request);
        } finally {
            System.setOut(saved);
        }
        assertEquals("hi\r\n", out.toString());

        service.handle(new ApplicationDisposedEvent(context));
        assertTrue(console.isClosed());
    }
}
