package com.elrorio.inet.mft.subsystems.adhoctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.Identifier;
import org.junit.Test;

public class PasswordCharFilterTest {

    @Test
    public void generatedDefaultPasswordHasEightPrintableCharsAndAtMostTwoSpecial() {
        char[] password = new Identifier().generate(new PasswordCharFilter(PasswordPolicy.createDefault()));

        assertEquals(PasswordPolicy.DEFAULT_LENGTH, password.length);
        int special = 0;
        for (char c : password) {
            assertFalse(String.valueOf(c), Character.isISOControl(c) || Character.isSpaceChar(c));
            if (!Character.isLetterOrDigit(c)) {
                special++;
            }
        }
        assertTrue(special <= PasswordPolicy.DEFAULT_SPECIAL_LIMIT);
    }

    @Test
    public void acceptsDigitsAndSpecialsOnlyWhenThePolicyAsks() {
        PasswordCharFilter filter = new PasswordCharFilter(PasswordPolicy.createDefault());
        assertTrue(filter.accept('7'));
        assertTrue(filter.accept('!'));
        assertTrue(filter.accept('#'));
        assertFalse(filter.accept('%'));
        assertFalse(filter.accept(' '));
        assertFalse(filter.accept('\n'));

        PasswordPolicy lettersOnly = PasswordPolicy.createDefault();
        lettersOnly.requireDigit = false;
        lettersOnly.requireSpecial = false;
        lettersOnly.requireUppercase = false;
        filter = new PasswordCharFilter(lettersOnly);
        assertFalse(filter.accept('7'));
        assertFalse(filter.accept('!'));
        assertTrue(filter.accept('Q'));
    }
}
