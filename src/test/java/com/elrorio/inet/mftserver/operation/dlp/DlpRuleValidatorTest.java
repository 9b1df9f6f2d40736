package com.elrorio.inet.mftserver.operation.dlp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.DlpRule;

import java.util.Arrays;

import org.junit.Test;

public class DlpRuleValidatorTest {

    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'n');
        return new String(chars);
    }

    @Test
    public void acceptsANamedRuleWithAnExpression() {
        assertTrue(DlpRuleValidator.isValidRule(new DlpRule("cards", null, null, "\\d{16}")));
        assertTrue(DlpRuleValidator.isValidRule(new DlpRule(text(255), "", null, "x")));
    }

    @Test
    public void rejectsAMissingRuleNameOrExpression() {
        assertFalse(DlpRuleValidator.isValidRule(null));
        assertFalse(DlpRuleValidator.isValidRule(new DlpRule(null, null, null, "x")));
        assertFalse(DlpRuleValidator.isValidRule(new DlpRule("", null, null, "x")));
        assertFalse(DlpRuleValidator.isValidRule(new DlpRule(text(256), null, null, "x")));
        assertFalse(DlpRuleValidator.isValidRule(new DlpRule("cards", null, null, null)));
        assertFalse(DlpRuleValidator.isValidRule(new DlpRule("cards", null, null, "")));
    }
}
