package com.elrorio.inet.mft.transport.web.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

import org.junit.Test;

public class ValidatorTest {

    /** A missing or blank value marks the result as an error under the given key and params; a present value leaves it untouched. */
    @Test
    public void blankValueIsAnErrorAndPresentValueIsNot() {
        ResponseResult ok = new ResponseResult();
        Validator.Util.assertIsValid(" x ", ok, "Error.EMPTY");
        assertTrue(ok.isSuccess());
        assertNull(ok.getKey());

        for (String bad : new String[] {null, "", " \t "}) {
            ResponseResult result = new ResponseResult();
            Validator.Util.assertIsValid(bad, result, "Error.EMPTY", "login");
            assertTrue(result.isError());
            assertEquals("Error.EMPTY", result.getKey());
            assertArrayEquals(new Object[] {"login"}, result.getParams());
        }
    }

    /** assertNotNull and assertIsTrue set the error only when their condition fails. */
    @Test
    public void nullAndFalseConditionsSetTheError() {
        ResponseResult result = new ResponseResult();
        Validator.Util.assertNotNull(new Object(), result, "Error.NULL");
        Validator.Util.assertIsTrue(true, result, "Error.FALSE");
        assertFalse(result.isError());

        Validator.Util.assertNotNull(null, result, "Error.NULL");
        assertEquals("Error.NULL", result.getKey());
        Validator.Util.assertIsTrue(false, result, "Error.FALSE", 3);
        assertEquals("Error.FALSE", result.getKey());
        assertArrayEquals(new Object[] {3}, result.getParams());
    }
}
