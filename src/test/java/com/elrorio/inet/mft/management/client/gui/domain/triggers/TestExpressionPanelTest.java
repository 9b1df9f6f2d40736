package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TestExpressionPanelTest {

    /** The value editor gives back a value of the kind its property type asks for: boolean, number or text. */
    @Test
    public void valueFollowsPropertyType() {
        TestExpressionPanel.ValuePanel panel = new TestExpressionPanel.ValuePanel();

        panel.setType(boolean.class);
        panel.setValue(Boolean.FALSE);
        assertEquals(Boolean.FALSE, panel.getValue());

        panel.setType(String.class);
        panel.setValue("abc");
        assertEquals("abc", panel.getValue());

        panel.setType(long.class);
        panel.setValue(Long.valueOf(7));
        assertEquals(7L, ((Number) panel.getValue()).longValue());
    }

    /** A property type with no editor (here a boxed Integer) is refused. */
    @Test(expected = IllegalArgumentException.class)
    public void unsupportedTypeIsRefused() {
        new TestExpressionPanel.ValuePanel().setType(Integer.class);
    }
}
