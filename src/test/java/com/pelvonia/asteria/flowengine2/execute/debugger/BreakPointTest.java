package com.pelvonia.asteria.flowengine2.execute.debugger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BreakPointTest {

    /** A break point's id is owner.project.flow.component, and without a component it names the whole flow. */
    @Test
    public void idJoinsNamesWithDotsAndDropsMissingComponent() {
        BreakPoint component = new BreakPoint("own", "proj", "flow", "comp");
        assertEquals("own.proj.flow.comp", component.getId());
        assertEquals(component.getId(), component.getCanonicalName());

        BreakPoint wholeFlow = new MapperBreakPoint("own", "proj", "flow", null);
        assertEquals("own.proj.flow", wholeFlow.getId());
        assertEquals("own.proj.flow", wholeFlow.getCanonicalName());
    }
}
