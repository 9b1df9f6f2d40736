package com.elrorio.inet.client.http.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpStatusTest {

    /** Only 4xx and 5xx status codes count as errors; 2xx and 3xx do not. */
    @Test
    public void errorsAreClientAndServerFailuresOnly() {
        assertFalse(HttpStatus.isError(HttpStatus.OK));
        assertFalse(HttpStatus.isError(HttpStatus.PERMANENT_REDIRECT));
        assertTrue(HttpStatus.isError(HttpStatus.BAD_REQUEST));
        assertTrue(HttpStatus.isError(HttpStatus.SERVICE_UNAVAILABLE));
    }

}
