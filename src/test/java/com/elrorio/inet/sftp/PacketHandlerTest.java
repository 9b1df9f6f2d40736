package com.elrorio.inet.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SshFxpInit;
import com.elrorio.inet.sftp.packets.SshFxpMkdir;
import com.elrorio.inet.sftp.packets.SshFxpRemove;
import com.elrorio.inet.sftp.packets.SshFxpRmdir;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.packets.SshFxpVersion;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PacketHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int status(PacketHandler handler, Dispatchable request) throws Exception {
        return ((SshFxpStatus) handler.dispatch(request)).getCode();
    }

    @Test
    public void answersInitAndCreatesAndRemovesEntriesUnderItsRootWithTheRightStatus() throws Exception {
        File root = folder.getRoot();
        PacketHandler handler = new PacketHandler(JavaFileSystem.getInstance(), root.getPath(),
                Collections.singletonMap("newline", "\n"));
        SshFxpVersion version = (SshFxpVersion) handler.dispatch(new SshFxpInit(3));
        assertEquals(PacketHandler.VERSION, version.getVersion());
        assertEquals("\n", version.getExtensions().get("newline"));

        assertEquals(0, status(handler, new SshFxpMkdir("inbox", new SftpFileAttributes())));
        assertTrue(new File(root, "inbox").isDirectory());
        // SSH_FX_FAILURE for an existing directory, SSH_FX_NO_SUCH_FILE for a missing file
        assertEquals(4, status(handler, new SshFxpMkdir("inbox", new SftpFileAttributes())));
        assertEquals(2, status(handler, new SshFxpRemove("missing.txt")));
        assertEquals(4, status(handler, new SshFxpRemove("inbox")));

        assertTrue(new File(root, "inbox/a.txt").createNewFile());
        assertEquals(0, status(handler, new SshFxpRemove("inbox/a.txt")));
        assertFalse(new File(root, "inbox/a.txt").exists());
        assertTrue(new File(root, "b.txt").createNewFile());
        assertEquals(4, status(handler, new SshFxpRmdir("b.txt")));
        assertEquals(2, status(handler, new SshFxpRmdir("gone")));
    }
}
