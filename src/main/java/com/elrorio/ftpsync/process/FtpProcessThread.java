/*
 * Runs one synchronization pass between a local directory and a remote server on a worker thread,
 * in the direction processMode picks: 1 makes the server the source and the local directory the
 * target, 0 the reverse. process fixes the order: fire a begin event, list both sides through
 * getFiles, narrow the lists with the include and exclude patterns, and hand the target's missing
 * or differing files to an FtpThreadGroup and wait for it. It then optionally deletes target
 * entries absent from the source and fires an end event with the elapsed milliseconds. The ftp
 * field is the connection shared by remote listing, local checksums and remote emptiness checks,
 * while removeFiles opens its own transfer object.
 */
package com.elrorio.ftpsync.process;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.ftpsync.FtpInfo;
import com.elrorio.ftpsync.FtpSync;
import com.elrorio.ftpsync.FtpSyncException;
import com.elrorio.ftpsync.event.FtpSyncBeginEvent;
import com.elrorio.ftpsync.event.FtpSyncDeleteEvent;
import com.elrorio.ftpsync.event.FtpSyncEndEvent;
import com.elrorio.ftpsync.process.transfer.FtpThreadGroup;
import com.elrorio.ftpsync.process.transfer.ThreadStop;
import com.elrorio.util.StringTools;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class FtpProcessThread extends ThreadStop {
    protected FtpSync ftpSynch;
    protected FtpInfo server;
    protected File local;
    /**
     * 1 means server to local, 0 means local to server; getFilesForTransfer, getFilesForRemove,
     * removeFiles and the error handling in getFiles all branch on it.
     */
    protected int processMode;

    /**
     * Filled by getFiles with FileInfo entries, directories included, whose paths are relative to
     * the local root or the server's current directory; filterFileLists removes entries from them
     * in place.
     */
    protected Vector localFiles;
    protected Vector ftpFiles;

    protected FtpThreadGroup threadGroup = null;
    /**
     * Opened in getFiles, closed after the remote listing, reopened on demand by getLocalFileList
     * and isServerDirContainsFiles, and closed for good in run's finally block.
     */
    protected FileTransfer ftp = null;

    public FtpProcessThread(ThreadGroup group, FtpSync ftpSynch, FtpInfo server,
                            File local, int processMode) {
        super(group, "FtpProcessThread");

        this.ftpSynch = ftpSynch;
        // A separate FtpInfo built from the argument, so that getFiles rewrites the current
        // directory on this object.
        this.server = new FtpInfo(server);
        this.local = local;

        this.processMode = processMode;

        localFiles = new Vector();
        ftpFiles = new Vector();
    }

    protected void getFiles() throws FtpSyncException {
        // Connect to FTP server and get ftp files
        try {
            ftp = server.getFileTransfer();
            ftp.setPassive(ftpSynch.isPassive());

            ftp.connect();
            ftpSynch.sendDebugMessage("Connected to host '" + server.getHostname() +
                    ":" + server.getPort() +
                    "' via protocol '" + server.getConnectionTypeString() +
                    "' as user '" + server.getUsername() + "'");
        } catch (Exception ex) {
            throw new FtpSyncException("Unable to connect to host '" + server.getHostname() +
                    ":" + server.getPort() +
                    "' via protocol '" + server.getConnectionTypeString() +
                    "' as user '" + server.getUsername() + "'",
                    ex);
        }
        check();

        ftpSynch.sendDebugMessage("Retrieving remote directory listing...");
        try {
            // A relative directory is resolved against the server's login directory: "pub" becomes
            // "/home/u/pub" when getDir returns "/home/u", and "/pub" when it returns "/".
            if (!server.getCurrentDir().startsWith("/")) {
                String dir = ftp.getDir();
                if (dir.endsWith("/")) {
                    server.setCurrentDir(dir + server.getCurrentDir());
                } else {
                    server.setCurrentDir(dir + "/" + server.getCurrentDir());
                }
            }
            ftpSynch.sendDebugMessage("Setting current directory to " + server.getCurrentDir());

            ftp.setDir(server.getCurrentDir());
            // Sync mode 1 compares sizes, 0 timestamps and 2 checksums
            getServerFileList(server.getCurrentDir(), "", ftpFiles, ftpSynch.isRecursive(), ftpSynch.getRetryLimit(), ftpSynch.getSyncMode() == 1, ftpSynch.getSyncMode() == 0, ftpSynch.getSyncMode() == 2);
            // This is reached only when the listing succeeds; on an exception the connection is
            // left as it is until run's finally block.
            ftp.disconnect();
        } catch (Exception ex) {
            // Checksum-unsupported errors keep their own message. A download fails on any listing
            // error, but an upload fails only when the message contains 500 and otherwise goes on
            // with whatever entries ftpFiles already holds.
            if (ex.getMessage().indexOf("Synchronization mode") != -1) {
                throw new FtpSyncException(ex.getMessage());
            }
            if (this.processMode == 1 || ex.getMessage().indexOf("500") >= 0) {
                // 500 error
                throw new FtpSyncException("Unable to retrieve remote directory listing.", ex);
            }
        }
        check();

        ftpSynch.sendDebugMessage("Remote directory listing complete. Found " + ftpFiles.size() + " items.");

        // Connect to local files
        ftpSynch.sendDebugMessage("Retrieving local directory listing...");
        try {
            ftpSynch.sendDebugMessage("Getting local directory listing for " + local.getAbsolutePath());
            // The local listing reconnects ftp, because local checksums are computed through the
            // transfer object.
            getLocalFileList(local.getAbsolutePath(), "", localFiles, ftpSynch.isRecursive());
        } catch (Exception ex) {
            if (ex.getMessage().indexOf("Synchronization mode") != -1) {
                throw new FtpSyncException(ex.getMessage());
            }

            // An upload needs the local side, so its listing errors are fatal. A download swallows
            // them, and a missing local target is created by getLocalFileList instead of raising
            // an error.
            if (ex.getMessage().indexOf("Local path") != -1 && this.processMode == 0) {
                throw new FtpSyncException(ex.getMessage());
            }

            if (this.processMode == 0) {
                throw new FtpSyncException("Unable to retrieve local directory listing.", ex);
            }
        }
        check();

        ftpSynch.sendDebugMessage("Local directory listing complete. Found " + localFiles.size() + " items.");
        for (int i = 0; i < localFiles.size(); i++) {
            FileInfo file = (FileInfo) localFiles.elementAt(i);
            ftpSynch.sendDebugMessage(file.getFullName());
        }
    }

    protected void filterFileLists() {
        // Filter results based on excludes and includes
        if (ftpSynch.getExcludes() != null && ftpSynch.getExcludes().trim().length() > 0) {
            ftpSynch.sendDebugMessage("Applying exclusion filter of '" + ftpSynch.getExcludes().trim() + "'");

            // Excludes run before includes, and Utils.filterVector never removes directories under
            // either filter.
            Utils.filterVector(ftpFiles, true, ftpSynch.getExcludes());
            Utils.filterVector(localFiles, true, ftpSynch.getExcludes());
        }
        if (ftpSynch.getIncludes() != null && ftpSynch.getIncludes().trim().length() > 0) {
            ftpSynch.sendDebugMessage("Applying inclusion filter of '" + ftpSynch.getIncludes().trim() + "'");

            Utils.filterVector(ftpFiles, false, ftpSynch.getIncludes());
            Utils.filterVector(localFiles, false, ftpSynch.getIncludes());
        }
    }

    protected Vector getFilesForTransfer() {
        // Only files are transferred. In mode 1 the result is the server files with no match in
        // the local list under the sync mode's comparison; mode 0 is the mirror case.
        Vector serverFiles = Utils.getFiles(ftpFiles);
        Vector localFilesCopy = Utils.getFiles(localFiles);
        Vector subVector = null;
        if (processMode == 1)
            subVector = Utils.subVector(localFilesCopy, serverFiles, this.ftpSynch.getSyncMode());
        if (processMode == 0)
            subVector = Utils.subVector(serverFiles, localFilesCopy, this.ftpSynch.getSyncMode());
        return subVector;
    }

    protected Object[] getFilesForRemove() {
        Vector filesForRemove = new Vector();
        // Directories stay in these lists and the -1 mode is passed. Sorting puts deeper entries
        // first: a directory counts one extra path segment, so a file and its parent directory tie
        // and the longer file name sorts first, which removes children before their parents.
        if (processMode == 0)
            filesForRemove = Utils.subVector(localFiles, ftpFiles, -1);
        if (processMode == 1)
            filesForRemove = Utils.subVector(ftpFiles, localFiles, -1);
        return Utils.sortVectorByPathLen(filesForRemove.toArray());
    }

    protected void removeFiles(Object[] delFiles) throws FtpSyncException {
        // Kept apart from the shared ftp connection; it is only connected in mode 0.
        FileTransfer sftp = null;
        try {
            sftp = server.getFileTransfer();
        } catch (FileTransferException e) {
            throw new FtpSyncException(e.getMessage(), e);
        }
        // Counts the attempts for the current entry. With a retry limit of 3, two failures raise
        // it to 3, and the third failure throws.
        int retry = 1;
        for (int i = 0; i < delFiles.length; i++) {
            boolean success = false;
            String remote = null;
            try {
                FileInfo file = (FileInfo) delFiles[i];

                if (processMode == 1) {
                    remote = local + file.getFullName();
                }
                if (processMode == 0) {
                    remote = server.getCurrentDir() + file.getFullName();
                    sftp.setPassive(ftpSynch.isPassive());

                    if (!sftp.isConnected())
                        sftp.connect();
                }
                // Directories are only deleted when empty
                boolean canDelete = true;
                // A directory that still holds entries leaves canDelete false, so success stays
                // false and the run ends with "Unable to delete file".
                if (file.isDirecotry()) {
                    if (processMode == 1) {
                        canDelete = (new File(remote).list().length == 0);
                    }
                    if (processMode == 0) {
                        // The emptiness check goes through the shared ftp connection, not through
                        // sftp.
                        canDelete = !isServerDirContainsFiles(remote, ftpSynch.getRetryLimit());
                    }
                }

                check();
                if (canDelete) {
                    if (processMode == 1) {
                        success = new File(remote).delete();
                    }
                    if (processMode == 0) {
                        if (file.isDirecotry()) {
                            sftp.deleteDir(remote);
                        } else {
                            sftp.deleteFile(remote);
                        }
                        success = true;
                    }
                }
            } catch (FileTransferException ioex) {
                // These errors are taken to mean the entry is already gone, so it counts as
                // deleted and a delete event still fires.
                if ((processMode == 1 && ioex.getMessage().trim().startsWith("5"))
                        || (processMode == 0 && ioex.getMessage().toLowerCase().indexOf("not exist") >= 0)) {
                    success = true;

                    check();
                } else {
                    if (retry >= ftpSynch.getRetryLimit()) {
                        disconnectQuietly(sftp);
                        throw new FtpSyncException("Sync failed. Retries: " + retry + " file: " + remote, ioex);
                    }
                    retry++;

                    try {
                        // The connection is dropped so that the next attempt's isConnected test
                        // reconnects.
                        sftp.disconnect();
                    } catch (Exception ex2) {
                    }
                    // The same entry is tried again on a fresh connection.
                    i--;
                    continue;
                }
            }

            if (!success) {
                disconnectQuietly(sftp);
                throw new FtpSyncException("Unable to delete file " + remote);
            }
            ftpSynch.fireDeleteEvent(new FtpSyncDeleteEvent(remote));
            // Each entry gets its own retry budget.
            retry = 1;

        }
        // In mode 1 sftp is never connected, so it is only closed after server-side deletions.
        if (processMode == 0 && sftp != null && sftp.isConnected()) {
            try {
                sftp.disconnect();
            } catch (Exception e) {
            }
        }
    }

    protected void process() throws FtpSyncException {
        // Send start ftpSynch event
        String logSource = this.processMode == 1 ? server.getCurrentDir() : local.getAbsolutePath();
        String logDest = this.processMode == 1 ? local.getAbsolutePath() : server.getCurrentDir();
        ftpSynch.fireBeginEvent(new FtpSyncBeginEvent(logSource, logDest));
        check();

        // Get starting ftpSynch time
        long startTime = System.currentTimeMillis();

        check();

        // Get ftp and local files
        getFiles();

        filterFileLists();
        check();

        try {
            // The transfer group receives the already filtered list from getFilesForTransfer and
            // is parented to this thread's group.
            threadGroup = new FtpThreadGroup(getThreadGroup(), "Downloading threads",
                    server, local, getFilesForTransfer(), processMode, ftpSynch);
        } catch (FileTransferException e1) {
            throw new FtpSyncException(e1.getMessage(), e1);
        }

        check();
        threadGroup.runAllThreads();
        // Deletion starts only after every transfer thread has finished.
        threadGroup.join();

        // Remove Files
        check();
        if (ftpSynch.isDeleteOrphans()) {
            Object[] delFiles = getFilesForRemove();
            removeFiles(delFiles);
        }

        check();

        ftpSynch.sendDebugMessage("Disconnected from host '" + server.getHostname() +
                ":" + server.getPort() + "'");

        // Get ending ftpSynch time
        long endTime = System.currentTimeMillis();

        // Send end ftpSynch event
        ftpSynch.fireEndEvent(new FtpSyncEndEvent(logSource, logDest, (endTime - startTime)));
    }

    /**
     * @see java.lang.Runnable
     */
    public void run() {
        try {
            process();
        } catch (Exception ex) {
            // Failures, FtpSyncException included, go to the thread group instead of propagating;
            // FtpProcessThreadGroup stores them for its join to rethrow.
            getThreadGroup().uncaughtException(this, ex);
        } finally {
            disconnectQuietly(ftp);
        }
    }

    /**************************************************************************
     * Recursively get a ftp file list from an ftp server.
     *
     * @param current  The current ftp directory to scan.
     * @param path     The path to make the listings relative to.
     * @param fileList A vector of FileInfo objects to return with the ftp file
     *                 listing.
     * @param recur    If true, search all subdirectories for files.
     */
    public void getServerFileList(String current, String path, Vector fileList,
                                  boolean recur, int retryLimit, boolean useSize, boolean useDate, boolean useChecksum) throws FtpSyncException {
        // Attempts for this directory level. With a retry limit of 3, the third failure throws,
        // and a limit of 1 or less fails on the first error.
        int retry = 0;
        // Entries added after this size belong to this call and are discarded before a retry, so
        // no entry is listed twice.
        int start = fileList.size();

        while (true) {
            try {
                if (!ftp.isConnected()) {
                    ftp.connect();
                }

                // Cd ftp file system
                ftp.setDir(current + path);

                // Get the directory listing
                Enumeration listing = ftp.getDirListing();

                // Parse all files
                while (listing.hasMoreElements()) {
                    // Get the string
                    FileTransferRemoteFile file = (FileTransferRemoteFile) listing.nextElement();
                    String filename = file.getFilename();
                    // current is the absolute root and path starts empty, then grows as "/sub",
                    // "/sub/deeper", so fullPath is absolute while FileInfo keeps only the
                    // relative path.
                    String fullPath = current + path + "/" + filename;

                    // Skip the current and parent directory entries and names that are not a single path element
                    if (filename.equals(".") || filename.equals("..")
                            || filename.indexOf('/') >= 0 || filename.indexOf('\\') >= 0) {
                        continue;
                    }

                    boolean isdir = file.isDirectory();

                    Date date = null;
                    long size = -1;
                    String checksum = null;

                    // Get file date
                    if (!isdir && useDate) {
                        date = ftp.getFileTimestamp(fullPath);
                    }

                    // Get file size
                    if (!isdir && useSize) {
                        size = ftp.getFilesize(fullPath);
                    }

                    // Get checksum; connection type 3 (SFTP) has no checksum support
                    if (!isdir && useChecksum) {
                        // Type 3 is rejected with a "Synchronization mode" message, which the
                        // catch below passes on without retrying; types 1 and 2 use FtpsTransfer.
                        if (server.getConnectionType() == 3) {
                            throw new FtpSyncException("Synchronization mode checksum not supported with Sftp protocol");
                        } else if (server.getConnectionType() == 0) {
                            checksum = ((FtpTransfer) ftp).getRemoteFileChecksum(fullPath);
                        } else if (server.getConnectionType() == 2 ||
                                server.getConnectionType() == 1) {
                            checksum = ((FtpsTransfer) ftp).getRemoteFileChecksum(fullPath);
                        }
                    }

                    // Add file to vector
                    fileList.add(new FileInfo(filename, path, size, date, checksum, isdir));

                    // Do directories if recursive
                    if (isdir && recur) {
                        // The nested call runs its own retry loop. If it gives up, its exception
                        // is caught below, and this level retries after truncating to its own
                        // start, which also drops the nested entries.
                        getServerFileList(current, path + "/" + filename, fileList, recur, retryLimit, useSize, useDate, useChecksum);
                    }
                }

                break;
            } catch (Exception ex) {
                // A 500 reply fails at once, without retrying.
                if (ex.getMessage().indexOf("500") >= 0) {
                    throw new FtpSyncException("Failed because command not understood (Error 500).", ex);
                }
                if (ex.getMessage().indexOf("Command XCRC") != -1) {
                    throw new FtpSyncException("Synchronization mode checksum is not supported.");
                }
                if (ex.getMessage().indexOf("Synchronization mode") != -1) {
                    throw new FtpSyncException(ex.getMessage());
                }
                if (++retry >= retryLimit) {
                    throw new FtpSyncException("Failed to get remote directory listing. Retries:" + retry, ex);
                }
                // Rolls the list back to its size before this attempt; the next loop pass
                // reconnects because the connection is dropped next.
                fileList.setSize(start);

                try {
                    ftp.disconnect();
                } catch (Exception dex) {
                }
            }
        }
    }

    /**************************************************************************
     * Recursively get a local file list.
     *
     * @param base     The base path to make the listings relative too.
     * @param path     The current directory to search.
     * @param fileList A vector of FileInfo objects to return with the local
     *                 file listing.
     * @param recur    If true, search all subdirectories for files.
     */
    public void getLocalFileList(String base, String path, Vector fileList,
                                 boolean recur) throws FtpSyncException {
        try {
            // The connection is needed because getLocalChecksum casts ftp to compute checksums.
            if (!ftp.isConnected()) {
                ftp.connect();
            }

            // Check path
            String p = base + "/" + path;

            // Get all files and directories
            File[] files = (new File(p)).listFiles();

            // Local path exists add children to fileList vector
            if (files != null) {
                // Parse each file or directory
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    // A checksum is computed for every local file, whatever the sync mode, except
                    // on connection type 3.
                    String localCheckSum = getLocalChecksum(f);
                    fileList.add(new FileInfo(f.getName(), path, f.length(),
                            new Date(f.lastModified()), localCheckSum, f.isDirectory()));

                    // Do directories if recursive
                    if (f.isDirectory() && recur) {
                        getLocalFileList(base,
                                path + "/" + f.getName(),
                                fileList, recur);
                    }
                }
            }
            // Local path does not exist: fail in process mode 0, otherwise create it
            else {
                // With an empty path the directory created is base itself; otherwise it is base
                // plus "/" and path.
                if (this.processMode == 0) {
                    throw new Exception("Local path does not exists " + base +
                            "/" + path);
                } else {
                    String dirPath = base;
                    if (StringTools.isValidString(path)) {
                        dirPath += "/" + path;
                    }
                    (new File(dirPath)).mkdirs();
                }
            }

        } catch (
                Exception ex) {
            // Only the message is kept, so the "Local path" and "Synchronization mode" texts reach
            // the checks in getFiles.
            throw new FtpSyncException(ex.getMessage());
        }
    }

    private String getLocalChecksum(File file) throws FtpSyncException {
        String localChecksum = null;
        try {
            // Connection type 0 is plain FTP, 3 is SFTP, the others use FtpsTransfer
            if (!file.isDirectory()) {
                // On type 3 the checksum stays null unless sync mode 2 asks for checksums, which
                // is an error.
                if (server.getConnectionType() == 0) {
                    localChecksum = ((FtpTransfer) ftp).getLocalChecksum(file);
                } else if (server.getConnectionType() != 3) {
                    localChecksum = ((FtpsTransfer) ftp).getLocalChecksum(file);
                } else if (server.getConnectionType() == 3
                        && ftpSynch.getSyncMode() == 2) {
                    throw new FtpSyncException("Synchronization mode checksum not supported with Sftp protocol");
                }
            }
        } catch (Exception ex) {
            throw new FtpSyncException(ex.getMessage());
        }

        return localChecksum;
    }

    public boolean isServerDirContainsFiles(String path, int retryLimit) throws FtpSyncException {
        int retry = 0;

        while (true) {
            try {
                // Connect to ftp if necessary
                if (!ftp.isConnected()) {
                    ftp.connect();
                }

                // Leaves the shared connection's current directory at path.
                ftp.setDir(path);

                Enumeration listing = ftp.getNameListing();

                // Parse all files
                while (listing.hasMoreElements()) {
                    // Get the string
                    String filename = (String) listing.nextElement();
                    // Any name other than "." or ".." counts as content, so a directory holding
                    // only subdirectories is also non-empty.
                    if (!filename.equalsIgnoreCase(".") && !filename.equalsIgnoreCase("..")) {
                        return true;
                    }
                }

                return false;
            } catch (Exception ex) {
                // Same retry pattern as getServerFileList: each failure disconnects, and the next
                // pass reconnects until retryLimit attempts are used up.
                if (++retry >= retryLimit) {
                    throw new FtpSyncException("Failed to get file list. Retries:" + retry, ex);
                }

                try {
                    ftp.disconnect();
                } catch (Exception iox) {
                    // Do nothing
                }
            }
        }
    }

    private void disconnectQuietly(FileTransfer transfer) {
        try {
            if (transfer != null && transfer.isConnected()) {
                transfer.disconnect();
            }
        } catch (Exception e) {
        }
    }

}
