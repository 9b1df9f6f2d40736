package com.pelvonia.asteria.flowlibrary2.component.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExceptionReturnPropertyTest {

    @Test
    public void defaultsToEndOfRequest() throws Exception {
        ExceptionReturnProperty property = new ExceptionReturnProperty("ExceptionReturn");
        assertEquals(ExceptionReturnProperty.STR_END_OF_REQUEST, property.strValue());
        assertTrue(property.isEndOfRequest());
        assertFalse(property.isExceptionReturn());
    }

    @Test
    public void booleanTextFromOlderDefinitionsMapsToTheNamedValues() throws Exception {
        ExceptionReturnProperty property = new ExceptionReturnProperty("ExceptionReturn");
        property.setString("TRUE");
        assertEquals(ExceptionReturnProperty.STR_EXCEPTION_COMPONENT, property.strValue());
        assertTrue(property.isExceptionReturn());
        assertFalse(property.isEndOfRequest());

        property.setString("False");
        assertEquals(ExceptionReturnProperty.STR_END_OF_PARENT, property.strValue());
        assertFalse(property.isExceptionReturn());
        assertFalse(property.isEndOfRequest());

        property.setString(ExceptionReturnProperty.STR_END_OF_REQUEST);
        assertTrue(property.isEndOfRequest());
    }
}
