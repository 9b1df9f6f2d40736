package com.pelvonia.asteria.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import org.junit.Test;

public class ValueTest {

    @Test
    public void parsesTextIntoTheRequestedTypeAndRejectsWhatDoesNotFit() throws ValueConvertException {
        Value value = new Value(Value.Type.STRING);
        value.setValue(Value.Type.INTEGER, " 42 ");
        assertEquals(Value.Type.INTEGER, value.getType());
        assertEquals(42L, value.getValue());

        value.setValue(Value.Type.DECIMAL, "0.10");
        assertEquals("0.10", value.strValue());
        value.setValue(Value.Type.BOOLEAN, "TRUE ");
        assertTrue(value.booleanValue());
        value.setValue(Value.Type.DATETIME, "2024-02-29 23:59:58");
        assertEquals("2024-02-29 23:59:58", value.strValue());
        value.setValue(Value.Type.DOUBLE, null);
        assertTrue(value.isNull());

        String[][] bad = {{"INTEGER", "4x"}, {"BOOLEAN", "yes"}, {"DATETIME", "2023-02-29 10:00:00"}};
        for (String[] pair : bad) {
            try {
                value.setValue(Value.Type.valueOf(pair[0]), pair[1]);
                fail(pair[1]);
            } catch (ValueConvertException expected) {
                assertEquals(Value.Type.valueOf(pair[0]), expected.getType());
            }
        }
    }

    @Test
    public void convertsBetweenKinds() {
        assertEquals(1L, new Value(true).longValue());
        assertEquals(12L, new Value(" 12.9 ").longValue());
        assertEquals(new BigDecimal("3"), new Value(3L).decimalValue());
        assertFalse(new Value(0.0).booleanValue());
        assertTrue(new Value(" True").booleanValue());
        assertEquals(0L, new Value((String) null).longValue());
        assertNull(new Value((String) null).dateValue());
        assertEquals(new Value(new byte[] {104, 105}), Value.create(new byte[] {104, 105}));
        assertEquals("hi", new Value(new byte[] {104, 105}).strValue());
        assertEquals(Value.Type.DOUBLE, Value.create(1.5f).getType());
        assertEquals(Value.Type.INTEGER, Value.create(7).getType());
    }
}
