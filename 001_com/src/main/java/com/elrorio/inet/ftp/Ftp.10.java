package com.elrorio.inet.ftp;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public class Ftp implements AutoCloseable {

    private static final Logger logger;
    private FtpImplementation implementation;
    private File localDir;
    private Vector items = new Vector();
    private FtpFileParser fileParser;
    private static final String[] messages;

    // The stream opened here is closed by the overload below, even when the upload fails. Passing
    // null as the name when keepName is false leaves the name choice to the implementation.
    public synchronized String uploadUnique(File localFile, boolean keepName) throws FtpException {
        InputStream inputStream = openInputStream(localFile);
        if (keepName) {
            return uploadUnique(inputStream, localFile.getName());
        }
        return uploadUnique(inputStream, null);
    }

    public synchronized String uploadUnique(InputStream inputStream, String targetFilename) throws FtpException {
        // The target name is set for this call only and cleared in finally, so a later transfer
        // never inherits it.
        this.implementation.setTargetFile(targetFilename);
        try {
            return this.implementation.uploadUnique(inputStream, targetFilename);
        } finally {
            closeQuietly(inputStream);
            this.implementation.setTargetFile(null);
        }
    }

    private static boolean isDotEntry(FtpFile item) {
        String name = item.getFilename();
        return name.equals(".") || name.equals(messages[10]);
    }

    private static boolean isDotFile(File file) {
        String name = file.getName();
        return name.equals(".") || name.equals(messages[10]);
    }

    private static String getBaseName(String filename) {
        // Root separators come back unchanged. One trailing separator is dropped first, so
        // "dir/sub/" gives "sub". Forward slashes are checked before backslashes.
        String fileName = filename.trim();
        if (fileName.equals("/")) {
            return fileName;
        }
        if (fileName.equals("\\")) {
            return fileName;
        }
        if (fileName.endsWith("/") || fileName.endsWith("\\")) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        if (fileName.indexOf("/") != -1) {
            return fileName.substring(fileName.lastIndexOf("/") + 1);
        }
        if (fileName.indexOf("\\") != -1) {
            return fileName.substring(fileName.lastIndexOf("\\") + 1);
        }
        return fileName;
    }

    private static InputStream openInputStream(File localFile) throws FtpException {
        try {
            return Files.newInputStream(localFile.toPath());
        } catch (Exception e) {
            throw new FtpException(e);
        }
    }

    // A directory counts as empty when its listing holds nothing but dot entries.
    private boolean isDirectoryEmpty(FtpFile directory) throws FtpException {
        boolean empty = true;
        String previousDirectory = getDir();
        // Listing a directory means entering it, so the caller's directory is restored afterwards.
        setDir(directory.getFilename());
        Enumeration fileList = getDirListing();
        while (fileList.hasMoreElements()) {
            FtpFile i = (FtpFile) fileList.nextElement();
            if (!isDotEntry(i)) {
                empty = false;
                break;
            }
        }
        setDir(previousDirectory);
        return empty;
    }

    private static OutputStream openOutputStream(File localFile) throws FtpException {
        try {
            return new FileOutputStream(localFile);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // Collects the paths of the empty leaf directories below the current remote directory.
    private Vector getRecursiveDirectories(String dir) throws FtpException {
        Vector directories = new Vector();
        Enumeration fileList = getDirListing();
        boolean areFilesLeft = fileList.hasMoreElements();
        if (!dir.endsWith("/") && !dir.endsWith("\\")) {
            // The separator is added so that child names join as "dir/name".
            dir = dir + "/";
        }
        while (areFilesLeft) {
            FtpFile i = (FtpFile) fileList.nextElement();
            if (i.isDirectory() && !isDotEntry(i)) {
                // Empty directories are recorded. Others are only descended into, so with empty
                // "a/b" and "a/c" holding a file, only "a/b" is collected.
                if (isDirectoryEmpty(i)) {
                    directories.add(dir + i.getFilename());
                } else {
                    String previousDirectory = getDir();
                    setDir(i.getFilename());
                    directories.addAll(getRecursiveDirectories(dir + i.getFilename()));
                    setDir(previousDirectory);
                }
            }
            areFilesLeft = fileList.hasMoreElements();
        }
        return directories;
    }

    public synchronized int getRecursiveDirectoryFileCount(String dirName) {
        int numFiles = 0;
        try {
            String previousDirectory = getDir();
            setDir(dirName);
            // Any FtpException yields the count reached so far, which is 0 here.
            numFiles = getRemoteFileList("").size();
            setDir(previousDirectory);
        } catch (FtpException e) {
            return numFiles;
        }
        return numFiles;
    }

    public synchronized long getRecursiveDirectorySize(String dirName) {
        long directorySize = 0;
        try {
            String previousDirectory = getDir();
            setDir(dirName);
            Vector childrenFiles = getRemoteFileList("");
            for (int i = 0; i < childrenFiles.size(); i++) {
                // Entries are full paths from getRemoteFileList, so sizes are looked up by path
                // rather than by bare name.
                directorySize = directorySize + getFilesize(childrenFiles.elementAt(i).toString());
            }
            setDir(previousDirectory);
        } catch (FtpException e) {
            return directorySize;
        }
        return directorySize;
    }

    // Lists the files below the current remote directory, prefixed with the current directory path.
    public synchronized Vector getRemoteFileList(String dir) throws FtpException {
        Enumeration fileList = getDirListing();
        Vector files = new Vector();
        boolean areFilesLeft = fileList.hasMoreElements();
        // The prefix comes from the current remote directory, so each recursive call uses the
        // child's own path.
        String d = getDir();
        if (!d.endsWith("/") && !d.endsWith("\\")) {
            d = d + "/";
        }
        while (areFilesLeft) {
            FtpFile i = (FtpFile) fileList.nextElement();
            if (i.isDirectory()) {
                // Dot entries are skipped, since entering "." would list the same directory again
                // without end.
                if (!isDotEntry(i)) {
                    String previousDirectory = getDir();
                    setDir(i.getFilename());
                    files.addAll(getRemoteFileList(d));
                    // The directory is restored so the remaining entries of this listing resolve
                    // against it.
                    setDir(previousDirectory);
                }
            } else {
                files.add(d + i.getFilename());
            }
            areFilesLeft = fileList.hasMoreElements();
        }
        return files;
    }
}
