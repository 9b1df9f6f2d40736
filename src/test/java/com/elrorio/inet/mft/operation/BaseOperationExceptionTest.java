package com.elrorio.inet.mft.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class BaseOperationExceptionTest {

    @Test
    public void wrapKeepsOwnExceptionsAndWrapsOthersWithAMessage() {
        BaseOperationException own = new BaseOperationException("own");
        assertSame(own, BaseOperationException.wrap(own));

        IOException withMessage = new IOException("disk full");
        BaseOperationException wrapped = BaseOperationException.wrap(withMessage);
        assertEquals("disk full", wrapped.getMessage());
        assertSame(withMessage, wrapped.getCause());

        IllegalStateException bare = new IllegalStateException();
        BaseOperationException fallback = BaseOperationException.wrap(bare);
        assertEquals("java.lang.IllegalStateException", fallback.getMessage());
        assertSame(bare, fallback.getCause());
    }
}
