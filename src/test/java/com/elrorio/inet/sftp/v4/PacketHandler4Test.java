package com.elrorio.inet.sftp.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.sftp.PacketReader;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PacketHandler4Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An SSH_FXP_STAT request as a version 4 client frames it: length, type, id, path, flags. */
    private static byte[] statRequest(int id, String path) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        data.writeByte(17);
        data.writeInt(id);
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        data.writeInt(name.length);
        data.write(name);
        data.writeInt(1);
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        new DataOutputStream(packet).writeInt(body.size());
        body.writeTo(packet);
        return packet.toByteArray();
    }

    @Test
    public void readsVersion4StatRequestsAndAnswersNoSuchFileForAMissingPath() throws Exception {
        PacketHandler4 handler = new PacketHandler4(JavaFileSystem.getInstance(), folder.getRoot().getPath(),
                Collections.emptyMap());
        assertEquals(4, handler.getVersion());
        PacketReader reader = new PacketReader(new ByteArrayInputStream(statRequest(7, "missing.txt")));
        handler.registerKnownPackets(reader);

        // version 4 stat carries the wanted attribute flags after the path
        SshFxpStat2 stat = (SshFxpStat2) reader.readPacket();
        assertEquals(7, stat.getId());
        assertEquals("missing.txt", stat.getPath());
        assertTrue(stat.getFlags().isSizePresent());

        SshFxpStatus status = (SshFxpStatus) handler.dispatch(stat);
        assertEquals(2, status.getCode());
    }
}
