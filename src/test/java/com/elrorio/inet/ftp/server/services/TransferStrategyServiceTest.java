package com.elrorio.inet.ftp.server.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.common.commands.TypeCommand;
import com.elrorio.inet.ftp.common.transfers.ImageFileStream;
import com.elrorio.inet.ftp.common.transfers.ImageRecordStream;
import com.elrorio.inet.ftp.common.transfers.TextFileStream;
import com.elrorio.inet.ftp.common.transfers.TextRecordStream;
import com.elrorio.inet.ftp.server.common.GetTransferStrategyRequest;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;

public class TransferStrategyServiceTest {

    private final TransferStrategyService service = new TransferStrategyService();

    private TransferStrategy strategyFor(String mode, String structure, String type) {
        CommonEventContext context = new CommonEventContext();
        if (mode != null) {
            context.setOption(TransferStrategyService.MODE_KEY, mode);
        }
        context.setOption(TransferStrategyService.STRUCTURE_KEY, structure);
        context.setOption(TransferStrategyService.TYPE_KEY, type);
        GetTransferStrategyRequest request = new GetTransferStrategyRequest(context);
        service.handle(request);
        return request.getStrategy();
    }

    @Test
    public void picksTheStrategyByModeStructureAndType() {
        assertTrue(strategyFor("S", "F", "A") instanceof TextFileStream);
        assertTrue(strategyFor("Z", "F", "I") instanceof ImageFileStream);
        assertTrue(strategyFor("S", "R", "A") instanceof TextRecordStream);
        assertTrue(strategyFor("Z", "R", "I") instanceof ImageRecordStream);
        assertSame(strategyFor("S", "F", "I"), strategyFor("S", "F", "I"));
        assertNotSame(strategyFor("S", "F", "I"), strategyFor("Z", "F", "I"));
    }

    @Test
    public void leavesTheRequestUnansweredForUnsupportedOrMissingOptions() {
        assertNull(strategyFor("B", "F", "I"));
        assertNull(strategyFor("S", "P", "A"));
        assertNull(strategyFor(null, "F", "I"));
    }

    /** TYPE before a login is answered with 530 and leaves the type unchanged. */
    @Test
    public void typeBeforeLoginIsRefused() {
        CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
            Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> null), false);
        session.setOption("language", Locale.ENGLISH);
        session.setOption("type", "I");
        List<Reply> sent = new ArrayList<Reply>();
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        service.handle(new TypeCommand(session, "A", ""));
        assertEquals(1, sent.size());
        assertEquals(530, sent.get(0).getCode());
        assertEquals("I", session.getOption("type"));
    }
}
