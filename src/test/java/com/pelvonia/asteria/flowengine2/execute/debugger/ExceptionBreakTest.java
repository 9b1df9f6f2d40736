package com.pelvonia.asteria.flowengine2.execute.debugger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExceptionBreakTest {

    /** assign copies the break-at-exception flag and the enabled state from its source. */
    @Test
    public void assignCopiesFlagAndEnabledState() {
        ExceptionBreak source = new ExceptionBreak(true);
        source.setEnabled(false);
        ExceptionBreak target = new ExceptionBreak(false);

        target.assign(source);
        assertTrue(target.isBreakAtException());
        assertFalse(target.isEnabled());

        target.assign(new ExceptionBreak(false));
        assertFalse(target.isBreakAtException());
        assertTrue(target.isEnabled());
    }
}
