package com.elrorio.inet.mft.subsystems.triggers;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TriggerOrderTest {

    @Test
    public void addKeepsTheOrderWithoutDuplicatesAndRemoveDropsOnlyTheNamedTrigger() {
        TriggerOrder order = new TriggerOrder(String.class, "backup", "notify");
        order.add("archive").add("backup");
        assertArrayEquals(new String[] {"backup", "notify", "archive"}, order.getTriggers());

        order.remove("notify").remove("missing");
        assertArrayEquals(new String[] {"backup", "archive"}, order.getTriggers());
    }
}
