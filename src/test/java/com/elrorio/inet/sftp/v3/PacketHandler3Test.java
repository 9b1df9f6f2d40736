package com.elrorio.inet.sftp.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.sftp.PacketReader;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PacketHandler3Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A request framed as a version 3 client sends it: length, type, id, then the path strings. */
    private static byte[] request(int type, int id, String... paths) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        data.writeByte(type);
        data.writeInt(id);
        for (String path : paths) {
            byte[] bytes = path.getBytes(StandardCharsets.UTF_8);
            data.writeInt(bytes.length);
            data.write(bytes);
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        new DataOutputStream(packet).writeInt(body.size());
        body.writeTo(packet);
        return packet.toByteArray();
    }

    @Test
    public void readsLinkRequestsAndAnswersNoSuchFileForMissingPaths() throws Exception {
        PacketHandler3 handler = new PacketHandler3(JavaFileSystem.getInstance(), folder.getRoot().getPath(),
                Collections.emptyMap());
        assertEquals(3, handler.getVersion());
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(request(19, 5, "gone"));
        wire.write(request(20, 6, "link", "no-target"));
        wire.write(request(20, 7, "link", "target.txt"));
        PacketReader reader = new PacketReader(new ByteArrayInputStream(wire.toByteArray()));
        handler.registerKnownPackets(reader);

        SshFxpReadlink readlink = (SshFxpReadlink) reader.readPacket();
        assertEquals(5, readlink.getId());
        assertEquals("gone", readlink.getPath());
        SshFxpStatus status = (SshFxpStatus) handler.dispatch(readlink);
        assertTrue(status instanceof SshFxpStatus2);
        assertEquals(2, status.getCode());

        // link path comes first on the wire, the target second
        SshFxpSymlink symlink = (SshFxpSymlink) reader.readPacket();
        assertEquals("link", symlink.getLinkPath());
        assertEquals("no-target", symlink.getTargetPath());
        assertEquals(2, ((SshFxpStatus) handler.dispatch(symlink)).getCode());
        assertFalse(new File(folder.getRoot(), "link").exists());

        // the plain Java file system can't make links: the error reaches the caller
        folder.newFile("target.txt");
        try {
            handler.dispatch((SshFxpSymlink) reader.readPacket());
            fail("link made on a file system without links");
        } catch (IOException expected) {
        }
    }
}
