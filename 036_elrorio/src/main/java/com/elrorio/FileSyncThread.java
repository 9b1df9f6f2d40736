package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class FileSyncThread extends AbortableThread {
    protected SyncOptions options;
    protected ConnectionSettings settings;
    protected File localRoot;
    // 1: remote to local, 0: local to remote
    protected int direction;
    protected Vector localEntries;
    protected Vector remoteEntries;
    protected TransferQueue session = null;
    protected FileTransfer transfer = null;
    private static final String[] strings;

    // Message strings are kept XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * It will be used to initialize thread at run time.
     *
     * @param threadGroup threadGroup The reference to thread group
     * @param options     The reference to SyncOptions.
     * @param settings    The reference to ConnectionSettings.
     * @param localRoot   The reference to the local directory that is synchronized.
     * @param direction   Direction of the synchronization: 1 from remote to local, 0 from local to remote.
     */
    public FileSyncThread(ThreadGroup threadGroup, SyncOptions options, ConnectionSettings settings, File localRoot, int direction) {
        super(threadGroup, strings[32]);
        this.options = options;
        this.settings = new ConnectionSettings(settings);
        this.localRoot = localRoot;
        this.direction = direction;
        localEntries = new Vector();
        remoteEntries = new Vector();
    }

    /**
     * It will use to start FTP Synchronization of file/directory (Send/Receive)
     */
    @Override
    public void run() {
        try {
            transfer();
        } catch (Exception e) {
            getThreadGroup().uncaughtException(this, e);
        } finally {
            disconnect();
        }
    }

    protected void transfer() throws SyncException {
        boolean controlFlag = PathUtils.controlFlag;
        String source = direction == 1 ? settings.getRemoteDir() : localRoot.getAbsolutePath();
        String target = direction == 1 ? localRoot.getAbsolutePath() : settings.getRemoteDir();
        options.fireEvent(new SyncStartEvent(source, target));
        checkAborted();
        long startTime = System.currentTimeMillis();
        checkAborted();
        connectAndList();
        applyFilters();
        checkAborted();
        try {
            session = new TransferQueue(getThreadGroup(), strings[0], settings, localRoot, computeDiff(), direction, options);
        } catch (FileTransferException e) {
            throw new SyncException(e.getMessage(), e);
        }
        checkAborted();
        session.runTransfers();
        session.complete();
        checkAborted();
        if (options.isDeleteEnabled()) {
            deleteEntries(collectDeletions());
        }
        checkAborted();
        options.log(strings[1] + settings.getHost() + "" + settings.getPort() + "");
        options.fireEvent(new SyncEndEvent(source, target, System.currentTimeMillis() - startTime));
        if (controlFlag) {
            int count = Preconditions.counter;
            count++;
            Preconditions.counter = count;
        }
    }

    protected void disconnect() {
        if (transfer == null) {
            return;
        }
        try {
            transfer.disconnect();
        } catch (FileTransferException e) {
            return;
        } finally {
            transfer = null;
        }
    }

    protected void connectAndList() throws SyncException {
        boolean controlFlag = PathUtils.controlFlag;
        try {
            transfer = settings.createTransfer();
            transfer.setPassive(options.isPassive());
            transfer.connect();
            options.log(strings[23] + settings.getHost() + "" + settings.getPort() + strings[16] + settings.getUsername() + strings[22] + settings.getProtocolName() + "");
        } catch (Exception e) {
            throw new SyncException(strings[29] + settings.getHost() + "" + settings.getPort() + strings[16] + settings.getUsername() + strings[22] + settings.getProtocolName() + "", e);
        }
        checkAborted();
        options.log(strings[18]);
        try {
            resolveRemoteDir: {
                if (!settings.getRemoteDir().startsWith("")) {
                    String dir = transfer.getDir();
                    if (dir.endsWith("")) {
                        settings.setRemoteDir(dir + settings.getRemoteDir());
                        if (!controlFlag) {
                            break resolveRemoteDir;
                        }
                    }
                    settings.setRemoteDir(dir + "" + settings.getRemoteDir());
                }
            }
            options.log(strings[26] + settings.getRemoteDir());
            transfer.setDir(PathUtils.normalizePath(settings.getRemoteDir()));
            // compare mode 1: size, 0: date, 2: checksum
            listRemote(settings.getRemoteDir(), "", remoteEntries, options.isRecursive(), options.getRetries(), options.getCompareMode() == 1, options.getCompareMode() == 0, options.getCompareMode() == 2);
            transfer.disconnect();
        } catch (Exception e) {
            if (e.getMessage().indexOf(strings[13]) != -1) {
                throw new SyncException(e.getMessage());
            }
            if (direction == 1 || e.getMessage().indexOf(strings[12]) >= 0) {
                throw new SyncException(strings[27], e);
            }
        }
        checkAborted();
        options.log(strings[28] + remoteEntries.size() + strings[17]);
        options.log(strings[19]);
        try {
            options.log(strings[21] + localRoot.getAbsolutePath());
            listLocal(localRoot.getAbsolutePath(), "", localEntries, options.isRecursive());
        } catch (Exception e) {
            if (e.getMessage().indexOf(strings[13]) != -1) {
                throw new SyncException(e.getMessage());
            }
            if (e.getMessage().indexOf(strings[24]) != -1 && direction == 0) {
                throw new SyncException(e.getMessage());
            }
            if (direction == 0) {
                throw new SyncException(strings[20], e);
            }
        }
        checkAborted();
        options.log(strings[25] + localEntries.size() + strings[17]);
        for (int i = 0; i < localEntries.size(); i++) {
            FileEntry entry = (FileEntry) localEntries.elementAt(i);
            options.log(entry.getPath());
            if (controlFlag) {
                break;
            }
        }
    }

    protected void applyFilters() {
        if (options.getIncludeFilter() != null && options.getIncludeFilter().trim().length() > 0) {
            options.log(strings[31] + options.getIncludeFilter().trim() + "");
            PathUtils.applyFilter(remoteEntries, true, options.getIncludeFilter());
            PathUtils.applyFilter(localEntries, true, options.getIncludeFilter());
        }
        if (options.getExcludeFilter() != null && options.getExcludeFilter().trim().length() > 0) {
            options.log(strings[30] + options.getExcludeFilter().trim() + "");
            PathUtils.applyFilter(remoteEntries, false, options.getExcludeFilter());
            PathUtils.applyFilter(localEntries, false, options.getExcludeFilter());
        }
    }

    protected Vector computeDiff() {
        Vector source = PathUtils.prepare(remoteEntries);
        Vector target = PathUtils.prepare(localEntries);
        Vector result = null;
        if (direction == 1) {
            result = PathUtils.diff(target, source, options.getCompareMode());
        }
        if (direction == 0) {
            result = PathUtils.diff(source, target, options.getCompareMode());
        }
        return result;
    }

    protected Object[] collectDeletions() {
        Vector deletions = new Vector();
        if (direction == 0) {
            deletions = PathUtils.diff(localEntries, remoteEntries, -1);
        }
        if (direction == 1) {
            deletions = PathUtils.diff(remoteEntries, localEntries, -1);
        }
        return PathUtils.sort(deletions.toArray());
    }

    protected void deleteEntries(Object[] entries) throws SyncException {
        boolean controlFlag = PathUtils.controlFlag;

        FileTransfer newTransfer;
        try {
            newTransfer = settings.createTransfer();
        } catch (FileTransferException e) {
            throw new SyncException(e.getMessage(), e);
        }

        for (int i = 0; i < entries.length; i++) {
            int retries = 1;
            boolean deleted = false;
            String path = null;
            try {
                FileEntry entry = (FileEntry) entries[i];
                if (controlFlag) {
                    break;
                }
                if (direction == 1) {
                    path = localRoot + entry.getPath();
                }
                if (direction == 0) {
                    path = settings.getRemoteDir() + entry.getPath();
                    newTransfer.setPassive(options.isPassive());
                    if (!newTransfer.isConnected()) {
                        newTransfer.connect();
                    }
                }
                boolean emptyDir = true;
                if (entry.isDirectory()) {
                    if (direction == 1) {
                        emptyDir = (new File(path)).list().length == 0;
                    }
                    if (direction == 0) {
                        emptyDir = !hasRemoteEntries(path, options.getRetries());
                    }
                }
                checkAborted();
                if (emptyDir) {
                    if (direction == 1) {
                        deleted = (new File(path)).delete();
                    }
                    if (direction == 0) {
                        if (entry.isDirectory()) {
                            newTransfer.deleteDir(path);
                            if (controlFlag) {
                                newTransfer.deleteFile(path);
                            }
                        } else {
                            newTransfer.deleteFile(path);
                        }
                        deleted = true;
                    }
                }
            } catch (FileTransferException e) {
                if (direction == 1 && e.getMessage().trim().startsWith("") || direction == 0 && e.getMessage().toLowerCase().indexOf(strings[6]) >= 0) {
                    deleted = true;
                    checkAborted();
                }
                if (!deleted || controlFlag) {
                    if (retries >= options.getRetries()) {
                        throw new SyncException(strings[8] + retries + strings[7] + path, e);
                    }
                    retries++;
                    try {
                        newTransfer.disconnect();
                    } catch (Exception ignored) {
                    }
                }
            }

            if (deleted) {
                options.fireEvent(new ArchiveEndEvent(path));
                if (!controlFlag) {
                    continue;
                }
            }
            throw new SyncException(strings[9] + path);
        }

        if (direction == 0 && newTransfer != null && newTransfer.isConnected()) {
            try {
                newTransfer.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Produce a list of metadata on all files contained in the directory indicated by path,
     * and add the generated file entry objects to the entries vector.
     *
     * @param path     indicate the target directory
     * @param parent   The reference to parent directory
     * @param entries  The reference to list of files in directory
     * @param r        whether to descend into subdirectories
     * @param retries  maximum number of listing attempts
     * @param compSize whether to read the file size of each remote file
     * @param compDate whether to read the file date of each remote file
     * @param compMdTg whether to compute the checksum of each remote file
     * @throws SyncException if the directory cannot be listed
     */
    public void listRemote(String path, String parent, Vector entries, boolean r, int retries, boolean compSize, boolean compDate, boolean compMdTg) throws SyncException {
        boolean controlFlag = PathUtils.controlFlag;
        int attempts = 0;

        while (true) {
            try {
                if (!transfer.isConnected()) {
                    transfer.connect();
                }

                transfer.setDir(PathUtils.normalizePath(path + parent));

                Enumeration files = transfer.getDirListing();
                do {
                    if (!files.hasMoreElements()) {
                        return;
                    }
                    FileTransferRemoteFile file = (FileTransferRemoteFile) files.nextElement();
                    String name = file.getFilename();
                    String currentFile = PathUtils.normalizePath(path + parent + "" + name);
                    if (!name.equals("") && !name.equals(strings[5]) && isPlainName(name)) {
                        boolean isDir = file.isDirectory();
                        Date date = null;
                        long size = -1L;
                        String newDigest = null;
                        if (!isDir && compDate) {
                            date = transfer.getFileTimestamp(currentFile);
                        }

                        if (!isDir && compSize) {
                            size = transfer.getFilesize(currentFile);
                        }

                        if (!isDir && compMdTg) {
                            // protocol 0: FTP, 1 and 2: FTPS, 3: no checksum support
                            if (settings.getProtocol() == 3) {
                                throw new SyncException(strings[2]);
                            }

                            if (settings.getProtocol() == 0) {
                                newDigest = ((FtpTransfer) transfer).getRemoteFileChecksum(currentFile);
                            } else if (settings.getProtocol() == 2 || settings.getProtocol() == 1) {
                                newDigest = ((FtpsTransfer) transfer).getRemoteFileChecksum(currentFile);
                            }
                        }

                        entries.add(new FileEntry(name, parent, size, date, newDigest, isDir));

                        if (isDir && r) {
                            listRemote(path, parent + "" + name, entries, r, retries, compSize, compDate, compMdTg);
                        }
                    }
                } while (!controlFlag);

                return;
            } catch (Exception e) {
                if (e.getMessage().indexOf(strings[12]) >= 0) {
                    throw new SyncException(strings[15], e);
                }

                if (e.getMessage().indexOf(strings[14]) != -1) {
                    throw new SyncException(strings[11]);
                }

                if (e.getMessage().indexOf(strings[13]) != -1) {
                    throw new SyncException(e.getMessage());
                }

                ++attempts;
                if (attempts >= retries) {
                    throw new SyncException(strings[10] + attempts, e);
                }

                try {
                    transfer.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static boolean isPlainName(String name) {
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * Produce a list of metadata on all files contained in the directory indicated by path,
     * and add the generated file entry objects to the entries vector.
     *
     * @param path    indicate the target directory
     * @param parent  The reference to parent directory
     * @param entries The reference to list of files in directory
     * @param r       whether to descend into subdirectories
     * @throws SyncException if the directory cannot be listed
     */
    public void listLocal(String path, String parent, Vector entries, boolean r) throws SyncException {
        boolean controlFlag = PathUtils.controlFlag;

        try {
            if (!transfer.isConnected()) {
                transfer.connect();
            }

            File[] contents = (new File(path + "" + parent)).listFiles();
            if (contents != null) {
                for (int i = 0; i < contents.length; ++i) {
                    File currentFile = contents[i];
                    String hash = localChecksum(currentFile);
                    entries.add(new FileEntry(currentFile.getName(), parent, currentFile.length(), new Date(currentFile.lastModified()), hash, currentFile.isDirectory()));
                    if (controlFlag) {
                        return;
                    }

                    if (currentFile.isDirectory() && r) {
                        listLocal(path, parent + "" + currentFile.getName(), entries, r);
                    }

                    if (controlFlag) {
                        break;
                    }
                }
                if (!controlFlag) {
                    return;
                }
            }

            // The directory is missing: an error when sending, created when receiving.
            if (direction == 0) {
                throw new Exception(strings[3] + path + "" + parent);
            }

            String modifiedPath = path;
            if (StringUtils.hasText(parent)) {
                modifiedPath = modifiedPath + "" + parent;
            }

            FileUtils.createDirectory(new File(modifiedPath));
        } catch (Exception e) {
            e.printStackTrace();
            throw new SyncException(e.getMessage());
        }
    }

    /**
     * This method will be used return Message digest of local file in HEX String.
     *
     * @param file the local file
     * @return the checksum, or null for directories and protocols without checksum support
     * @throws SyncException if the checksum cannot be computed
     */
    private String localChecksum(File file) throws SyncException {
        String hash = null;

        try {
            if (!file.isDirectory()) {
                if (settings.getProtocol() == 0) {
                    hash = ((FtpTransfer) transfer).getLocalChecksum(file);
                } else if (settings.getProtocol() == 2 || settings.getProtocol() == 1) {
                    hash = ((FtpsTransfer) transfer).getLocalChecksum(file);
                } else if (options.getCompareMode() == 2 && (settings.getProtocol() == 3 || settings.getProtocol() == 4 || settings.getProtocol() == 5 || settings.getProtocol() == 6)) {
                    throw new SyncException(strings[2]);
                }
            }

            return hash;
        } catch (Exception e) {
            throw new SyncException(e.getMessage());
        }
    }

    /**
     * Checks whether a remote directory contains any entries.
     *
     * @param path        directory to be check
     * @param maxAttempts It will used to retry if connection is not established.
     * @return true if the directory contains at least one entry
     * @throws SyncException if the directory cannot be listed
     */
    public boolean hasRemoteEntries(String path, int maxAttempts) throws SyncException {
        boolean controlFlag = PathUtils.controlFlag;
        int attempts = 0;

        while (true) {
            try {
                if (!transfer.isConnected()) {
                    transfer.connect();
                }

                transfer.setDir(PathUtils.normalizePath(path));

                Enumeration fileNames = transfer.getNameListing();
                while (fileNames.hasMoreElements()) {
                    String name = (String) fileNames.nextElement();
                    boolean blank = name.equalsIgnoreCase("");
                    if (controlFlag) {
                        return blank;
                    }
                    if (!blank && !name.equalsIgnoreCase(strings[5])) {
                        return true;
                    }
                    if (controlFlag) {
                        break;
                    }
                }

                return false;
            } catch (Exception e) {
                ++attempts;
                if (attempts >= maxAttempts) {
                    throw new SyncException(strings[4] + attempts, e);
                }

                try {
                    transfer.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
