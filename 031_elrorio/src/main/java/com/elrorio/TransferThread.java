package com.elrorio;

import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Does the actual file transfer.
 * Inputs a profile and operation type, runs the task, and reports to an
 * activity logger.
 */
public class TransferThread extends WorkerThread {

    protected ActivityLogger listener;
    protected ConnectionProfile profile;
    protected File localFile;
    protected int mode;
    protected Vector localEntries;
    protected Vector remoteEntries;
    protected SubTransfer subTask = null;
    protected com.elrorio.filetransfer.FileTransferClient client = null;
    private static final String[] encodedStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    /**
     * Constructor
     * @param group		ThreadGroup
     * @param listener	ActivityLogger that is listening to the thread
     * @param profile	Profile for the connection
     * @param localFile	Local file path to sync
     * @param mode		Operation mode
     */
    public TransferThread(ThreadGroup group, ActivityLogger listener, ConnectionProfile profile,
            File localFile, int mode){
        super(group, encodedStrings[16]);
        this.listener = listener;
        this.profile = new ConnectionProfile(profile);
        this.localFile = localFile;
        this.mode = mode;
        localEntries = new Vector();
        remoteEntries = new Vector();
    }

    /**
     * Main run method
     */
    @Override
    public void run(){
        try {
            execute();
        } catch(Exception e){
            this.getThreadGroup().uncaughtException(this, e);
        } finally {
            disconnectClient();
        }
    }

    protected void execute() throws TransferException {
        // log
        String source = mode == 1 ? profile.getRemotePath() : localFile.getAbsolutePath();
        String target = mode == 1 ? localFile.getAbsolutePath() : profile.getRemotePath();
        listener.fireMessageEvent(new KeyValuePair(source, target));

        checkCancelled();
        long start = System.currentTimeMillis();

        // list + apply filters
        checkCancelled();
        scanEntries();
        applyFilters();

        // sync
        checkCancelled();
        try {
            subTask = new SubTransfer(getThreadGroup(), encodedStrings[8], profile, localFile,
                    computeSyncList(), mode, listener);
        } catch (com.elrorio.filetransfer.TransferException e) {
            throw new TransferException(e.getMessage(), e);
        }
        checkCancelled();
        subTask.execute();
        subTask.finish();

        // quiet delete
        checkCancelled();
        if (listener.isQuiet()) {
            deleteFiles(collectObsolete());
        }

        // done
        checkCancelled();
        listener.log(encodedStrings[9] + profile.getHost() + "" +
                profile.getPort() + "");
        listener.fireTimerEvent(new LinkEvent(source, target,
                System.currentTimeMillis() - start));
    }

    protected void disconnectClient() {
        if (client == null) {
            return;
        }
        try {
            client.disconnect();
        } catch (com.elrorio.filetransfer.TransferException e) {
        } finally {
            client = null;
        }
    }

    /**
     * Scan the remote and local paths for all files and folders
     */
    protected void scanEntries() throws TransferException {
        int b = PathUtils.breakFlag;

        // create client
        try {
            client = profile.createClient();
            client.setActive(listener.isActive());
            client.connect();
            listener.log(encodedStrings[19] + profile.getHost() + "" + profile.getPort() +
                    encodedStrings[23] + profile.getUsername() + encodedStrings[17] + profile.getProtocolName() + "");
        } catch (Exception e) {
            throw new TransferException(encodedStrings[20] + profile.getHost() +
                    "" + profile.getPort() + encodedStrings[23] + profile.getUsername() +
                    encodedStrings[17] + profile.getProtocolName() + "", e);
        }
        checkCancelled();

        // scan remote
        listener.log(encodedStrings[27]);
        try {
            if (!profile.getRemotePath().startsWith("")) {
                String rootPath = client.getDir();
                if (!rootPath.endsWith("")) {
                    rootPath += "";
                }
                profile.setRemotePath(rootPath + profile.getRemotePath());
            }
            listener.log(encodedStrings[21] + profile.getRemotePath());
            client.setDir(PathUtils.normalizeSeparators(profile.getRemotePath()));

            listRemoteRecursive(profile.getRemotePath(), "", remoteEntries, listener.isConsoleOutput(), listener.getRetryCount(),
                    listener.getOutputMode() == 1, listener.getOutputMode() == 0,
                    listener.getOutputMode() == 2);

            client.disconnect();
        } catch (Exception e) {
            if (e.getMessage().indexOf(encodedStrings[6]) != -1) {
                throw new TransferException(e.getMessage());
            } else if (mode == 1 || e.getMessage().indexOf(encodedStrings[1]) >= 0) {
                throw new TransferException(encodedStrings[28], e);
            }
        }
        checkCancelled();
        listener.log(encodedStrings[30] + remoteEntries.size() + encodedStrings[26]);
        listener.log(encodedStrings[22]);

        // scan local
        try {
            listener.log(encodedStrings[24] + localFile.getAbsolutePath());
            listLocalRecursive(localFile.getAbsolutePath(), "", localEntries, listener.isConsoleOutput());
        } catch (Exception e) {
            if (e.getMessage().indexOf(encodedStrings[6]) != -1) {
                throw new TransferException(e.getMessage());
            } else if (e.getMessage().indexOf(encodedStrings[29]) != -1 &&
                    mode == 0) {
                throw new TransferException(e.getMessage());
            } else if (mode == 0) {
                throw new TransferException(encodedStrings[18], e);
            }
        }
        checkCancelled();
        listener.log(encodedStrings[25] + localEntries.size() + encodedStrings[26]);

        // logging...
        for (int i = 0; i < localEntries.size(); i++) {
            RemoteEntry entry = (RemoteEntry) localEntries.elementAt(i);
            listener.log(entry.getPath());
            if (b != 0) {
                break;
            }
        }
    }

