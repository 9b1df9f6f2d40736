package com.elrorio.inet.sftp.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.sftp.PacketReader;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.v2.packets.SshFxpRename;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PacketHandler2Test {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PacketHandler2 handler() {
        return new PacketHandler2(JavaFileSystem.getInstance(), temp.getRoot().getPath(), new HashMap());
    }

    private int rename(File from, File to) throws Exception {
        return ((SshFxpStatus) handler().onSshFxpRename(new SshFxpRename(from.getName(), to.getName()))).getCode();
    }

    @Test
    public void renamesAnExistingFileToAFreeName() throws Exception {
        File source = temp.newFile("a.txt");
        Files.write(source.toPath(), "data".getBytes(StandardCharsets.UTF_8));
        File target = new File(temp.getRoot(), "b.txt");

        assertEquals(0, rename(source, target));
        assertFalse(source.exists());
        assertEquals("data", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, handler().getVersion());
    }

    @Test
    public void aMissingSourceGivesNoSuchFileEvenWhenTheTargetExists() throws Exception {
        File target = temp.newFile("existing");
        assertEquals(2, rename(new File(temp.getRoot(), "missing"), target));
        assertTrue(target.exists());
    }

    @Test
    public void neverOverwritesAnExistingTarget() throws Exception {
        File source = temp.newFile("source");
        File target = temp.newFile("target");
        Files.write(target.toPath(), "keep".getBytes(StandardCharsets.UTF_8));

        assertEquals(4, rename(source, target));
        assertTrue(source.exists());
        assertEquals("keep", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /** Rename resolves both names against the handler's root, as every other request does. */
    @Test
    public void renameResolvesBothNamesAgainstTheHandlersRoot() throws Exception {
        temp.newFolder("in");
        File source = temp.newFile("in/a.txt");
        int code = ((SshFxpStatus) handler().dispatch(new SshFxpRename("in/a.txt", "in/b.txt"))).getCode();
        assertEquals(0, code);
        assertFalse(source.exists());
        assertTrue(new File(temp.getRoot(), "in/b.txt").exists());
    }

    @Test
    public void registersTheRenamePacketOnTopOfTheBasePackets() {
        PacketReader reader = new PacketReader(new ByteArrayInputStream(new byte[0]));
        handler().registerKnownPackets(reader);
        assertTrue(reader.knowsPacket(SshFxpRename.TYPE));
        assertTrue(reader.knowsPacket(1));
    }
}
