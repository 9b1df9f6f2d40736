package com.pelvonia.asteria.mc.webapi.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowengine2.trigger2.Trigger;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import java.util.Arrays;
import org.junit.Test;

public class ConverterFactoryTest {

    @Test
    public void theTriggerTypesAreTheSixTheFlowServiceLists() {
        assertEquals(Arrays.asList("url", "soap", "ftp", "schedule", "pop", "queue"),
                ConverterFactory.getAllTriggerTypes());
    }

    @Test
    public void scheduleIsARequestTypeOnlyWhereSchedulesAreAllowed() {
        assertTrue(ConverterFactory.isSupportedType("schedule", true));
        assertFalse(ConverterFactory.isSupportedType("schedule", false));
        for (String type : new String[] {"url", "soap", "ftp", "pop", "queue"}) {
            assertTrue(type, ConverterFactory.isSupportedType(type, false));
            assertTrue(type, ConverterFactory.isSupportedType(type, true));
        }
        assertFalse(ConverterFactory.isSupportedType("mail", true));
        assertFalse(ConverterFactory.isSupportedType(null, true));
    }

    @Test
    public void requestTypesMapToTheirTriggerTypes() throws RestException {
        assertEquals("url", ConverterFactory.getTriggerType("url"));
        assertEquals("schedule", ConverterFactory.getTriggerType("schedule"));
        assertEquals(null, ConverterFactory.getTriggerType("mail"));
        assertEquals("queue", ConverterFactory.getConverterByType("queue").getTriggerType());
        assertEquals("pop", ConverterFactory.getTypeByTrigger(new Trigger("pop", "p1", "/u1", null, Trigger.MODE_NORMAL)));
    }

    @Test
    public void onlyScheduleTypesNeedTheScheduler() {
        assertTrue(ConverterFactory.hasSchedule("schedule"));
        assertFalse(ConverterFactory.hasSchedule("url"));
        assertFalse(ConverterFactory.hasSchedule(""));
    }

    @Test
    public void anUnknownTypeHasNoConverter() {
        try {
            ConverterFactory.getConverterByType("mail");
            fail();
        } catch (RestException e) {
            assertEquals(2001, e.getCode());
        }
    }
}
