package com.elrorio.inet.sftp.impl.v3.assemblers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshFxpStatusAssemblerTest {

    @Test
    public void writesIdCodeMessageAndTagAndReadsThemBack() throws Exception {
        SshFxpStatusAssembler assembler = new SshFxpStatusAssembler();
        assertEquals(101, assembler.getMessageType());
        assertArrayEquals(new Class[] {SshFxpStatus.class}, assembler.getMessageClasses());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new SshFxpStatus(null, 2L, 3, new byte[] {'n', 'o'}, new byte[] {'e', 'n'}), out);
        assertArrayEquals(new byte[] {0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 2, 'n', 'o', 0, 0, 0, 2, 'e', 'n'},
                out.toByteArray());

        SshFxpStatus read = (SshFxpStatus) assembler.restore(null, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2L, read.getId());
        assertEquals(3, read.getCode());
        assertArrayEquals(new byte[] {'n', 'o'}, read.getMessage());
        assertArrayEquals(new byte[] {'e', 'n'}, read.getTag());
    }
}
