package com.elrorio.inet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReplyCodesTest {

    @Test
    public void tellsWhichResponsesCarryNoBodyAndWhichAreErrors() {
        assertTrue(ReplyCodes.isEmptyResponse(ReplyCodes.CONTINUE));
        assertTrue(ReplyCodes.isEmptyResponse(199));
        assertTrue(ReplyCodes.isEmptyResponse(ReplyCodes.NO_CONTENT));
        assertTrue(ReplyCodes.isEmptyResponse(ReplyCodes.NOT_MODIFIED));
        assertFalse(ReplyCodes.isEmptyResponse(ReplyCodes.OK));
        assertFalse(ReplyCodes.isEmptyResponse(ReplyCodes.RESET_CONTENT));
        assertFalse(ReplyCodes.isInformational(99));

        assertFalse(ReplyCodes.isErrorCode(ReplyCodes.PERMANENT_REDIRECT));
        assertTrue(ReplyCodes.isErrorCode(ReplyCodes.BAD_REQUEST));
        assertTrue(ReplyCodes.isErrorCode(ReplyCodes.NETWORK_AUTHENTICATION_REQUIRED));
        assertTrue(ReplyCodes.isErrorCode(599));
        assertFalse(ReplyCodes.isErrorCode(601));
    }
}
