package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.Test;

public class FtpImplementationTest {

    private final FtpImplementation ftp = new FtpBaseImplementation(null, null);

    @Test
    public void timeoutsBelowOneMeanNoTimeoutAndBlockSizesMustBePositive() {
        ftp.setTimeout(-5);
        assertEquals(0, ftp.getTimeout());
        ftp.setTimeout(1500);
        assertEquals(1500, ftp.getTimeout());
        ftp.setBlockTransferSize(1);
        try {
            ftp.setBlockTransferSize(0);
            fail("a block size of 0 must be refused");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1, ftp.getBlockTransferSize());
    }

    @Test
    public void debugOutputHidesThePasswordAndSkipsBlankLines() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ftp.setDebugStream(new PrintStream(out, true, "UTF-8"));
        ftp.debugPrint("USER ann");
        ftp.setDebug(true);
        ftp.debugPrint("PASS secret");
        ftp.debugPrint("   ");
        ftp.debugPrint(null);
        ftp.debugPrint("USER ann");
        assertEquals("PASS ******" + System.lineSeparator() + "USER ann" + System.lineSeparator(), out.toString("UTF-8"));
    }

    @Test
    public void theWireEncodingMustBeKnown() throws Exception {
        ftp.setWireEncoding("ISO-8859-1");
        assertEquals("\u00e9", new java.io.BufferedReader(
            ftp.getInputStreamReader(new ByteArrayInputStream(new byte[] {(byte) 0xE9}))).readLine());
        ftp.setWireEncoding("no-such-charset");
        try {
            ftp.getInputStreamReader(new ByteArrayInputStream(new byte[0]));
            fail("an unknown wire encoding must be reported");
        } catch (FtpException expected) {
        }
        try {
            ftp.getOutputStreamWriter(new ByteArrayOutputStream());
            fail("an unknown wire encoding must be reported");
        } catch (FtpException expected) {
        }
    }

    /** Serves listings from a map of folder to entries; names ending in '/' are folders. */
    private static final class Tree extends FtpBaseImplementation {
        final Map<String, String[]> folders = new HashMap<String, String[]>();
        final List<String> log = new ArrayList<String>();
        String cwd = "/";

        Tree() {
            super(null, null);
        }

        @Override
        public synchronized String getDir() {
            return cwd;
        }

        @Override
        public synchronized void setDir(String dir) {
            if (!dir.equals(".")) {
                cwd = dir.startsWith("/") ? dir : (cwd.endsWith("/") ? cwd : cwd + "/") + dir;
            }
            log.add("CWD " + cwd);
        }

        @Override
        public synchronized Vector getDirListing(String spec) {
            Vector<FtpFile> listing = new Vector<FtpFile>();
            for (String entry : folders.get(cwd)) {
                boolean dir = entry.endsWith("/");
                String name = dir ? entry.substring(0, entry.length() - 1) : entry;
                listing.add(new FtpFile(name, 0, null, null, null, null, null, dir, false, null, 0, entry));
            }
            return listing;
        }

        @Override
        public synchronized void deleteFile(String name) {
            log.add("DELE " + (cwd.endsWith("/") ? cwd : cwd + "/") + name);
        }

        @Override
        public synchronized void deleteDir(String name, boolean recursive) throws FtpException {
            if (recursive) {
                deleteDirRecursive(name);
            } else {
                log.add("RMD " + name + " in " + cwd);
            }
        }
    }

    @Test
    public void recursiveDeletionEmptiesEachFolderBeforeRemovingItFromItsParent() throws Exception {
        Tree tree = new Tree();
        tree.folders.put("/top", new String[] {"./", "../", "a.txt", "sub/"});
        tree.folders.put("/top/sub", new String[] {"b.txt"});
        tree.deleteDir("top", true);
        assertEquals(Arrays.asList("CWD /top", "DELE /top/a.txt", "CWD /top/sub", "DELE /top/sub/b.txt", "CWD /top",
                "RMD sub in /top", "CWD /", "RMD top in /"), tree.log);

        tree.log.clear();
        tree.folders.put("/", new String[] {"c.txt"});
        tree.deleteDir(".", true);
        // the current folder is emptied but not removed
        assertEquals(Arrays.asList("CWD /", "DELE /c.txt", "CWD /"), tree.log);
    }

    @Test
    public void skipGoesOnUntilTheWholeOffsetIsPassed() throws Exception {
        ByteArrayInputStream data = new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}) {
            @Override
            public synchronized long skip(long n) {
                return super.skip(Math.min(n, 3));
            }
        };
        ftp.skip(data, 10);
        assertEquals(10, data.read());
    }
}