    /**
     * Applies the filter list.
     * Based on the configured prefix and name filters, this method removes
     * non-matching elements from the remote and local entry vectors.
     * Filtering is skipped where a filter is blank.
     */
    protected void applyFilters(){

        //log prefix removal
        if (listener.getLogPrefix() != null &&
                listener.getLogPrefix().trim().length() > 0) {
            listener.log(encodedStrings[11] + listener.getLogPrefix().trim() + "");
            PathUtils.removeNonMatching(remoteEntries, true,
                    listener.getLogPrefix());
            PathUtils.removeNonMatching(localEntries, true,
                    listener.getLogPrefix());
        }

        //log name removal
        if (listener.getLogName() != null &&
                listener.getLogName().trim().length() > 0) {
            listener.log(encodedStrings[10] + listener.getLogName().trim() + "");
            PathUtils.removeNonMatching(remoteEntries, false,
                    listener.getLogName());
            PathUtils.removeNonMatching(localEntries, false,
                    listener.getLogName());
        }

    }

    /**
     * Computes a list of files to synchronize, based on which entries
     * need to be resolved.
     */
    protected Vector computeSyncList(){
        Vector remoteEntries = PathUtils.withoutDirectories(this.remoteEntries);
        Vector localEntries = PathUtils.withoutDirectories(this.localEntries);
        Vector sync = null;
        if (mode == 1) {
            sync = PathUtils.excludeMatching(localEntries, remoteEntries,
                    listener.getOutputMode());
        }
        if (mode == 0) {
            sync = PathUtils.excludeMatching(remoteEntries, localEntries,
                    listener.getOutputMode());
        }
        return sync;
    }

    /**
     * Collects the obsolete entries on the target side, sorted
     */
    protected Object[] collectObsolete(){
        Vector obsolete = new Vector();
        if (mode == 0) {
            obsolete = PathUtils.excludeMatching(localEntries, remoteEntries,
                    -1);
        }
        if (mode == 1) {
            obsolete = PathUtils.excludeMatching(remoteEntries, localEntries,
                    -1);
        }
        return PathUtils.sortObjects(obsolete.toArray());
    }

