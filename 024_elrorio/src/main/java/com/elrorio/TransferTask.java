package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class TransferTask extends CancellableThread {
    protected TransferClient client;
    protected FileTransferConfig config;
    protected File localFile;
    protected int mode;
    protected Vector localEntries;
    protected Vector remoteEntries;
    protected TransferThreadGroup transferGroup;
    protected FileTransfer connection;
    private static final String[] strings = {
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")),
        decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))
    };

    public TransferTask(ThreadGroup tg, TransferClient client, FileTransferConfig config, File localFile,
            int mode) {
        super(tg, strings[19]);
        transferGroup = null;
        connection = null;
        this.client = client;
        this.config = new FileTransferConfig(config);
        this.localFile = localFile;
        this.mode = mode;
        localEntries = new Vector();
        remoteEntries = new Vector();
    }

    protected void scanRemote() throws TransferException {
        boolean flag = SyncUtils.controlFlag;
        try {
            connection = config.createTransfer();
            connection.setPassive(client.isReady());
            connection.connect();
            client.log(strings[14] + config.getHost() + ""
                    + config.getDefaultPort() + strings[17] + config.getProtocolName()
                    + strings[7] + config.getUser() + "");
        } catch (Exception e) {
            throw new TransferException(strings[11] + config.getHost()
                    + "" + config.getDefaultPort() + strings[17]
                    + config.getProtocolName() + strings[7] + config.getUser() + "", e);
        }
        checkCancelled();
        client.log(strings[9]);
        try {
            if (!config.getRemoteDir().startsWith("")) {
                String sDirOrig = connection.getDir();
                if (sDirOrig.endsWith(""))
                    config.setRemoteDir(sDirOrig + config.getRemoteDir());
                else
                    config.setRemoteDir(sDirOrig + "" + config.getRemoteDir());
            }
            client.log(strings[10] + config.getRemoteDir());
            connection.setDir(config.getRemoteDir());
            listRemote(config.getRemoteDir(), "", remoteEntries, client.isLogEnabled(), client.getMaxRetries(),
                    client.getRetryMode() == 1, client.getRetryMode() == 0, client.getRetryMode() == 2);
            connection.disconnect();
        } catch (Exception e) {
            if (e.getMessage().indexOf(strings[3]) != -1)
                throw new TransferException(e.getMessage());
            if (mode == 1 || e.getMessage().indexOf(strings[5]) >= 0)
                throw new TransferException(strings[12], e);
        }
        checkCancelled();
        client.log(strings[13] + remoteEntries.size() + strings[4]);
        client.log(strings[6]);
        try {
            client.log(strings[8] + localFile.getAbsolutePath());
            listLocal(localFile.getAbsolutePath(), "", localEntries, client.isLogEnabled());
        } catch (Exception e) {
            if (e.getMessage().indexOf(strings[3]) != -1)
                throw new TransferException(e.getMessage());
            if (e.getMessage().indexOf(strings[18]) != -1 && mode == 0)
                throw new TransferException(e.getMessage());
            if (mode == 0)
                throw new TransferException(strings[15], e);
        }
        checkCancelled();
        client.log(strings[16] + localEntries.size() + strings[4]);
        int i = 0;
        do {
            if (i >= localEntries.size())
                break;
            FileEntry entry = (FileEntry) localEntries.elementAt(i);
            client.log(entry.getRelativePath());
            i++;
            if (flag)
                break;
        } while (true);
    }

    protected void applyFilters() {
        if (client.getRemoteDir() != null && client.getRemoteDir().trim().length() > 0) {
            client.log(strings[28] + client.getRemoteDir().trim() + "");
            SyncUtils.applyFilter(remoteEntries, true, client.getRemoteDir());
            SyncUtils.applyFilter(localEntries, true, client.getRemoteDir());
        }
        if (client.getHostName() != null
                && client.getHostName().trim().length() > 0) {
            client.log(strings[27] + client.getHostName().trim() + "");
            SyncUtils.applyFilter(remoteEntries, false, client.getHostName());
            SyncUtils.applyFilter(localEntries, false, client.getHostName());
        }
    }

    protected Vector filterEntries() {
        Vector filteredRemote = SyncUtils.selectEntries(remoteEntries);
        Vector filteredLocal = SyncUtils.selectEntries(localEntries);
        Vector transferList = null;
        if (mode == 1)
            transferList = SyncUtils.difference(filteredLocal, filteredRemote, client.getRetryMode());
        if (mode == 0)
            transferList = SyncUtils.difference(filteredRemote, filteredLocal, client.getRetryMode());
        return transferList;
    }

    protected Object[] buildTransferList() {
        Vector entries = new Vector();
        if (mode == 0)
            entries = SyncUtils.difference(localEntries, remoteEntries, -1);
        if (mode == 1)
            entries = SyncUtils.difference(remoteEntries, localEntries, -1);
        return SyncUtils.sortEntries(entries.toArray());
    }

    protected void deleteEntries(Object totalList[]) throws TransferException {
        boolean flag = SyncUtils.controlFlag;
        FileTransfer transfer;
        int index;
        try {
            transfer = config.createTransfer();
            index = 0;
        } catch (FileTransferException fe) {
            throw new TransferException(fe.getMessage(), fe);
        }
        while (index < totalList.length) {
            int nRetry = 1;
            boolean success = false;
            String path = null;
            attempt: {
                try {
                    FileEntry entry = (FileEntry) totalList[index];
                    if (mode == 1)
                        path = localFile + entry.getRelativePath();
                    if (mode == 0) {
                        path = config.getRemoteDir() + entry.getRelativePath();
                        transfer.setPassive(client.isReady());
                        if (!transfer.isConnected())
                            transfer.connect();
                    }
                    // directories are only removed when they are empty
                    boolean deleteOkay = true;
                    if (entry.isDirectory()) {
                        if (mode == 1)
                            deleteOkay = new File(path).list().length == 0;
                        if (mode == 0)
                            deleteOkay = !hasEntries(path, client.getMaxRetries());
                    }
                    checkCancelled();
                    if (deleteOkay) {
                        if (mode == 1)
                            success = (new File(path)).delete();
                        if (mode == 0) {
                            if (entry.isDirectory()) {
                                transfer.deleteDir(path);
                                if (flag)
                                    transfer.deleteFile(path);
                            } else {
                                transfer.deleteFile(path);
                            }
                            success = true;
                        }
                    }
                } catch (FileTransferException fe) {
                    if (mode == 1 && fe.getMessage().trim().startsWith("")
                            || mode == 0
                            && fe.getMessage().toLowerCase().indexOf(strings[31]) >= 0) {
                        success = true;
                        checkCancelled();
                        if (!flag)
                            break attempt;
                    }
                    if (nRetry >= client.getMaxRetries())
                        throw new TransferException(strings[30] + nRetry
                                + strings[32] + path, fe);
                    nRetry++;
                    try {
                        transfer.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
            if (success) {
                client.fireFileEvent(new FileEvent(path));
                if (!flag) {
                    index++;
                    continue;
                }
            }
            throw new TransferException(strings[29] + path);
        }
        if (mode == 0 && transfer != null && transfer.isConnected())
            try {
                transfer.disconnect();
            } catch (Exception e) {
            }
    }

    protected void execute() throws TransferException {
        boolean flag = SyncUtils.controlFlag;
        String source = mode == 1 ? config.getRemoteDir() : localFile.getAbsolutePath();
        String destination = mode == 1 ? localFile.getAbsolutePath() : config.getRemoteDir();
        client.fireErrorEvent(new ErrorEvent(source, destination));
        checkCancelled();
        long startTime = System.currentTimeMillis();
        checkCancelled();
        scanRemote();
        applyFilters();
        checkCancelled();
        try {
            transferGroup = new TransferThreadGroup(getThreadGroup(), strings[26], config,
                    localFile, filterEntries(), mode, client);
        } catch (FileTransferException fe) {
            throw new TransferException(fe.getMessage(), fe);
        }
        checkCancelled();
        transferGroup.startThreads();
        transferGroup.awaitCompletion();
        checkCancelled();
        if (client.isVerbose())
            deleteEntries(buildTransferList());
        checkCancelled();
        client.log(strings[25] + config.getHost() + ""
                + config.getDefaultPort() + "");
        client.fireTimeEvent(new NameRequestHandler(source, destination, System
                .currentTimeMillis() - startTime));
        if (flag)
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            getThreadGroup().uncaughtException(this, e);
        }
    }

    public void listRemote(String sPath, String sSubDir, Vector entries, boolean recursive,
            int nRetries, boolean bGetSize, boolean bGetDate, boolean bGetChecksum)
            throws TransferException {
        boolean flag = SyncUtils.controlFlag;
        int nRetry = 0;
        for (;;) {
            try {
                if (!connection.isConnected())
                    connection.connect();
                connection.setDir(sPath + sSubDir);
                Enumeration e = connection.getDirListing();
                do {
                    if (!e.hasMoreElements())
                        break;
                    FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) e.nextElement();
                    String sName = remoteFile.getFilename();
                    String sFullName = sPath + sSubDir + "" + sName;
                    if (!sName.equals("") && !sName.equals(strings[2])) {
                        boolean bDir = remoteFile.isDirectory();
                        Date lastModified = null;
                        long size = -1L;
                        String checksum = null;
                        if (!bDir && bGetDate)
                            lastModified = connection.getFileTimestamp(sFullName);
                        if (!bDir && bGetSize)
                            size = connection.getFilesize(sFullName);
                        if (!bDir && bGetChecksum) {
                            if (config.getProtocol() == 3)
                                throw new TransferException(strings[20]);
                            if (config.getProtocol() == 0)
                                checksum = ((FtpTransfer) connection).getRemoteFileChecksum(sFullName);
                            else if (config.getProtocol() == 2
                                    || config.getProtocol() == 1)
                                checksum = ((FtpsTransfer) connection)
                                        .getRemoteFileChecksum(sFullName);
                        }
                        FileEntry fs = new FileEntry(sName, sSubDir, size, lastModified,
                                checksum, bDir);
                        entries.add(fs);
                        if (bDir && recursive)
                            listRemote(sPath, sSubDir + "" + sName, entries,
                                    recursive, nRetries, bGetSize, bGetDate, bGetChecksum);
                    }
                } while (!flag);
                break;
            } catch (Exception e) {
                if (e.getMessage().indexOf(strings[5]) >= 0)
                    throw new TransferException(strings[23], e);
                if (e.getMessage().indexOf(strings[21]) != -1)
                    throw new TransferException(strings[24]);
                if (e.getMessage().indexOf(strings[3]) != -1)
                    throw new TransferException(e.getMessage());
                if (++nRetry >= nRetries)
                    throw new TransferException(strings[22] + nRetry, e);
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        }
    }

    public void listLocal(String sPath, String sSubDir, Vector entries, boolean recursive)
            throws TransferException {
        boolean flag = SyncUtils.controlFlag;
        try {
            if (!connection.isConnected())
                connection.connect();
            File inputFile = new File(sPath + "" + sSubDir);
            File outputFiles[] = inputFile.listFiles();
            if (outputFiles != null) {
                int i = 0;
                do {
                    if (i >= outputFiles.length)
                        break;
                    File outputFile = outputFiles[i];
                    String checksum = localChecksum(outputFile);
                    FileEntry fs = new FileEntry(outputFile.getName(), sSubDir, outputFile
                            .length(), new Date(outputFile.lastModified()), checksum, outputFile
                            .isDirectory());
                    entries.add(fs);
                    if (outputFile.isDirectory() && recursive)
                        listLocal(sPath, sSubDir + "" + outputFile.getName(), entries,
                                recursive);
                    i++;
                    if (flag)
                        break;
                } while (true);
                if (!flag)
                    return;
            }
            if (mode == 0)
                throw new Exception(strings[0] + sPath + "" + sSubDir);
            String updatedPath = sPath;
            if (StringTools.isValidString(sSubDir))
                updatedPath = updatedPath + "" + sSubDir;
            (new File(updatedPath)).mkdirs();
        } catch (Exception e) {
            throw new TransferException(e.getMessage());
        }
    }

    private String localChecksum(File outputFile) throws TransferException {
        String checksum = null;
        try {
            if (!outputFile.isDirectory())
                if (config.getProtocol() == 0)
                    checksum = ((FtpTransfer) connection).getLocalChecksum(outputFile);
                else if (config.getProtocol() != 3)
                    checksum = ((FtpsTransfer) connection).getLocalChecksum(outputFile);
                else if (config.getProtocol() == 3 && client.getRetryMode() == 2)
                    throw new TransferException(strings[20]);
            return checksum;
        } catch (Exception ex) {
            throw new TransferException(ex.getMessage());
        }
    }

    public boolean hasEntries(String sPath, int nRetries) throws TransferException {
        boolean flag = SyncUtils.controlFlag;
        int nRetry = 0;
        for (;;) {
            try {
                if (!connection.isConnected())
                    connection.connect();
                connection.setDir(sPath);
                Enumeration e = connection.getNameListing();
                do {
                    if (!e.hasMoreElements())
                        break;
                    String name = (String) e.nextElement();
                    if (!name.equalsIgnoreCase("") && !name.equalsIgnoreCase(strings[2]))
                        return true;
                } while (!flag);
                return false;
            } catch (Exception e) {
                if (++nRetry >= nRetries)
                    throw new TransferException(strings[1] + nRetry, e);
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        }
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x34;
        return chars;
    }

    private static String decode(char chars[]) {
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char c = chars[j];
            byte key = 0;
            switch (j % 5) {
            default:
                break;

            case 0: // '\0'
                key = 43;
                break;

            case 1: // '\001'
                key = 33;
                break;

            case 2: // '\002'
                key = 108;
                break;

            case 3: // '\003'
                key = 18;
                break;

            case 4: // '\004'
                key = 52;
                break;
            }
            chars[j] = (char) (c ^ key);
        }

        return (new String(chars)).intern();
    }
}
