package com.elrorio.inet.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.packets.SshFxpOpendir;
import com.elrorio.inet.sftp.packets.SshFxpRealpath;
import com.elrorio.inet.sftp.packets.SshFxpSetstat;
import com.elrorio.inet.sftp.packets.SshFxpStatus;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PacketHandlerRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int status(PacketHandler handler, Dispatchable request) throws Exception {
        return ((SshFxpStatus) handler.dispatch(request)).getCode();
    }

    @Test
    public void aFileIsNotOpenedAsADirectoryAndSetstatNeedsAnExistingPath() throws Exception {
        PacketHandler handler = new PacketHandler(JavaFileSystem.getInstance(), folder.getRoot().getPath(),
                Collections.emptyMap());
        File dir = folder.newFolder("in", "sub");
        assertTrue(new File(dir, "a.txt").createNewFile());

        // SSH_FX_FAILURE when a file is opened as a directory
        assertEquals(4, status(handler, new SshFxpOpendir("in/sub/a.txt")));
        assertEquals(0, status(handler, new SshFxpSetstat("in/sub/a.txt", new SftpFileAttributes())));
        assertEquals(2, status(handler, new SshFxpSetstat("in/sub/b.txt", new SftpFileAttributes())));
    }

    @Test
    public void realpathResolvesAgainstTheHandlersRootAsEveryOtherRequestDoes() throws Exception {
        PacketHandler handler = new PacketHandler(JavaFileSystem.getInstance(), folder.getRoot().getPath(),
                Collections.emptyMap());
        folder.newFile("x.txt");
        SshFxpName answer = (SshFxpName) handler.dispatch(new SshFxpRealpath("x.txt"));
        assertEquals(new File(folder.getRoot(), "x.txt").getPath(), answer.getNames()[0].getFileName());
    }
}
