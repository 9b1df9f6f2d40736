package com.elrorio.inet.gateway.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class IpAccessValidatorTest {

    @Test
    public void acceptsMasksAndDescriptionsOnlyWhenShortAndFreeOfMarkup() {
        assertTrue(IpAccessValidator.isMaskValid("10.0.0.0/8"));
        assertTrue(IpAccessValidator.isMaskValid("*.example.org"));
        assertFalse(IpAccessValidator.isMaskValid("<script>"));
        assertFalse(IpAccessValidator.isMaskValid("a>"));
        assertFalse(IpAccessValidator.isDescriptionValid("<b>office"));

        char[] limit = new char[256];
        Arrays.fill(limit, 'a');
        assertTrue(IpAccessValidator.isDescriptionValid(new String(limit, 0, 255)));
        assertFalse(IpAccessValidator.isDescriptionValid(new String(limit)));
        assertFalse(IpAccessValidator.isMaskValid(new String(limit)));
    }
}
