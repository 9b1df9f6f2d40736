package com.elrorio.inet.mft.transport.web.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

import org.junit.Test;

public class ProcessExceptionTest {

    /** A failure's error key goes onto the page result as an error; a failure without a key leaves the result as it was. */
    @Test
    public void errorKeyIsCopiedToResultOnlyWhenPresent() {
        ResponseResult result = new ResponseResult();
        new ProcessException("Domain is stopped.", "Error.DOMAIN_STOPPED").setupResult(result);
        assertTrue(result.isError());
        assertEquals("Error.DOMAIN_STOPPED", result.getKey());

        ResponseResult untouched = new ResponseResult();
        untouched.setSuccessKey("Info.OK");
        new ProcessException("The request method is not supported.", (String) null).setupResult(untouched);
        assertFalse(untouched.isError());
        assertEquals("Info.OK", untouched.getKey());
    }
}
