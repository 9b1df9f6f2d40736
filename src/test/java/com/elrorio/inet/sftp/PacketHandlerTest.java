package com.elrorio.inet.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SshFxpAttrs;
import com.elrorio.inet.sftp.packets.SshFxpClose;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.sftp.packets.SshFxpInit;
import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.sftp.packets.SshFxpMkdir;
import com.elrorio.inet.sftp.packets.SshFxpRead;
import com.elrorio.inet.sftp.packets.SshFxpReaddir;
import com.elrorio.inet.sftp.packets.SshFxpRemove;
import com.elrorio.inet.sftp.packets.SshFxpRmdir;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.packets.SshFxpVersion;
import com.elrorio.inet.sftp.packets.SshFxpWrite;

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

    @Test
    public void unknownHandlesAndMissingPathsAnswerNoSuchFileWhileExistingFilesGiveAttributes() throws Exception {
        File root = folder.getRoot();
        PacketHandler handler = new PacketHandler(JavaFileSystem.getInstance(), root.getPath(),
                Collections.emptyMap());
        byte[] unknown = "7".getBytes("US-ASCII");
        assertEquals(2, status(handler, new SshFxpClose(unknown)));
        assertEquals(2, status(handler, new SshFxpRead(unknown, 0, 10)));
        assertEquals(2, status(handler, new SshFxpWrite(unknown, 0, new byte[1])));
        assertEquals(2, status(handler, new SshFxpReaddir(unknown)));
        assertEquals(2, status(handler, new SshFxpFstat(unknown)));
        assertEquals(2, status(handler, new SshFxpStat("missing")));
        assertEquals(2, status(handler, new SshFxpLstat("missing")));

        java.nio.file.Files.write(new File(root, "data.bin").toPath(), new byte[7]);
        SshFxpAttrs attrs = (SshFxpAttrs) handler.dispatch(new SshFxpStat("data.bin"));
        assertEquals(7L, attrs.getAttrs().getSize());
    }
}
