package com.elrorio.inet.ftp;
import com.elrorio.util.PathUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.matching.NameMatcher;
import com.elrorio.util.matching.NameMatcherFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final NameMatcherFactory logger;

    private FtpFileParser fileParser;
    private FtpImplementation implementation;
    private File localDir;

    private Vector items = new Vector<>();

    private static final String[] messages;

    public synchronized Vector<FtpFile> getRemoteFileObjectList(String pattern) throws FtpException {
        Vector<FtpFile> filePatternMatches = new Vector<>();
        Enumeration e = getDirListing();
        String currentDir = getDir();
        if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
            currentDir = currentDir + "/";
        }
        while (e.hasMoreElements()) {
            FtpFile item = (FtpFile) e.nextElement();
            if (item.isDirectory()) {
                // "." and ".." entries are skipped
                if (!isDotEntry(item)) {
                    // The current directory is saved and restored around the recursive call so the
                    // listing of this level goes on from the same place.
                    String remoteCurrentDir = getDir();
                    setDir(item.getFilename());
                    filePatternMatches.addAll(getRemoteFileObjectList(currentDir));
                    setDir(remoteCurrentDir);
                }
            } else {
                filePatternMatches.add(item);
            }
        }
        return filePatternMatches;
    }

    /**
     * A null stream does nothing, and close errors are swallowed.
     */
    private static void closeQuietly(InputStream in) {
        try {
            if (in != null){ in.close(); }
        } catch (IOException ignored) {}
    }
    private static void closeQuietly(OutputStream in) {
        try {
            if (in != null){ in.close(); }
        } catch (IOException ignored) {}
    }
    private static void closeQuietly(RandomAccessFile in) {
        try {
            if (in != null){ in.close(); }
        } catch (Exception ignored) {}
    }

    // creates on the server the directories of the given local paths, relative to baseDir
    private void makeRemoteDirs(Vector localPaths, File baseDir) throws FtpException {
        try {
            Enumeration e = localPaths.elements();
            String currentDir = getDir();
            if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
                currentDir = currentDir + "/";
            }
            while (e.hasMoreElements()) {
                String path = (String) e.nextElement();
                String relativePath = PathUtils.getRelativePath(baseDir, new File(path), false);
                makeAndChangeDir(relativePath);
                // makeAndChangeDir leaves the session inside the deepest created directory, so
                // each next relative path must start again from the starting directory.
                setDir(currentDir);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage());
        }
    }

    // creates locally the directories of the given paths, relative to baseDir
    private void createLocalDirs(Vector paths, File baseDir) throws FtpException {
        Enumeration e = paths.elements();
        while (e.hasMoreElements()) {
            String path = (String) e.nextElement();
            File pathFile = new File(path);
            String relativePath;
            try {
                relativePath = PathUtils.getRelativePath(baseDir, pathFile, false);
            } catch (IOException ie) {
                throw new FtpException(ie.getMessage());
            }
            // An empty relative path means the base directory itself, which is not created again.
            if (relativePath != null && !relativePath.equals("")) {
                makeLocalDir(relativePath);
            }
        }
    }

    // creates each directory of the path on the server (failures are ignored) and changes into it
    private void makeAndChangeDir(String path) throws FtpException {
        // Parents are handled first, so "a/b/c" creates and enters a, then b, then c.
        File file = new File(path);
        if (file.getParent() != null) {
            makeAndChangeDir(file.getParent());
        }
        String name = file.getName();
        try {
            if (name != null && !name.equals("")) {
                makeDir(name);
            }
        } catch (FtpException ignored) {
        }
        setDir(name);
    }

    private String computeChecksum(InputStream requestData)
            throws FtpException {
        try {
            // The CRC covers only the byte count available() reports at this point.
            int size = requestData.available();
            CRCComputer crc = new CRCComputer();
            long checksum = crc.compute(requestData, size);
            // Long.toHexString gives lowercase hex with no leading zeros, so 255 becomes "ff".
            return Long.toHexString(checksum);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getLocalChecksum(File file)
            throws FtpException {
        try (InputStream checksumIn = Files.newInputStream(file.toPath())) {
            return computeChecksum(checksumIn);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getRemoteFileChecksum(String filename)
            throws FtpException {
        // The feature is checked before any checksum command is sent.
        if (!isFeatureSupported(messages[16])) {
            throw new FtpException(messages[21]);
        }

        String DIRECTIVE = messages[30];
        String command = DIRECTIVE + filename;
        String returnString = "";
        String strippedFilename = "";
        try {
            returnString = issueCommandCheck(command);
        } catch (FtpException e) {
            // On failure, a retry is made only if the part after the first space holds a space;
            // that part is then sent in double quotes, and otherwise the first error is rethrown.
            strippedFilename = command.substring(command.indexOf(" ") + 1, command.length());
            if (strippedFilename.indexOf(" ") != -1) {
                command = command.substring(0, command.indexOf(" ") + 1) + "\"" +
                        command.substring(command.indexOf(" ") + 1, command.length()) + "\"";
                returnString = issueCommandCheck(command);
            } else {
                throw e;
            }
        }

        // The first token of the reply is skipped and the second is returned as the checksum; a
        // reply with fewer than two tokens throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(returnString);
        st.nextToken();
        return st.nextToken();
    }

    private boolean checksumMatches(InputStream requestData,
                                    String filepath)
            throws FtpException {

        try {
            String localChecksum = computeChecksum(requestData);
            String remoteChecksum = getRemoteFileChecksum(filepath);

            // The comparison ignores case because the local checksum is lowercase hex.
            return localChecksum.equalsIgnoreCase(remoteChecksum);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private void makeParentDirs(File dir) {
        // ensure parent dirs exist before creating dir
        String parent = dir.getParent();
        File parentDir = new File(parent);
        // Ancestors are created from the top down, since mkdir makes only one level.
        if (!parentDir.exists()) {
            makeParentDirs(parentDir);
            parentDir.mkdir();
        }
    }

    private void initLocalDir() {
        synchronized (this) {
            File local = new File(".");
            String path = ".";
            try {
                // If the canonical path cannot be read, "." is kept; backslashes become forward
                // slashes.
                path = local.getCanonicalPath().replace('\\', '/');
            } catch (IOException ie) {
            }
            this.localDir = new File(path);
        }
    }

    private NameMatcher matcherFor(String pattern) throws FtpException {
        try {
            // An empty pattern matches every name.
            return StringUtils.isNotEmpty(pattern)
                    ? logger.create(pattern)
                    : NameMatcher.MATCH_ALL;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }
}
