package com.elrorio.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class FileTransferExceptionTest {

    @Test
    public void wrapKeepsATransferExceptionAndTheCausesMessage() {
        FileTransferException original = new FileTransferException("refused");
        assertSame(original, FileTransferException.wrap(original));

        IOException withMessage = new IOException("disk full");
        FileTransferException wrapped = FileTransferException.wrap(withMessage);
        assertEquals("disk full", wrapped.getMessage());
        assertSame(withMessage, wrapped.getException());

        IOException withoutMessage = new IOException();
        assertEquals(withoutMessage.toString(), FileTransferException.wrap(withoutMessage).getMessage());
    }
}
