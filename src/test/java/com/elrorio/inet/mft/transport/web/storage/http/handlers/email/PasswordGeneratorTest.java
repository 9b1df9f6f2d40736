package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordGeneratorTest {

    @Test
    public void fillsTheWholePasswordWithAsciiLettersAndDigits() {
        PasswordGenerator generator = new PasswordGenerator();
        assertEquals(0, generator.generateAlphaNumeric(0).length);
        char[] password = generator.generateAlphaNumeric(200);
        assertEquals(200, password.length);
        boolean digit = false;
        boolean letter = false;
        for (char c : password) {
            assertTrue("unexpected character " + (int) c,
                    (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
            digit |= Character.isDigit(c);
            letter |= Character.isLetter(c);
        }
        assertTrue(digit && letter);
    }
}
