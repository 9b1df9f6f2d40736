package com.elrorio.inet.sftp.impl.v3.assemblers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshFxpReadlinkAssemblerTest {

    @Test
    public void writesIdThenPathAndReadsThemBack() throws Exception {
        SshFxpReadlinkAssembler assembler = new SshFxpReadlinkAssembler();
        assertEquals(19, assembler.getMessageType());
        assertArrayEquals(new Class[] {SshFxpReadlink.class}, assembler.getMessageClasses());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new SshFxpReadlink(null, 1L, new byte[] {'l', 'n'}), out);
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0, 0, 0, 2, 'l', 'n'}, out.toByteArray());

        SshFxpReadlink read = (SshFxpReadlink) assembler.restore(null, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(1L, read.getId());
        assertArrayEquals(new byte[] {'l', 'n'}, read.getPath());
    }
}
