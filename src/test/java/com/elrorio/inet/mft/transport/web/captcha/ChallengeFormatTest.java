package com.elrorio.inet.mft.transport.web.captcha;

import static org.junit.Assert.fail;

import org.junit.Test;

public class ChallengeFormatTest {

    /** Challenge data that does not split into a key and a value is refused with a ParseException. */
    @Test
    public void refusesDataWithoutKeyAndValue() {
        try {
            ChallengeFormat.parse("x");
            fail("parsed a challenge without a value");
        } catch (ChallengeFormat.ParseException expected) {
        }
    }
}
