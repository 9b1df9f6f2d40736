package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;

import org.apache.commons.collections4.Transformer;
import org.junit.Test;

import com.elrorio.inet.mft.AdHocTransferAdvice;

public class AdviceDateRangeMatcherTest {

    private static String results(AdviceDateRangeMatcher matcher) {
        StringBuilder out = new StringBuilder();
        for (final long time : new long[] {99, 100, 150, 200, 201}) {
            Transformer<AdHocTransferAdvice, Long> at = new Transformer<AdHocTransferAdvice, Long>() {
                public Long transform(AdHocTransferAdvice advice) {
                    return time;
                }
            };
            out.append(matcher.matches(null, at) ? '1' : '0');
        }
        return out.toString();
    }

    @Test
    public void matchesTimesInsideTheInclusiveRange() {
        assertEquals("01110", results(new AdviceDateRangeMatcher(100L, 200L)));
        // an open end accepts everything on that side; with no bounds nothing matches
        assertEquals("01111", results(new AdviceDateRangeMatcher(100L, null)));
        assertEquals("11110", results(new AdviceDateRangeMatcher(null, 200L)));
        assertEquals("00000", results(new AdviceDateRangeMatcher(null, null)));
    }
}
