package com.elrorio.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PortPoolTest {

    @Test
    public void allocatesTheLowestFreePortUntilTheRangeIsUsedUp() throws Exception {
        PortPool pool = new PortPool(5000, 5002);
        assertEquals(5000, pool.allocatePort());
        assertEquals(5001, pool.allocatePort());
        assertEquals(5002, pool.allocatePort());
        try {
            pool.allocatePort();
            fail("range is used up");
        } catch (PortRange.AllocationException expected) {
            // no port left
        }
        pool.releasePort(5001);
        assertEquals(5001, pool.allocatePort());
    }

    @Test
    public void changingTheRangeKeepsTheAllocatedPortsThatStillFallInIt() throws Exception {
        PortPool pool = new PortPool(5000, 5003);
        pool.allocatePort();
        pool.allocatePort();
        pool.allocatePort();
        pool.releasePort(5000);
        // 5001 and 5002 stay taken in the new range, 5000 was free
        pool.setRange(4999, 5002);
        assertEquals(4999, pool.allocatePort());
        assertEquals(5000, pool.allocatePort());
        try {
            pool.allocatePort();
            fail("range is used up");
        } catch (PortRange.AllocationException expected) {
            // no port left
        }
        pool.setLowPort(5002);
        try {
            pool.allocatePort();
            fail("5002 is still taken");
        } catch (PortRange.AllocationException expected) {
            // no port left
        }
    }

    @Test
    public void rejectsRangesOutsideThePortNumbersOrUpsideDown() {
        int[][] bad = {{0, 10}, {10, 65536}, {20, 10}};
        for (int[] range : bad) {
            try {
                new PortPool(range[0], range[1]);
                fail(range[0] + "-" + range[1]);
            } catch (RuntimeException expected) {
                // rejected
            }
        }
    }

    @Test
    public void loweringTheHighPortForgetsTheAllocationsAboveIt() throws Exception {
        PortPool pool = new PortPool(5000, 5003);
        pool.allocatePort();
        pool.allocatePort();
        pool.allocatePort();
        pool.setHighPort(5001);
        assertEquals(5001, pool.getHighPort());
        try {
            pool.allocatePort();
            fail("5000 and 5001 are still taken");
        } catch (PortRange.AllocationException expected) {
            // no port left
        }
        pool.setHighPort(5003);
        assertEquals(5002, pool.allocatePort());
        assertEquals(5003, pool.allocatePort());
    }
}
