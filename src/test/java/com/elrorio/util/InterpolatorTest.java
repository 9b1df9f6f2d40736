package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class InterpolatorTest {

    @Test
    public void fillsEveryPlaceholderEvenAfterAnotherClassSetTheSharedFlags() {
        Map<String, String> args = new HashMap<String, String>();
        args.put("user", "bob");
        args.put("host", "example");
        Object saved = Parameters.getFlags();
        // classes on other paths set the shared flags; the template must still be read to its end
        Parameters.setFlags(new int[4]);
        try {
            assertEquals("bob@example:22", Interpolator.interpolateMap("{user}@{host}:22", args));
            assertEquals("a1b2", Interpolator.formatArgs("a{0}b{1}", "1", "2"));
        } finally {
            Parameters.setFlags(saved);
        }
    }
}
