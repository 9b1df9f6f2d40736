package com.elrorio;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class SyncTask extends PausableThread {

    protected TransferSettings options;
    protected SiteConfig site;
    protected File localDir;
    protected int syncMode;

    protected Vector localFiles;
    protected Vector remoteFiles;
    protected TransferManager transferManager = null;
    protected RemoteClient remoteClient = null;

    private static final String[] strings = {
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars(""))
    };

    public SyncTask(ThreadGroup group, TransferSettings options, SiteConfig site, File localDir, int syncMode) {
        super(group, strings[5]);
        this.options = options;
        this.site = new SiteConfig(site);
        this.localDir = localDir;
        this.syncMode = syncMode;

        localFiles = new Vector();
        remoteFiles = new Vector();
    }

    protected void connectAndList() throws TransferException {
        int flag = TransferUtils.flowFlag;
        try {
            remoteClient = site.createClient();
            remoteClient.setTimeout(options.getTimeout());
            remoteClient.connect();
            options.log(strings[26] + site.getHost() + "" + site.getPort() + strings[24] + site.getUsername() + strings[23] + site.getAccount() + "");
        } catch (Exception _ignore) {
            throw new TransferException(strings[25] + site.getHost() + "" + site.getPort() + strings[24] + site.getUsername() + strings[23] + site.getAccount() + "", _ignore);
        }
        checkPause();

        options.log(strings[28]);
        try {
            // make a relative remote directory absolute against the working directory
            resolveRemoteDir:
            {
                if (!site.getRemoteDir().startsWith("")) {
                    String workingDir = remoteClient.getWorkingDirectory();
                    if (workingDir.endsWith("")) {
                        site.setRemoteDir(workingDir + site.getRemoteDir());
                        if (flag == 0) {
                            break resolveRemoteDir;
                        }
                    }
                    site.setRemoteDir(workingDir + "" + site.getRemoteDir());
                }
            }

            options.log(strings[22] + site.getRemoteDir());
            remoteClient.changeDirectory(site.getRemoteDir());
            listRecursively(site.getRemoteDir(), "", remoteFiles, options.isRecursive(), options.getMaxRetries(), (options.getCompareMode() == 1), (options.getCompareMode() == 0), (options.getCompareMode() == 2));
            remoteClient.disconnect();
        } catch (Exception _ignore) {

            if (_ignore.getMessage().indexOf(strings[11]) != -1) {
                throw new TransferException(_ignore.getMessage());
            }
            if (syncMode == 1 || _ignore.getMessage().indexOf(strings[9]) >= 0) {
                throw new TransferException(strings[21], _ignore);
            }

        }

        checkPause();
        options.log(strings[32] + remoteFiles.size() + strings[20]);

        options.log(strings[31]);
        try {
            options.log(strings[29] + localDir.getAbsolutePath());
            listDirectory(localDir.getAbsolutePath(), "", localFiles, options.isRecursive());
        } catch (Exception _ignore) {
            if (_ignore.getMessage().indexOf(strings[11]) != -1) {
                throw new TransferException(_ignore.getMessage());
            }

            if (_ignore.getMessage().indexOf(strings[30]) != -1 && syncMode == 0) {
                throw new TransferException(_ignore.getMessage());
            }

            if (syncMode == 0) {
                throw new TransferException(strings[19], _ignore);
            }
        }
        checkPause();

        options.log(strings[27] + localFiles.size() + strings[20]);
        int index = 0;
        do {
            if (index >= localFiles.size()) break;
            RemoteFile2 file = (RemoteFile2) localFiles.elementAt(index);
            options.log(file.getName());
            index++;
        } while (flag == 0);

    }

    protected void applyFilters() {
        if (options.getIncludeMask() != null && options.getIncludeMask().trim().length() > 0) {
            options.log(strings[2] + options.getIncludeMask().trim() + "");
            TransferUtils.filterByMask(remoteFiles, true, options.getIncludeMask());
            TransferUtils.filterByMask(localFiles, true, options.getIncludeMask());
        }

        if (options.getExcludeMask() != null && options.getExcludeMask().trim().length() > 0) {
            options.log(strings[1] + options.getExcludeMask().trim() + "");
            TransferUtils.filterByMask(remoteFiles, false, options.getExcludeMask());
            TransferUtils.filterByMask(localFiles, false, options.getExcludeMask());
        }
    }

    protected Vector selectDifferences() {
        Vector remoteCopy = TransferUtils.copyOf(remoteFiles);
        Vector localCopy = TransferUtils.copyOf(localFiles);
        Vector differences = null;

        if (syncMode == 1) {
            differences = TransferUtils.selectMissing(localCopy, remoteCopy, options.getCompareMode());
        }

        if (syncMode == 0) {
            differences = TransferUtils.selectMissing(remoteCopy, localCopy, options.getCompareMode());
        }
        return (differences);
    }

    protected Object[] collectSelected() {
        Vector selected = new Vector();

        if (syncMode == 0)
            selected = TransferUtils.selectMissing(localFiles, remoteFiles, -1);

        if (syncMode == 1)
            selected = TransferUtils.selectMissing(remoteFiles, localFiles, -1);

        return (TransferUtils.compact(selected.toArray()));
    }

    protected void deleteObsolete(Object[] filesToDelete) throws TransferException {
        int flag = TransferUtils.flowFlag;
        String path = null;
        RemoteClient client;
        try {
            client = site.createClient();
        } catch (ClientException _ignore) {
            throw new TransferException(_ignore.getMessage(), _ignore);
        }

        int index = 0;
        while (index < filesToDelete.length) {
            int attempt = 1;
            boolean deleted = false;
            path = null;

            handled:
            {
                try {
                    RemoteFile2 file = (RemoteFile2) filesToDelete[index];
                    if (syncMode == 1) {
                        path = localDir + file.getName();
                    }

                    if (syncMode == 0) {
                        path = site.getRemoteDir() + file.getName();
                        client.setTimeout(options.getTimeout());
                        if (!client.isConnected()) {
                            client.connect();
                        }
                    }
                    boolean canDelete = true;

                    if (file.isDirectory()) {
                        if (syncMode == 1) {
                            canDelete = (new File(path).list().length == 0);
                        }

                        if (syncMode == 0) {
                            canDelete = !hasRemoteChildren(path, options.getMaxRetries());
                        }
                    }
                    checkPause();
                    if (canDelete) {

                        if (syncMode == 1) {
                            deleted = new File(path).delete();
                        }

                        if (syncMode == 0) {
                            if (file.isDirectory()) {
                                client.removeDirectory(path);
                                if (flag != 0) {
                                    client.deleteFile(path);
                                }
                            } else {
                                client.deleteFile(path);
                            }
                            deleted = true;
                        }
                    }
                } catch (ClientException _ignore) {
                    if (syncMode == 1 && _ignore.getMessage().trim().startsWith("")
                            || syncMode == 0 && _ignore.getMessage().toLowerCase().indexOf(strings[18]) >= 0) {
                        deleted = true;
                        checkPause();
                        if (flag == 0) {
                            break handled;
                        }
                    }
                    if (attempt >= options.getMaxRetries()) {
                        throw new TransferException(strings[15] + attempt + strings[17] + path, _ignore);
                    }
                    attempt++;
                    try {
                        client.disconnect();
                    } catch (Exception _ignore2) {
                    }
                }
            }

            if (deleted) {
                options.fire(new FileDeletedEvent(path));
                if (flag == 0) {
                    index++;
                    if (flag != 0) {
                        break;
                    }
                    continue;
                }
            }

            throw new TransferException(strings[16] + path);
        }

        if (syncMode == 0)
            if (client != null && client.isConnected()) {
                try {
                    client.disconnect();
                } catch (Exception _ignore) {
                }
            }
    }

    protected void synchronize() throws TransferException {
        int flag = TransferUtils.flowFlag;
        String source = syncMode == 1 ? site.getRemoteDir() : localDir.getAbsolutePath();
        String target = syncMode == 1 ? localDir.getAbsolutePath() : site.getRemoteDir();
        options.fire(new SyncStartEvent(source, target));
        checkPause();

        long startTime = System.currentTimeMillis();
        checkPause();

        connectAndList();
        applyFilters();
        checkPause();

        try {
            transferManager = new TransferManager(getThreadGroup(), strings[3], site, localDir, selectDifferences(), syncMode, options);
        } catch (ClientException _ignore) {
            throw new TransferException(_ignore.getMessage(), _ignore);
        }
        checkPause();

        transferManager.start();
        transferManager.awaitCompletion();
        checkPause();

        if (options.isDeleteObsolete()) {
            deleteObsolete(collectSelected());
        }
        checkPause();

        options.log(strings[4] + site.getHost() + "" + site.getPort() + "");
        options.fire(new SyncCompleteEvent(source, target, (System.currentTimeMillis() - startTime)));

        if (flag != 0) {
            AbstractEvent.a = !AbstractEvent.a;
        }
    }

    @Override
    public void run() {
        try {
            synchronize();
        } catch (Exception _ignore) {
            getThreadGroup().uncaughtException(this, _ignore);
        }
    }

    public void listRecursively(String baseDir, String relativeDir, Vector files, boolean isRecursive, int maxRetries, boolean getSize, boolean getLastModified, boolean getChecksum) throws TransferException {
        int flag = TransferUtils.flowFlag;
        int attempts = 0;
        while (true) {
            try {
                if (!remoteClient.isConnected()) {
                    remoteClient.connect();
                }
                remoteClient.changeDirectory(baseDir + relativeDir);
                Enumeration entries = remoteClient.list();
                do {
                    do {

                        if (!entries.hasMoreElements()) break;
                        RemoteEntry entry = (RemoteEntry) entries.nextElement();
                        String name = entry.getName();
                        String path = baseDir + relativeDir + "" + name;

                        if (!name.equals("") && !name.equals(strings[7])) {

                            boolean isDir = entry.isDirectory();
                            Date lastModified = null;
                            long size = -1L;
                            String checksum = null;
                            if (!isDir && getLastModified) {
                                lastModified = remoteClient.getLastModified(path);
                            }

                            if (!isDir && getSize) {
                                size = remoteClient.getSize(path);
                            }

                            if (!isDir && getChecksum) {
                                if (site.getProtocol() == 3) {
                                    throw new TransferException(strings[6]);
                                }
                                if (site.getProtocol() == 0) {
                                    checksum = ((SftpClient) remoteClient).remoteChecksum(path);
                                } else if (site.getProtocol() == 2 || site.getProtocol() == 1) {
                                    checksum = ((FtpClient) remoteClient).remoteChecksum(path);
                                }
                            }

                            RemoteFile2 file = new RemoteFile2(name, relativeDir, size, lastModified, checksum, isDir);
                            files.add(file);

                            if (isDir && isRecursive) {
                                listRecursively(baseDir, relativeDir + "" + name, files, isRecursive, maxRetries, getSize, getLastModified, getChecksum);
                            }
                        }
                    } while (flag == 0);
                    break;
                } while (flag == 0);

                break;
            } catch (Exception ex) {
                if (ex.getMessage().indexOf(strings[9]) >= 0) {
                    throw new TransferException(strings[10], ex);
                }
                if (ex.getMessage().indexOf(strings[12]) != -1) {
                    throw new TransferException(strings[14]);
                }
                if (ex.getMessage().indexOf(strings[11]) != -1) {
                    throw new TransferException(ex.getMessage());
                }

                if (++attempts >= maxRetries) {
                    throw new TransferException(strings[13] + attempts, ex);
                }
                try {
                    remoteClient.disconnect();
                } catch (Exception _ignore) {
                }
            }
        }
    }

    public void listDirectory(String baseDir, String relativeDir, Vector files, boolean isRecursive) throws TransferException {
        int flag = TransferUtils.flowFlag;
        try {
            if (!remoteClient.isConnected()) {
                remoteClient.connect();
            }

            File dir = new File(baseDir + "" + relativeDir);
            File[] entries = dir.listFiles();

            if (entries != null) {
                int index = 0;
                while (index < entries.length) {
                    File entry = entries[index];
                    String checksum = computeChecksum(entry);
                    RemoteFile2 file = new RemoteFile2(entry.getName(), relativeDir, entry.length(), new Date(entry.lastModified()), checksum, entry.isDirectory());
                    files.add(file);

                    if (entry.isDirectory() && isRecursive) {
                        listDirectory(baseDir, relativeDir + "" + entry.getName(), files, isRecursive);
                    }
                    index++;

                    if (flag != 0) {
                        break;
                    }
                }
                if (flag == 0) return;
            }

            if (syncMode == 0) {
                throw new Exception(strings[0] + baseDir + "" + relativeDir);
            }
            String path = baseDir;

            if (StringTools.isValidString(relativeDir)) {
                path = path + "" + relativeDir;
            }
            (new File(path)).mkdirs();
        } catch (Exception ex) {
            throw new TransferException(ex.getMessage());
        }
    }

    private String computeChecksum(File file) throws TransferException {
        String checksum = null;
        try {
            if (!file.isDirectory()) {
                if (site.getProtocol() == 0) {
                    checksum = ((SftpClient) remoteClient).computeChecksum(file);
                } else if (site.getProtocol() != 3) {
                    checksum = ((FtpClient) remoteClient).computeChecksum(file);
                } else if (site.getProtocol() == 3 && options.getCompareMode() == 2) {
                    throw new TransferException(strings[6]);
                }
            }
        } catch (Exception ex) {
            throw new TransferException(ex.getMessage());
        }
        return checksum;
    }

    public boolean hasRemoteChildren(String remoteDir, int maxRetries) throws TransferException {
        int flag = TransferUtils.flowFlag;
        int attempts = 0;
        while (true) {
            try {
                if (!remoteClient.isConnected()) {
                    remoteClient.connect();
                }

                remoteClient.changeDirectory(remoteDir);

                Enumeration names = remoteClient.listNames();
                do {
                    do {
                        if (!names.hasMoreElements()) return false;

                        String name = (String) names.nextElement();
                        if (!name.equalsIgnoreCase("") && !name.equalsIgnoreCase(strings[7])) {
                            return true;
                        }

                    } while (flag == 0);
                    return false;
                } while (flag == 0);
            } catch (Exception ex) {
                if (++attempts >= maxRetries) {
                    throw new TransferException(strings[8] + attempts, ex);
                }
                try {
                    remoteClient.disconnect();
                } catch (Exception _ignore) {
                }
            }
        }
    }

    private static char[] toXoredChars(String corrupted) {
        char[] value = corrupted.toCharArray();

        if (value.length < 2) {
            char ch = (char) ((int) value[0] ^ 55);
            value[0] = ch;
        }
        return value;
    }

    // decodes an entry of the XOR-obfuscated string table
    private static String decodeStrings(char[] value) {
        char[] corrupted = value;
        int limit = corrupted.length;
        for (int i = 0; i < limit; i++) {
            int m;
            switch (i % 5) {
                case 0:
                    m = 19;
                    break;
                case 1:
                    m = 111;
                    break;
                case 2:
                    m = 8;
                    break;
                case 3:
                    m = 108;
                    break;
                default:
                    m = 55;
            }
            char ch = (char) (corrupted[i] ^ m);
            corrupted[i] = ch;

        }
        return new String(corrupted).intern();
    }

}
