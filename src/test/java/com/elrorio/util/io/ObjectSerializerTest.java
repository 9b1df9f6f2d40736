package com.elrorio.util.io;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ObjectSerializerTest {

    @Test
    public void serializedTextIsBase64AndReadsBackToAnEqualObject() throws Exception {
        ArrayList<String> value = new ArrayList<String>(Arrays.asList("one", "two"));
        String text = ObjectSerializer.serialize(value);
        assertTrue(text.matches("[A-Za-z0-9+/=\\s]+"));
        assertEquals(value, ObjectSerializer.deserialize(text));
    }

    @Test
    public void textThatIsNoSerializedObjectIsRejected() {
        try {
            ObjectSerializer.deserialize(ObjectSerializer.serialize("x").substring(0, 8));
            fail();
        } catch (Exception expected) {
        }
    }
}
