package com.elrorio.inet.mft.subsystems.web.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ValidatorTest {

    /** A missing or blank string is refused with the given error key and arguments; text passes. */
    @Test
    public void assertStringValidRefusesBlankText() throws Exception {
        Validator.Util.assertStringValid("name", "err.name");
        for (String blank : new String[]{null, "", "   "}) {
            try {
                Validator.Util.assertStringValid(blank, "err.name", "field");
                fail("accepted " + blank);
            } catch (Validator.ValidationException e) {
                assertEquals("err.name", e.getErrorKey());
                assertEquals("err.name", e.getMessage());
                assertArrayEquals(new Object[]{"field"}, e.getErrorArguments());
            }
        }
    }

    /** Membership checks refuse the wrong case and name the offending element as the error argument. */
    @Test
    public void membershipChecksNameTheOffendingElement() throws Exception {
        List<String> names = Arrays.asList("a", "b");
        Validator.Util.assertContains(names, "a", "err.missing");
        Validator.Util.assertNotContains(names, "c", "err.taken");
        try {
            Validator.Util.assertContains(names, "c", "err.missing");
            fail();
        } catch (Validator.ValidationException e) {
            assertEquals("err.missing", e.getErrorKey());
            assertArrayEquals(new Object[]{"c"}, e.getErrorArguments());
        }
        try {
            Validator.Util.assertNotContains(names, "b", "err.taken");
            fail();
        } catch (Validator.ValidationException e) {
            assertEquals("err.taken", e.getErrorKey());
            assertArrayEquals(new Object[]{"b"}, e.getErrorArguments());
        }
    }

    /** An e-mail address is refused when blank or malformed, with the address as the error argument. */
    @Test
    public void assertEmailValidRefusesMalformedAddress() throws Exception {
        Validator.Util.assertEmailValid("user@example.com", "err.mail");
        try {
            Validator.Util.assertEmailValid("no-at-sign", "err.mail");
            fail();
        } catch (Validator.ValidationException e) {
            assertEquals("err.mail", e.getErrorKey());
            assertArrayEquals(new Object[]{"no-at-sign"}, e.getErrorArguments());
        }
        try {
            Validator.Util.assertEmailValid(" ", "err.mail");
            fail();
        } catch (Validator.ValidationException e) {
            assertEquals("err.mail", e.getErrorKey());
        }
    }
}
