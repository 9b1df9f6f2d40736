package com.elrorio.inet.mft.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import org.junit.Test;

public class StatisticsRequestTest {

    @Test
    public void handlersSupplyTheStatisticsWithTheQuotasWrittenOnto() throws Exception {
        CommonEventContext context = new CommonEventContext("server");
        Statistics statistics = new Statistics();
        statistics.setDownloadsQuota(99L);
        context.bind(StatisticsRequest.class, (StatisticsRequest.Handler) r -> {
            r.setStatistics(statistics);
            r.setUploadsValues(10, 3);
            r.setTransfersValue(20, 5);
        });
        StatisticsRequest request = new StatisticsRequest(context).fire();
        assertSame(statistics, request.getStatistics());
        assertEquals(Long.valueOf(10), statistics.getUploadsQuota());
        assertEquals(Long.valueOf(3), statistics.getCurrentUploads());
        assertEquals(Long.valueOf(20), statistics.getTransfersQuota());
        assertEquals(Long.valueOf(5), statistics.getCurrentTransfers());
        // values no handler set are written as null
        assertNull(statistics.getDownloadsQuota());
    }

    @Test
    public void failsWhenNoHandlerSuppliesStatistics() {
        CommonEventContext context = new CommonEventContext("server");
        context.bind(StatisticsRequest.class, (StatisticsRequest.Handler) r -> r.setUploadsValues(1, 1));
        try {
            new StatisticsRequest(context).fire();
            fail();
        } catch (HandleException expected) {
        }
    }
}
