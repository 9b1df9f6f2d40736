package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final Logger logger;

    private File localDir;

    private FtpFileParser fileParser;

    private FtpImplementation implementation;

    private Vector entries;

    private static final String[] messages;

    public synchronized String uploadUnique(File file, boolean useStorCommand) throws FtpException {
        // Failures opening the file surface as FtpException before any transfer starts.
        InputStream inputStream = openInputStream(file);
        try {
            if (useStorCommand) {
                return uploadUnique(inputStream, file.getName());
            }
            // A null target name is passed when the local file name is not to be sent.
            return uploadUnique(inputStream, null);
        } catch (FtpException e) {
            throw e;
        }
    }

    /**
     * Sets the target name on the implementation only for this transfer. The finally block always
     * closes the caller's stream and clears the name, even when the upload fails.
     */
    public synchronized String uploadUnique(InputStream inputStream, String targetFile) throws FtpException {
        implementation.setTargetFile(targetFile);
        try {
            return implementation.uploadUnique(inputStream, targetFile);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            implementation.setTargetFile(null);
        }
    }

    private static boolean isDotEntry(FtpFile ftpFile) {
        String[] strings = FtpEvent.getFlags();
        String filename = ftpFile.getFilename();
        boolean isDotFile = filename.equals(".");
        if (strings != null) {
            return isDotFile;
        }
        // Besides ".", the name held in messages[37] also counts as a dot entry.
        if (!isDotFile) {
            isDotFile = filename.equals(messages[37]);
        }
        return isDotFile;
    }

    private static boolean isDotFile(File file) {
        String[] strings = FtpEvent.getFlags();
        String fileName = file.getName();
        boolean isDotFile = fileName.equals(".");
        if (strings != null) {
            return isDotFile;
        }
        if (!isDotFile) {
            isDotFile = fileName.equals(messages[37]);
        }
        return isDotFile;
    }

    private boolean isDirectoryEmpty(FtpFile dir) throws FtpException {
        boolean isEmptyDir = true;
        String[] strings = FtpEvent.getFlags();
        String curDir = getDir();
        // Lists the given directory by changing into it, then changes back to the saved directory
        // before returning.
        setDir(dir.getFilename());
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            boolean isDotEntry = Ftp.isDotEntry(file);
            if (strings != null) {
                return isDotEntry;
            }
            // One entry that is not a dot entry is enough to show the directory is not empty.
            if (!isDotEntry) {
                isEmptyDir = false;
                break;
            }
        }
        setDir(curDir);
        return isEmptyDir;
    }

    private static String lastPathSegment(String path) {
        String[] strings = FtpEvent.getFlags();
        path = path.trim();
        if (strings != null) {
            return path;
        }
        // a bare root path is returned as is
        if (path.equals("/") || path.equals("\\")) {
            return path;
        }
        // Only one trailing separator is stripped, so "/a/b/" gives "b" but "/a/b//" gives "".
        if (path.endsWith("/") || path.endsWith("\\")) {
            path = path.substring(0, path.length() - 1);
        }
        // Forward slashes are checked first, so "x\y/z" gives "z".
        if (path.indexOf("/") != -1) {
            return path.substring(path.lastIndexOf("/") + 1);
        }
        if (path.indexOf("\\") != -1) {
            return path.substring(path.lastIndexOf("\\") + 1);
        }
        return path;
    }

    private static InputStream openInputStream(File file) throws FtpException {
        InputStream inputStream;
        try {
            // Catches every Exception, unchecked ones included, so callers only ever see
            // FtpException.
            inputStream = Files.newInputStream(file.toPath());
        } catch (Exception e) {
            throw new FtpException(e);
        }
        return inputStream;
    }

    private static OutputStream openOutputStream(File file) throws FtpException {
        OutputStream outputStream;
        try {
            // FileOutputStream truncates an existing file of the same name.
            outputStream = new FileOutputStream(file);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        return outputStream;
    }

    // Collects the empty leaf directories below the current directory, descending into the non-empty ones
    private Vector listSubdirectories(String parentDir) throws FtpException {
        Vector<String> subDirs = new Vector<String>();
        String[] strings = FtpEvent.getFlags();
        Enumeration files = this.getDirListing();
        // Avoids doubling a separator: "/a" gives "/a/b", while "/a/" gives "/a/" + "b".
        String separator = parentDir.endsWith("/") ? "" : (parentDir.endsWith("\\") ? "" : "/");
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            if (file.isDirectory() && !Ftp.isDotEntry(file)) {
                if (this.isDirectoryEmpty(file)) {
                    subDirs.add(parentDir + separator + file.getFilename());
                    if (strings == null) continue;
                }
                String originalDir = this.getDir();
                // Recursion works relative to the current directory, so each level changes in and
                // restores the previous directory afterwards.
                this.setDir(file.getFilename());
                subDirs.addAll(this.listSubdirectories(parentDir + separator + file.getFilename()));
                this.setDir(originalDir);
            }
            if (strings != null) {
                return subDirs;
            }
        }
        return subDirs;
    }

    public synchronized int getRecursiveDirectoryFileCount(String path) {
        int fileCount = 0;
        String originalDir;
        try {
            originalDir = this.getDir();
            this.setDir(path);
            Vector<String> remoteFileList = this.getRemoteFileList("");
            fileCount = remoteFileList.size();
            this.setDir(originalDir);
        } catch (FtpException ftpException) {
            // Returns 0 if the listing fails, because the count is only assigned after the listing
            // succeeds.
            return fileCount;
        }
        return fileCount;
    }

    public synchronized long getRecursiveDirectorySize(String path) {
        long directorySize = 0L;
        String[] strings = FtpEvent.getFlags();
        try {
            String originalDir = this.getDir();
            this.setDir(path);
            Vector<String> remoteFileList = this.getRemoteFileList("");
            final int remoteFileListSize = remoteFileList.size();
            for (int i = 0; i < remoteFileListSize; ++i) {
                final String item = remoteFileList.elementAt(i).toString();
                // Each item is a full path built by getRemoteFileList. If a size lookup fails, the
                // sum gathered so far is returned.
                directorySize += this.getFilesize(item);
                if (strings != null) return directorySize;
            }
            this.setDir(originalDir);
        } catch (FtpException ftpException) {
            return directorySize;
        }
        return directorySize;
    }

    public synchronized Vector getRemoteFileList(String parentDir) throws FtpException {
        Enumeration files = this.getDirListing();
        String[] strings = FtpEvent.getFlags();
        Vector<String> filenames = new Vector<String>();
        String remoteDir = this.getDir();
        String separator = remoteDir.endsWith("/") ? "" : (remoteDir.endsWith("\\") ? "" : "/");
        while (files.hasMoreElements()) {
            FtpFile file = (FtpFile) files.nextElement();
            boolean directory = file.isDirectory();
            if (strings != null) {
                return filenames;
            }
            if (directory) {
                // Dot entries are skipped so the recursion never re-enters the same or the parent
                // directory.
                if (!Ftp.isDotEntry(file)) {
                    String originalDir = this.getDir();
                    this.setDir(file.getFilename());
                    filenames.addAll(this.getRemoteFileList(remoteDir + separator));
                    this.setDir(originalDir);
                }
                continue;
            }
            // Paths are built from the current remote directory, for example "/pub" and "f.txt"
            // give "/pub/f.txt".
            String fullPath = remoteDir + separator + file.getFilename();
            filenames.add(fullPath);
        }
        return filenames;
    }

}
