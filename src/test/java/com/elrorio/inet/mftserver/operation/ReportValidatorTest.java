package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReportValidatorTest {

    @Test
    public void aReportNeedsANameOfAtMost255Characters() {
        assertTrue(ReportValidator.isValidName("Weekly uploads"));
        assertTrue(ReportValidator.isValidName("r".repeat(255)));
        assertFalse(ReportValidator.isValidName("r".repeat(256)));
        assertFalse(ReportValidator.isValidName(""));
        assertFalse(ReportValidator.isValidName(null));
        assertFalse(ReportValidator.isValidReport(null));
    }
}
