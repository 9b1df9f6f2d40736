package com.elrorio.inet.mft.subsystems.web.ui.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import org.junit.Test;

public class ResponseResultTest {

    /** A failed validation becomes an error reply with the validation's message key and arguments. */
    @Test
    public void validationFailureBecomesErrorReply() {
        ResponseResult result = ResponseResult.error(new Validator.ValidationException("err.quota", 5, "MB"));

        assertTrue(result.isError());
        assertFalse(result.isSuccess());
        assertEquals("err.quota", result.getMessageKey());
        assertArrayEquals(new Object[]{5, "MB"}, result.getMessageArguments());
    }

}
