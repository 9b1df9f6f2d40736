package com.elrorio.inet.mftserver.operation.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.io.bandwidth.BandwidthStream;

import org.junit.Test;

public class ThrottleGroupTest {

    private static class Stream implements BandwidthStream {
        Long bandwidth;

        @Override
        public void updateBandwidth(Long bandwidth) {
            this.bandwidth = bandwidth;
        }
    }

    @Test
    public void sharesTheGroupLimitEquallyAndNeverGivesMoreThanTheSessionLimit() {
        ThrottleGroup group = new ThrottleGroup("partners", 1000L);
        assertTrue(group.isIdle());
        Stream a = new Stream();
        Stream b = new Stream();
        Stream c = new Stream();
        group.addStream(a);
        group.addStream(b);
        group.addStream(c);
        assertFalse(group.isIdle());

        group.applyBandwidth(null);
        assertEquals(Long.valueOf(333), a.bandwidth);
        assertEquals(Long.valueOf(333), c.bandwidth);
        group.applyBandwidth(200L);
        assertEquals(Long.valueOf(200), b.bandwidth);

        // a limit smaller than the number of streams still lets each move one byte
        group.setLimit(2L);
        group.applyBandwidth(null);
        assertEquals(Long.valueOf(1), a.bandwidth);

        group.setLimit(null);
        group.applyBandwidth(null);
        assertNull(a.bandwidth);
        group.applyBandwidth(64L);
        assertEquals(Long.valueOf(64), c.bandwidth);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesALimitOfZero() {
        new ThrottleGroup("all", 0L);
    }
}
