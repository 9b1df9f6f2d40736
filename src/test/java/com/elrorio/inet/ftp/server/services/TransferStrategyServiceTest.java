package com.elrorio.inet.ftp.server.services;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.common.transfers.ImageFileStream;
import com.elrorio.inet.ftp.common.transfers.ImageRecordStream;
import com.elrorio.inet.ftp.common.transfers.TextFileStream;
import com.elrorio.inet.ftp.common.transfers.TextRecordStream;
import com.elrorio.inet.ftp.server.common.GetTransferStrategyRequest;
import com.elrorio.util.event.CommonEventContext;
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
}
