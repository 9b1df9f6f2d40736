package com.pelvonia.asteria.mc.webapi.resource;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ErrorInfoResourceBundleTest {

    @Test
    public void everyErrorCodeHasExactlyOneMessage() throws Exception {
        ErrorInfoResourceBundle bundle = new ErrorInfoResourceBundle();
        Object[][] contents = bundle.getContents();
        Set<Object> keys = new HashSet<>();
        for (Object[] entry : contents) {
            assertTrue("duplicate key " + entry[0], keys.add(entry[0]));
            assertTrue(entry[0] + " has no text", entry[1] instanceof String);
        }
        int codes = 0;
        for (Field field : ErrorInfo.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                codes++;
                assertTrue(field.getName() + " has no message",
                        bundle.containsKey(Integer.toString(field.getInt(null))));
            }
        }
        assertEquals(codes, contents.length);
    }

    @Test
    public void messagesAreLookedUpByTheCodeAsText() {
        ErrorInfoResourceBundle bundle = new ErrorInfoResourceBundle();
        assertEquals("Bad Request.", bundle.getString(Integer.toString(ErrorInfo.BAD_REQUEST)));
        assertEquals("User not found : %1.", bundle.getString(Integer.toString(ErrorInfo.NOT_FOUND_USER)));
    }
}
