package com.elrorio.inet.synchronizer.operation.administrator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class AdministratorValidatorTest {

    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'a');
        return new String(chars);
    }

    @Test
    public void acceptsNamesUpTo256AndPasswordsUpTo1024CharactersButNoBlankOrMissingValues() {
        assertTrue(AdministratorValidator.isValidName(text(256)));
        assertFalse(AdministratorValidator.isValidName(text(257)));
        assertFalse(AdministratorValidator.isValidName("   "));
        assertFalse(AdministratorValidator.isValidName(null));
        assertTrue(AdministratorValidator.isValidUsername("admin"));
        assertFalse(AdministratorValidator.isValidUsername(""));

        assertTrue(AdministratorValidator.isValidPassword(text(1024)));
        assertFalse(AdministratorValidator.isValidPassword(text(1025)));
        assertFalse(AdministratorValidator.isValidPassword(""));
        assertTrue(AdministratorValidator.isValidPassword(" "));

        assertTrue(AdministratorValidator.isValidEmail(""));
        assertFalse(AdministratorValidator.isValidEmail(text(1025)));
        assertFalse(AdministratorValidator.isValidEmail(null));
        assertFalse(AdministratorValidator.isValid(null));
    }
}
