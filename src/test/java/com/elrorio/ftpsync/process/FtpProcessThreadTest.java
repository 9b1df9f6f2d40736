package com.elrorio.ftpsync.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.ftpsync.FtpInfo;
import com.elrorio.ftpsync.FtpSync;
import com.elrorio.ftpsync.FtpSyncException;

public class FtpProcessThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final Date TIME = new Date(5000L);

    /** Remote listings per directory; listing fails while failures > 0, with failMessage. */
    private final Map<String, List<FileTransferRemoteFile>> listings = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private int failures;
    private String failMessage = "timeout";

    private FileTransfer fakeTransfer() {
        final String[] dir = {""};
        return (FileTransfer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{FileTransfer.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    calls.add(name + (args != null && args.length == 1 ? " " + args[0] : ""));
                    switch (name) {
                        case "isConnected":
                            return true;
                        case "setDir":
                            dir[0] = (String) args[0];
                            return null;
                        case "getDirListing":
                            if (failures > 0) {
                                failures--;
                                throw new FileTransferException(failMessage);
                            }
                            List<FileTransferRemoteFile> l = listings.get(dir[0]);
                            return Collections.enumeration(l != null ? l : new ArrayList<FileTransferRemoteFile>());
                        case "getFileTimestamp":
                            return TIME;
                        default:
                            return null;
                    }
                });
    }

    private static FileTransferRemoteFile remote(String name, boolean dir) {
        return new FileTransferRemoteFile(name, null, dir, false, 1L, TIME, true, true);
    }

    private FtpProcessThread process(int mode, File local) {
        FtpInfo info = new FtpInfo("host", "user", "pwd", "/home/u");
        info.setConnectionType(FtpInfo.SFTP);
        FtpProcessThread p = new FtpProcessThread(Thread.currentThread().getThreadGroup(), new FtpSync(), info, local, mode);
        p.ftp = fakeTransfer();
        return p;
    }

    private static List<String> names(Iterable<?> files) {
        List<String> names = new ArrayList<>();
        for (Object f : files) {
            names.add(((FileInfo) f).getFullName());
        }
        return names;
    }

    /** The remote listing skips ".", ".." and names holding a path separator, recurses into directories, and asks timestamps by absolute path. */
    @Test
    public void serverListingRecursesAndSkipsNonEntries() throws Exception {
        listings.put("/home/u", Arrays.asList(remote(".", true), remote("..", true), remote("a/b", false),
                remote("sub", true), remote("top.txt", false)));
        listings.put("/home/u/sub", Arrays.asList(remote("in.txt", false)));
        FtpProcessThread p = process(1, tmp.getRoot());
        Vector files = new Vector();

        p.getServerFileList("/home/u", "", files, true, 3, false, true, false);

        assertEquals(Arrays.asList("/sub/", "/sub/in.txt", "/top.txt"), names(files));
        assertTrue(calls.contains("getFileTimestamp /home/u/sub/in.txt"));
        assertTrue(calls.contains("getFileTimestamp /home/u/top.txt"));
        assertEquals(-1L, ((FileInfo) files.get(2)).getFileSize());
    }

    /** A failed listing is retried after a disconnect until the retry limit, but a 500 reply fails at once. */
    @Test
    public void listingFailuresAreRetriedUpToTheLimitExceptA500() throws Exception {
        listings.put("/d", Arrays.asList(remote("f", false)));
        FtpProcessThread p = process(1, tmp.getRoot());
        Vector files = new Vector();
        failures = 2;
        p.getServerFileList("/d", "", files, false, 3, false, false, false);
        assertEquals(Arrays.asList("/f"), names(files));
        assertEquals(2, Collections.frequency(calls, "disconnect"));

        failures = 3;
        try {
            p.getServerFileList("/d", "", new Vector(), false, 3, false, false, false);
            fail("three failures with a limit of 3 must end the listing");
        } catch (FtpSyncException expected) {
        }

        calls.clear();
        failures = 1;
        failMessage = "500 command not understood";
        try {
            p.getServerFileList("/d", "", new Vector(), false, 3, false, false, false);
            fail("a 500 reply must not be retried");
        } catch (FtpSyncException expected) {
            assertEquals(0, Collections.frequency(calls, "disconnect"));
        }
    }

    /** A missing local directory ends an upload (mode 0), where the local side is the source. */
    @Test
    public void missingLocalDirectoryFailsAnUpload() throws Exception {
        File missing = new File(tmp.getRoot(), "missing");
        try {
            process(0, missing).getLocalFileList(missing.getAbsolutePath(), "", new Vector(), true);
            fail("mode 0 needs the local source directory");
        } catch (FtpSyncException expected) {
            assertTrue(expected.getMessage().contains("Local path"));
        }
    }

    /** Download (mode 1) transfers server-only files and removes local-only entries; upload (mode 0) does the reverse. */
    @Test
    public void processModeChoosesSourceAndDestination() {
        FileInfo both = new FileInfo("both.txt", "", 1, TIME, null, false);
        FileInfo serverOnly = new FileInfo("s.txt", "", 1, TIME, null, false);
        FileInfo localOnly = new FileInfo("l.txt", "", 1, TIME, null, false);
        for (int mode : new int[]{0, 1}) {
            FtpProcessThread p = process(mode, tmp.getRoot());
            p.ftpFiles.addAll(Arrays.asList(both, serverOnly));
            p.localFiles.addAll(Arrays.asList(both, localOnly));
            if (mode == 1) {
                assertEquals(Arrays.asList(serverOnly), p.getFilesForTransfer());
                assertEquals(Arrays.asList(localOnly), Arrays.asList(p.getFilesForRemove()));
            } else {
                assertEquals(Arrays.asList(localOnly), p.getFilesForTransfer());
                assertEquals(Arrays.asList(serverOnly), Arrays.asList(p.getFilesForRemove()));
            }
        }
    }

    /** A listing retried after failing midway holds each entry once. */
    @Test
    public void aListingRetriedMidwayHoldsEachEntryOnce() throws Exception {
        listings.put("/d", Arrays.asList(remote("a", false), remote("b", false)));
        FtpProcessThread p = process(1, tmp.getRoot());
        final FileTransfer inner = p.ftp;
        final int[] left = {1};
        p.ftp = (FileTransfer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{FileTransfer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getFileTimestamp") && "/d/b".equals(args[0]) && left[0]-- > 0) {
                        throw new FileTransferException("timeout");
                    }
                    return method.invoke(inner, args);
                });
        Vector files = new Vector();
        p.getServerFileList("/d", "", files, false, 3, false, true, false);
        assertEquals(Arrays.asList("/a", "/b"), names(files));
    }
}
