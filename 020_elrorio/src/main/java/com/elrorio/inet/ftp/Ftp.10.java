package com.elrorio.inet.ftp;

import com.elrorio.util.Directories;
import com.elrorio.util.Hex;
import com.elrorio.util.Strings;
import com.elrorio.util.filter.Matcher;
import com.elrorio.util.filter.MatcherFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final MatcherFactory matcherFactory;
    private File localDir;
    private FtpFileParser fileParser;
    private FtpImplementation implementation;
    private Vector entries;
    private static final String[] strings;

    public synchronized Vector<FtpFile> getRemoteFileObjectList(final String dir) throws FtpException {
        Enumeration files = getDirListing();
        Vector<FtpFile> parts = new Vector<>();

        String tempDir = getDir();
        if (!tempDir.endsWith("/") && !tempDir.endsWith("\\")) {
            tempDir = tempDir + "/";
        }

        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            if (file.isDirectory()) {
                // Skipping "." and ".." entries keeps the recursion from looping on the same or
                // parent directory.
                if (!isDotOrParent(file)) {
                    String origDir = getDir();
                    // Recursion works on the remote current directory, so it is entered here and
                    // restored below; otherwise later entries would resolve against the
                    // subdirectory.
                    setDir(file.getFilename());
                    parts.addAll(getRemoteFileObjectList(tempDir));
                    setDir(origDir);
                }
            } else {
                parts.add(file);
            }
        }

        return parts;
    }

    private void makeDirTree(Vector relativeDirPaths, File localRootDir)
                        throws FtpException {
        try {
            Enumeration enum1 = relativeDirPaths.elements();
            String origDir = getDir();
            if (!origDir.endsWith("/") && !origDir.endsWith("\\")) {
                origDir = origDir + "/";
            }

            while (enum1.hasMoreElements()) {
                String currRelPath = (String) enum1.nextElement();

                File absIncompleteDir = new File(currRelPath);

                String absDir = Directories.resolve(localRootDir, absIncompleteDir, false);

                makeDirPath(absDir);
                // makeDirPath leaves the remote directory at the end of the path, so each next
                // relative path must start again from the original directory.
                setDir(origDir);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    private void makeLocalDirTree(Vector relativeDirPaths, File localRootDir)
                        throws FtpException {
        Enumeration enum1 = relativeDirPaths.elements();

        while (enum1.hasMoreElements()) {
            String currRelPath = (String) enum1.nextElement();
            File absIncompleteDir = new File(currRelPath);
            String absDir;
            try {
                absDir = Directories.resolve(localRootDir, absIncompleteDir, false);
            } catch (IOException e) {
                throw new FtpException(e.getMessage());
            }
            // Paths that resolve to null or an empty string are skipped rather than created.
            if (absDir != null && !absDir.equals("")) {
                makeLocalDir(absDir);
            }
        }
    }

    /**
     * Parents are handled first, so directories are created and entered from the outermost down;
     * on return the remote working directory is the deepest one.
     */
    private void makeDirPath(final String dir) throws FtpException {
        File currFile = new File(dir);
        String parentDir = currFile.getParent();
        if (parentDir != null) { //The parent is not the root directory
            makeDirPath(currFile.getParent());
        }
        String dirName = currFile.getName();
        try {
            if (dirName != null && !dirName.equals("")) {
                makeDir(dirName);
            }
        } catch (FtpException e) {
            // a failed creation is ignored; the directory is entered below
        }
        setDir(dirName);
    }

    private String computeChecksum(InputStream stream) throws FtpException {
        try {
            return Hex.encode(Checksum.CRC32.of(stream, Long.MAX_VALUE), "");
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getLocalChecksum(File file) throws FtpException {
        try (InputStream stream = Files.newInputStream(file.toPath())) {
            return computeChecksum(stream);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getRemoteFileChecksum(String s) throws FtpException {
        if (isFeatureSupported(strings[22])) {
            String command = strings[30] + s;
            String response;
            try {
                response = issueCommandCheck(command);
            } catch (FtpException e) {
                // The argument is everything after the first space of the command.
                int indexOf = command.indexOf(" ");
                String argument = command.substring(indexOf + 1, command.length());
                if (argument.indexOf(" ") == -1) {
                    throw e;
                }
                // retry with the argument quoted, since it contains spaces
                response = issueCommandCheck(command.substring(0, indexOf + 1) + "\""
                        + command.substring(indexOf + 1, command.length()) + "\"");
            }
            StringTokenizer tokenizer = new StringTokenizer(response);
            // The first token of the reply is discarded and the second is returned; a reply with
            // fewer tokens ends in NoSuchElementException.
            tokenizer.nextToken();
            return tokenizer.nextToken();
        }
        throw new FtpException(strings[3]);
    }

    private boolean checksumMatches(InputStream stream, String s) throws FtpException {
        try {
            // Hex case may differ between the two sides, so the comparison ignores case.
            return computeChecksum(stream).equalsIgnoreCase(getRemoteFileChecksum(s));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private void makeParentDirs(File file) {
        String parent = file.getParent();
        if (parent == null) {
            return;
        }
        File parentFile = new File(parent);
        if (!parentFile.exists()) {
            // Missing ancestors are created before this one; the result of mkdir is not checked.
            makeParentDirs(parentFile);
            parentFile.mkdir();
        }
    }

    private synchronized void resolveWorkingDir() {
        File tmpdir = new File(".");
        String path = ".";
        try {
            path = tmpdir.getCanonicalPath().replace('\\', '/');
        } catch (IOException e) {
        }
        localDir = new File(path);
    }

    private Matcher detectListingFormat(String firstDirectoryLine) throws FtpException {
        try {
            Matcher matcher;
            // A blank first line gives a matcher that accepts every line.
            if (Strings.hasText(firstDirectoryLine))
                matcher = matcherFactory.compile(firstDirectoryLine);
            else
                matcher = Matcher.ACCEPT_ALL;
            return matcher;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static Throwable passThrough(Throwable e) {
        return e;
    }
}
