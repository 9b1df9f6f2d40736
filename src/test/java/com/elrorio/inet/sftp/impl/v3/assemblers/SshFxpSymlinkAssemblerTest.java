package com.elrorio.inet.sftp.impl.v3.assemblers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;

public class SshFxpSymlinkAssemblerTest {

    @Test
    public void writesIdThenLinkPathThenTargetPathAndReadsThemBackInThatOrder() throws Exception {
        SshFxpSymlinkAssembler assembler = new SshFxpSymlinkAssembler();
        assertEquals(SshFxpSymlink.class, assembler.getMessageClasses()[0]);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new SshFxpSymlink(null, 7, new byte[] {'l'}, new byte[] {'t', 'g'}), out);
        byte[] wire = {0, 0, 0, 7, 0, 0, 0, 1, 'l', 0, 0, 0, 2, 't', 'g'};
        assertArrayEquals(wire, out.toByteArray());

        SshFxpSymlink restored = (SshFxpSymlink) assembler.restore(null, new ByteArrayInputStream(wire));
        assertEquals(7, restored.getId());
        assertArrayEquals(new byte[] {'l'}, restored.getLinkpath());
        assertArrayEquals(new byte[] {'t', 'g'}, restored.getTargetpath());
    }
}
