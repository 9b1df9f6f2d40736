package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueComponentFactoryTest {

    /** A boolean value gets a true/false choice that gives back the value it was set to. */
    @Test
    public void booleanValueRoundTrips() {
        ValueComponent component = new ValueComponentFactory().create(boolean.class, null);

        component.setValue(Boolean.FALSE);
        assertEquals(Boolean.FALSE, component.getValue());
        component.setValue(Boolean.TRUE);
        assertEquals(Boolean.TRUE, component.getValue());
    }

    /** A value of any other non-number type is edited as text. */
    @Test
    public void otherValueIsEditedAsText() {
        ValueComponent component = new ValueComponentFactory().create(String.class, null);

        component.setValue(Integer.valueOf(42));
        assertEquals("42", component.getValue());
    }
}
