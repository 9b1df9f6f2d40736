package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ValueObjectTest {

    static class Reply extends ValueObject {
        final int code;
        final String[] lines;

        Reply(int code, String... lines) {
            this.code = code;
            this.lines = lines;
        }
    }

    static class NamedReply extends Reply {
        final String name;

        NamedReply(String name, int code, String... lines) {
            super(code, lines);
            this.name = name;
        }
    }

    @Test
    public void comparesAllInstanceFieldsOfTheClassAndItsParentsWithArrayContents() {
        assertEquals(new Reply(550, "No such file", "bye"), new Reply(550, "No such file", "bye"));
        assertEquals(new Reply(550, "x").hashCode(), new Reply(550, "x").hashCode());
        assertNotEquals(new Reply(550, "x"), new Reply(551, "x"));
        assertNotEquals(new Reply(550, "x"), new Reply(550, "x", "y"));

        assertEquals(new NamedReply("a", 1, "x"), new NamedReply("a", 1, "x"));
        assertNotEquals(new NamedReply("a", 1, "x"), new NamedReply("a", 2, "x"));
        assertNotEquals(new NamedReply("a", 1, "x"), new NamedReply("b", 1, "x"));
        // another class with the same fields is another value
        assertNotEquals(new Reply(1, "x"), new NamedReply(null, 1, "x"));
        assertNotEquals(new Reply(1, "x"), null);
    }
}
