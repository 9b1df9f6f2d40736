package com.pelvonia.asteria.flowengine2.flow;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FlowTypeTest {

    @Test
    public void toStringJoinsTheSetBitsInDeclarationOrder() {
        assertEquals("Normal", FlowType.toString(FlowType.NORMAL));
        assertEquals("Main|Exception|Schedule", FlowType.toString(FlowType.SCHEDULE | FlowType.MAIN | FlowType.EXCEPTION));
        assertEquals("Normal|Main|Sub|Exception|Next|Http|Mail|Ftp|Soap|Schedule", FlowType.toString(FlowType.ALL));
        assertEquals("", FlowType.toString(FlowType.UNKNOWN));
        assertEquals("", FlowType.toString(0x0400));
    }

    @Test
    public void strToTypeIgnoresCaseAndFallsBackToUnknown() {
        assertEquals(FlowType.SCHEDULE, FlowType.strToType("schedule"));
        assertEquals(FlowType.HTTP, FlowType.strToType("HTTP"));
        assertEquals(FlowType.NORMAL, FlowType.strToType("Normal"));
        assertEquals(FlowType.UNKNOWN, FlowType.strToType("Main|Sub"));
        assertEquals(FlowType.UNKNOWN, FlowType.strToType(null));
    }
}
