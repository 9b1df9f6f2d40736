package com.elrorio.inet.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.FileNotFoundException;

import org.junit.Test;

public class SftpExceptionTest {

    @Test
    public void wrapKeepsAnSftpExceptionAndWrapsAnythingElseWithItsMessage() {
        SftpException own = new SftpException("denied");
        assertSame(own, SftpException.wrap(own));

        FileNotFoundException missing = new FileNotFoundException("/in/a.txt");
        SftpException wrapped = SftpException.wrap(missing);
        assertEquals("/in/a.txt", wrapped.getMessage());
        assertSame(missing, wrapped.getException());

        // a cause without a message is described by its class
        SftpException anonymous = SftpException.wrap(new IllegalStateException());
        assertEquals("java.lang.IllegalStateException", anonymous.getMessage());

        // an Error is kept as the cause but is no Exception
        AssertionError error = new AssertionError("broken");
        SftpException fromError = SftpException.wrap(error);
        assertSame(error, fromError.getCause());
        assertNull(fromError.getException());
    }
}
