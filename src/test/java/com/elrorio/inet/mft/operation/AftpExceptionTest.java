package com.elrorio.inet.mft.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class AftpExceptionTest {

    @Test
    public void wrapKeepsOwnExceptionsAndWrapsOthersWithAMessage() {
        AftpException own = new AftpException("own");
        assertSame(own, AftpException.wrap(own));

        IOException withMessage = new IOException("connection reset");
        AftpException wrapped = AftpException.wrap(withMessage);
        assertEquals("connection reset", wrapped.getMessage());
        assertSame(withMessage, wrapped.getCause());

        IllegalStateException bare = new IllegalStateException();
        AftpException fallback = AftpException.wrap(bare);
        assertEquals("java.lang.IllegalStateException", fallback.getMessage());
        assertSame(bare, fallback.getCause());
    }
}
