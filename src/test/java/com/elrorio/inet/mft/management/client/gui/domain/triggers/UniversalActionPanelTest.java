package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.event.CommonEventContext;

import java.security.PrivilegedExceptionAction;

import org.junit.Test;

public class UniversalActionPanelTest {

    /** The panel saves its own action class and refuses to load the settings of another action class. */
    @Test
    public void contextOfOtherActionIsRefused() {
        UniversalActionPanel panel = new UniversalActionPanel(new CommonEventContext(), StringBuilder.class, true);
        assertEquals(StringBuilder.class, panel.getActionContext().getActionClass());

        ActionContext other = new ActionContext();
        other.setActionClass(Integer.class);
        try {
            panel.setActionContext(other);
        } catch (IllegalArgumentException expected) {
            return;
        }
        throw new AssertionError("a context of another action class was accepted");
    }

    /** The panel is named after the action class, without the "Action" suffix and with words spaced. */
    @Test
    public void nameDropsActionSuffixAndSpacesWords() {
        UniversalActionPanel panel = new UniversalActionPanel(new CommonEventContext(), PrivilegedExceptionAction.class, true);

        assertEquals("Privileged Exception", panel.toString());
    }
}
