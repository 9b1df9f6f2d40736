package com.elrorio.inet.sftp.impl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;

public class SshFxpVersionAssemblerTest {

    @Test
    public void writesTheVersionAsABigEndianUint32AndReadsItBack() throws Exception {
        SshFxpVersionAssembler assembler = new SshFxpVersionAssembler();
        assertEquals(2, assembler.getMessageType());
        assertEquals(SshFxpVersion.class, assembler.getMessageClasses()[0]);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new SshFxpVersion(null, 3, Collections.singletonMap("ext", "1")), out);
        assertArrayEquals(new byte[] {0, 0, 0, 3}, out.toByteArray());

        SshFxpVersion restored = (SshFxpVersion) assembler.restore(null,
                new ByteArrayInputStream(new byte[] {0, 0, 1, 2}));
        assertEquals(258, restored.getVersion());
        assertTrue(restored.getExtensions().isEmpty());
    }
}
