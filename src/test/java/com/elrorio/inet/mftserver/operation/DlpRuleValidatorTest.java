package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.DlpRule;

import java.util.Arrays;

import org.junit.Test;

public class DlpRuleValidatorTest {

    @Test
    public void aRuleNeedsANameOfAtMost255CharsAndAnExpression() {
        char[] longest = new char[255];
        Arrays.fill(longest, 'r');
        String name = new String(longest);
        assertTrue(DlpRuleValidator.isValid(new DlpRule(name, null, DlpRule.Scope.FILE_NAME, ".*\\.exe")));
        assertFalse(DlpRuleValidator.isValid(new DlpRule(name + "r", null, DlpRule.Scope.FILE_NAME, ".*\\.exe")));
        assertFalse(DlpRuleValidator.isValid(new DlpRule("", null, DlpRule.Scope.FILE_NAME, ".*\\.exe")));
        assertFalse(DlpRuleValidator.isValid(new DlpRule("exe", null, DlpRule.Scope.FILE_NAME, "")));
        assertFalse(DlpRuleValidator.isValid(new DlpRule("exe", null, DlpRule.Scope.FILE_NAME, null)));
        assertFalse(DlpRuleValidator.isValid(null));
        assertFalse(DlpRuleValidator.isValidName(null));
    }
}
