package com.elrorio.inet.sftp;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.sftp.packets.SshFxpRealpath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class PacketWriterTest {

    @Test
    public void framesEachPacketWithItsLengthAndGivesItTheNextId() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        PacketWriter writer = new PacketWriter(wire);
        writer.writePacket(new SshFxpRealpath("/home/alice/../bob"));
        writer.writePacket(new SshFxpRealpath("."));

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        // type, id and the path with its own length: 1 + 4 + 4 + 18
        assertEquals(27, in.readInt());
        assertEquals(SshFxpRealpath.TYPE, in.read());
        SshFxpRealpath first = (SshFxpRealpath) SshFxpRealpath.readFrom(in);
        assertEquals("/home/alice/../bob", first.getPath());

        assertEquals(10, in.readInt());
        assertEquals(SshFxpRealpath.TYPE, in.read());
        SshFxpRealpath second = (SshFxpRealpath) SshFxpRealpath.readFrom(in);
        assertEquals(".", second.getPath());
        assertEquals(first.getId() + 1, second.getId());
        assertEquals(-1, in.read());
    }

    @Test(expected = IllegalStateException.class)
    public void refusesToWriteOnceClosed() throws Exception {
        PacketWriter writer = new PacketWriter(new ByteArrayOutputStream());
        writer.close();
        writer.writePacket(new SshFxpRealpath("/"));
    }
}
