package com.elrorio.inet.sftp.impl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SshFxpInitAssemblerTest {

    @Test
    public void writesTheClientVersionAsABigEndianUint32AndReadsItBack() throws Exception {
        SshFxpInitAssembler assembler = new SshFxpInitAssembler();
        assertEquals(1, assembler.getMessageType());
        assertEquals(SshFxpInit.class, assembler.getMessageClasses()[0]);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new SshFxpInit(null, 3), out);
        assertArrayEquals(new byte[] {0, 0, 0, 3}, out.toByteArray());

        SshFxpInit restored = (SshFxpInit) assembler.restore(null,
                new ByteArrayInputStream(new byte[] {0, 0, 1, 6, 9}));
        assertEquals(262, restored.getVersion());
        SshFxpInit large = (SshFxpInit) assembler.restore(null,
                new ByteArrayInputStream(new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff}));
        assertEquals(-1, large.getVersion());
    }
}