    /**
     * Deletes an array of RemoteEntry objects from the target side.
     */
    protected void deleteFiles(Object[] files) throws TransferException {
        int b = PathUtils.breakFlag;
        com.elrorio.filetransfer.FileTransferClient client = null;
        try {
            client = profile.createClient();
        } catch (com.elrorio.filetransfer.TransferException e) {
            throw new TransferException(e.getMessage(), e);
        }
        for (int i = 0; i < files.length; ++i) {
            String fileName = null;
            int loops = 1;
            boolean deleteOk = false;
            attempt:
            try {
                RemoteEntry entry = (RemoteEntry) files[i];
                if (mode == 1) {
                    fileName = localFile + entry.getPath();
                }
                if (mode == 0) {
                    fileName = profile.getRemotePath() + entry.getPath();
                    client.setActive(listener.isActive());
                    if (!client.isConnected()) {
                        client.connect();
                    }
                }
                boolean isEmpty = true;
                if (entry.isDirectory()) {
                    if (mode == 1) {
                        isEmpty = FileUtils.countEntries(Paths.get(fileName), FileUtils.PATH_FILTER) == 0;
                    }
                    if (mode == 0) {
                        isEmpty = !hasRemoteEntries(fileName, listener.getRetryCount());
                    }
                }
                checkCancelled();
                if (isEmpty) {
                    if (mode == 1) {
                        deleteOk = new File(fileName).delete();
                    }
                    if (mode == 0) {
                        if (entry.isDirectory()) {
                            client.deleteDir(fileName);
                            if (b != 0) {
                                client.deleteFile(fileName);
                            }
                            deleteOk = true;
                        } else {
                            client.deleteFile(fileName);
                            deleteOk = true;
                        }
                    }
                }
            } catch (Exception e) {
                if ((mode == 1 && e.getMessage().trim().startsWith("")) ||
                        (mode == 0 && e.getMessage().toLowerCase().
                                indexOf(encodedStrings[15]) >= 0)) {
                    deleteOk = true;
                    checkCancelled();
                    if (b == 0) {
                        break attempt;
                    }
                }
                if (loops >= listener.getRetryCount()) {
                    throw new TransferException(encodedStrings[12] +
                            loops + encodedStrings[13] + fileName, e);
                }
                loops++;
                try {
                    client.disconnect();
                } catch (Exception e2) {
                }
            }
            if (!deleteOk) {
                throw new TransferException(encodedStrings[14] + fileName);
            }
            listener.fireStatusEvent(new Tag(fileName));
            if (b != 0) {
                break;
            }
        }
        if ((mode == 0) && (client != null) && (client.isConnected())) {
            try {
                client.disconnect();
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Recursive list method. First argument is the remote start directory.
     * Following entries are then plugged in to the <code>Vector</code>.
     * @param remotePath Remote path of the start directory
     * @param relativePath Relative path appended to remotePath, to keep track of where we are
     * @param entries Vector filled with RemoteEntry objects
     * @param log Descend into subdirectories?
     * @param maxRetries Maximum number of retries
     */
    public void listRemoteRecursive(String remotePath, String relativePath,
            Vector entries, boolean log, int maxRetries,
            boolean needFilesize, boolean needFiletime,
            boolean needChecksum) throws TransferException {
        int b = PathUtils.breakFlag;
        int loops = 0;
        do {
            try {
                if (!client.isConnected()) {
                    client.connect();
                }

                // forward file list
                client.setDir(PathUtils.normalizeSeparators(remotePath +
                        relativePath));
                for (Enumeration dir = client.getDirListing(); dir.
                        hasMoreElements();) {
                    com.elrorio.filetransfer.RemoteFileInfo entry = (com.elrorio.filetransfer.RemoteFileInfo) dir.nextElement();
                    String entryName = entry.getName();
                    String entryPath = PathUtils.normalizeSeparators(remotePath +
                            relativePath + "" + entryName);
                    if (entryName.equals("") || entryName.equals(encodedStrings[4])) {
                        continue;
                    }
                    boolean isDirectory = entry.isDirectory();
                    Date modified = null;
                    long filesize = -1;
                    String checksum = null;
                    if (!isDirectory && needFiletime) {
                        modified = client.getFileTimestamp(entryPath);
                    }
                    if (!isDirectory && needFilesize) {
                        filesize = client.getFilesize(entryPath);
                    }
                    if (!isDirectory && needChecksum) {
                        if (profile.getProtocol() == 3) {
                            throw new TransferException(encodedStrings[3]);
                        } else if (profile.getProtocol() == 0) {
                            checksum = ((FtpTransfer) client).getRemoteChecksum(entryPath);
                        } else if (profile.getProtocol() == 2 || profile.getProtocol() == 1) {
                            checksum = ((FtpsTransfer) client).getRemoteChecksum(entryPath);
                        }
                    }
                    entries.add(new RemoteEntry(entryName, relativePath,
                            filesize, modified, checksum, isDirectory));
                    if (isDirectory && log) {
                        listRemoteRecursive(remotePath, relativePath + "" +
                                entryName, entries, log, maxRetries, needFilesize,
                                needFiletime, needChecksum);
                    }
                }
                return;
            } catch (Exception e) {

                // failed
                if (e.getMessage().indexOf(encodedStrings[1]) >= 0) {
                    throw new TransferException(encodedStrings[0], e);
                } else if (e.getMessage().indexOf(encodedStrings[7]) != -1) {
                    throw new TransferException(encodedStrings[2]);
                } else if (e.getMessage().indexOf(encodedStrings[6]) != -1) {
                    throw new TransferException(e.getMessage());
                }
                loops++;
                if (loops >= maxRetries) {
                    throw new TransferException(encodedStrings[5] + loops, e);
                }
                try {
                    client.disconnect();
                } catch (Exception ex) {
                }
            }
        } while (b == 0);
    }

    /**
     * Recursive local list method. Entries found below basePath and
     * relativePath are plugged in to the <code>Vector</code>.
     * @param basePath Start directory
     * @param relativePath Relative path appended to basePath, to keep track of where we are
     * @param entries Vector filled with RemoteEntry objects
     * @param log Descend into subdirectories?
     */
    public void listLocalRecursive(String basePath, String relativePath,
            Vector entries, boolean log) throws TransferException {
        try {
            if (!client.isConnected()) {
                client.connect();
            }

            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(Paths.get(basePath, relativePath))) {
                for (Path entry : directoryStream) {
                    File entryFile = entry.toFile();
                    String checksum = computeChecksum(entryFile);
                    entries.add(new RemoteEntry(entryFile.getName(), relativePath, entryFile.length(),
                            new Date(entryFile.lastModified()), checksum, entryFile.isDirectory()));
                    if (entryFile.isDirectory() && log) {
                        listLocalRecursive(basePath, relativePath + "" + entryFile.getName(), entries, true);
                    }
                }
            } catch (IOException e) {
                if (mode == 0) {
                    throw new java.lang.Exception(encodedStrings[31] + basePath + "" + relativePath);
                } else {
                    String fullPath = basePath;
                    if (StringUtils.hasText(relativePath)) {
                        fullPath += "" + relativePath;
                    }
                    FileUtils.ensureDirectory(new File(fullPath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new TransferException(e.getMessage());
        }
    }

    private String computeChecksum(File entryFile) throws TransferException {
        String checksum = null;
        try {
            if (!entryFile.isDirectory()) {
                if (profile.getProtocol() == 0) {
                    checksum = ((FtpTransfer) client).getLocalChecksum(entryFile);
                } else if (profile.getProtocol() == 2 || profile.getProtocol() == 1) {
                    checksum = ((FtpsTransfer) client).computeLocalChecksum(entryFile);
                } else if (listener.getOutputMode() == 2 &&
                        (profile.getProtocol() == 3 ||
                                profile.getProtocol() == 4 ||
                                profile.getProtocol() == 5 ||
                                profile.getProtocol() == 6)) {
                    throw new TransferException(encodedStrings[3]);
                }
            }
        } catch (Exception e) {
            throw new TransferException(e.getMessage());
        }
        return checksum;
    }

    /**
     * Checks to see if the remote path has files or subfolders, skipping
     * placeholder names. Retries up to maxRetries times.
     * @param path String
     * @return hasRemoteEntries boolean
     */
    public boolean hasRemoteEntries(String path,
            int maxRetries) throws TransferException {
        int b = PathUtils.breakFlag;
        int loops = 0;
        do {
            try {
                if (!client.isConnected()) {
                    client.connect();
                }
                client.setDir(PathUtils.normalizeSeparators(path));
                for (Enumeration dir = client.getNameListing(); dir.
                        hasMoreElements();) {
                    String entryName = (String) dir.nextElement();
                    if (entryName.equalsIgnoreCase("") ||
                            entryName.equalsIgnoreCase(encodedStrings[4])) {
                        continue;
                    }
                    return true;
                }
                return false;
            } catch (Exception e) {
                loops++;
                if (loops >= maxRetries) {
                    throw new TransferException(encodedStrings[32] +
                            loops, e);
                }
                try {
                    client.disconnect();
                } catch (Exception ex) {
                }
            }
        } while (b == 0);
        return false;
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 40;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 's' :
                    (i % 5 == 1 ? 'i' :
                            (i % 5 == 2 ? '@' :
                                    (i % 5 == 3 ? '\026' : '(')))));
        }
        return new String(c).intern();
    }

}
