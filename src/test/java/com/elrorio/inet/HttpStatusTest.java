package com.elrorio.inet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpStatusTest {

    @Test
    public void tellsWhichResponsesCarryNoBodyAndWhichAreErrors() {
        assertTrue(HttpStatus.isBodyless(HttpStatus.CONTINUE));
        assertTrue(HttpStatus.isBodyless(199));
        assertTrue(HttpStatus.isBodyless(HttpStatus.NO_CONTENT));
        assertTrue(HttpStatus.isBodyless(HttpStatus.NOT_MODIFIED));
        assertFalse(HttpStatus.isBodyless(HttpStatus.OK));
        assertFalse(HttpStatus.isBodyless(HttpStatus.RESET_CONTENT));
        assertFalse(HttpStatus.isInformational(99));

        assertFalse(HttpStatus.isError(HttpStatus.PERMANENT_REDIRECT));
        assertTrue(HttpStatus.isError(HttpStatus.BAD_REQUEST));
        assertTrue(HttpStatus.isError(HttpStatus.NETWORK_AUTHENTICATION_REQUIRED));
        assertTrue(HttpStatus.isError(599));
        assertFalse(HttpStatus.isError(601));
    }
}
