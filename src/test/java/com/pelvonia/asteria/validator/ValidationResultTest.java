package com.pelvonia.asteria.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationResultTest {

    @Test
    public void combinesResultsAndFillsTheMessagePlaceholders() {
        ValidationResult ok = new ValidationResult(true);
        ValidationResult failed = new ValidationResult(false, "bad");
        assertSame(failed, ok.and(failed));
        assertSame(ok, ok.and(ValidationResult.GENERIC_SUCCESS));
        assertSame(ok, failed.or(ok));
        assertSame(failed, ValidationResult.GENERIC_FAILURE.or(failed));
        assertSame(failed, failed.or(ValidationResult.GENERIC_FAILURE));

        ValidationResult result = new ValidationResult(false);
        assertTrue(result.useOldErrorMessage());
        result.setErrorMessage("row $no (line $NO): $value is not allowed", "$1 \\x");
        assertFalse(result.useOldErrorMessage());
        assertEquals("row 4 (line 5): $1 \\x is not allowed", result.getReplacedMessage(4));

        ValidationResult unfilled = new ValidationResult(false, "row $no: $value");
        unfilled.setErrorMessage("", "ignored");
        assertTrue(unfilled.useOldErrorMessage());
        assertEquals("row : ", unfilled.getReplacedMessage());
    }

    @Test
    public void aNullValueFillsThePlaceholderWithNothing() {
        ValidationResult result = new ValidationResult(false, "Can't validate against a null item");
        result.setErrorMessage("[$value] is required", null);
        assertEquals("[] is required", result.getMessage());
    }
}
