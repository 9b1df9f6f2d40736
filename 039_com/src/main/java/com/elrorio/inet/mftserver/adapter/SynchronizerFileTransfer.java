package com.elrorio.inet.mftserver.adapter;

import com.elrorio.filetransfer.AbstractFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.synchronizer.adapter.RemoteAgentFile;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.DirectoryConfig;
import com.elrorio.inet.synchronizer.operation.filesystem.EntryCollector;
import com.elrorio.util.FileService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SynchronizerFileTransfer extends AbstractFileTransfer {

    private Account account;
    private DirectoryConfig directory;
    private String proxyType;
    private RemoteAgentFile connection;

    private static Parameters[] parameterCache;
    private static final String[] messages;

    static {
        // Decodes the message table from its packed form.
        String[] strings = new String[5];
        int count = 0;
        String s = "";
        int length = "".length();
        Parameters[] parameters = new Parameters[4];
        char c = '\u0016';
        setParameterCache(parameters);
        int i = -1;
        int key = 93;
        boolean secondPart = false;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + c).toCharArray();
            int n = 0;
            do {
                int k;
                switch (n % 7) {
                    case 0:
                        k = 92;
                        break;
                    case 1:
                        k = 125;
                        break;
                    case 2:
                        k = 27;
                        break;
                    case 3:
                        k = 69;
                        break;
                    case 4:
                        k = 31;
                        break;
                    case 5:
                        k = 32;
                        break;
                    default:
                        k = 46;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ k));
                n++;
            } while (n < chars.length);
            strings[count++] = new String(chars).intern();
            if ((i += c) < length) {
                c = s.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = "".length();
            c = '\u001e';
            i = -1;
            key = 99;
            secondPart = true;
        }
        messages = strings;
    }

    private SynchronizerFileTransfer(String basePath, String host, int port,
                                     String user, String password, String keyPath, int timeout,
                                     long keyId, String fingerprint, String ignoredFingerprintFile,
                                     int ignoredProtocol, boolean ignoredReuseFirstHost, int ignoredBufferSize,
                                     String ipAddress, boolean useLocalTime, boolean dataPipeEnabled,
                                     boolean printDossierOutput, TimeZone timeZone, File theDir,
                                     Logger logger, Set<FileTransferListener> listeners, Account account,
                                     DirectoryConfig directoryConfig, String proxyType) {
        super(basePath, host, port, user, password, keyPath, timeout, keyId, fingerprint, ignoredFingerprintFile, ignoredProtocol,
                ignoredReuseFirstHost, ignoredBufferSize, ipAddress, useLocalTime, dataPipeEnabled, printDossierOutput,
                timeZone, theDir, logger, listeners);
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(directoryConfig);
        this.directory = directoryConfig;
        Parameters.assertNotNull(proxyType);
        this.proxyType = proxyType;
    }

    public SynchronizerFileTransfer(Account account, DirectoryConfig directoryConfig, String proxyType) {
        this((String)null, (String)null, 0, (String)null, (String)null, (String)null, 0, 0L, (String)null, (String)null, 0, false,
                0, (String)null, true, true, false, TimeZone.getTimeZone(messages[2]), new File(""),
                Logger.getLogger(UUID.randomUUID().toString()), new HashSet(), account, directoryConfig, proxyType);
        if (getParameterCache() == null) {
            Parameters.mark("");
        }
    }

    @Override
    public Object getImplementation() {
        return connection;
    }

    @Override
    public FileTransfer copy() {
        return new SynchronizerFileTransfer(account, directory, proxyType);
    }

    @Override
    public FileTransfer connect() throws FileTransferException {
        try {
            connection = (RemoteAgentFile) account.directoryFor(directory, proxyType, (String)null);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        return this;
    }

    @Override
    public void disconnect() throws FileTransferException {
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public boolean isConnected() {
        return connection != null;
    }

    @Override
    public String getDir() throws FileTransferException {
        return proxyType;
    }

    @Override
    public FileTransfer setDir(String path) throws FileTransferException {
        try {
            RemoteAgentFile f = (RemoteAgentFile) connection.resolveDirectory(path);
            if (!f.exists()) {
                f.close();
                throw new FileTransferException(String.format(messages[3], path));
            }
            connection.close();
            connection = f;
            proxyType = connection.path();
            raiseEvent(new FileTransferChangeDirEvent(this, proxyType));
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        return this;
    }

    @Override
    public FileTransfer setDirUp() throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public Enumeration<FileTransferRemoteFile> getDirListing(String path) throws FileTransferException {
        Enumeration<FileTransferRemoteFile> e = null;
        Parameters[] parameters = getParameterCache();
        try {
            EntryCollector visitor = new EntryCollector(connection);
            connection.visitBy(visitor);
            Vector<FileTransferRemoteFile> vector = new Vector();
            FileService.Entry[] entries = visitor.getResult().entries;
            int j = entries.length;
            for (int i = 0; i < j; ++i) {
                FileService.Entry entry = entries[i];
                FileTransferRemoteFile file = new FileTransferRemoteFile(entry.name, "", entry.directory, false, entry.size, new Date(entry.lastModificationDate), true, true);
                if (parameters == null) {
                    break;
                }
                vector.add(file);
            }

            e = vector.elements();
        } catch (IOException e2) {
            throw FileTransferException.wrap(e2);
        }

        if (Parameters.getFlags() == null) {
            setParameterCache(new Parameters[1]);
        }
        return e;
    }

    @Override
    public void makeDirRecursive(String path) throws FileTransferException {
        try {
            ((RemoteAgentFile) connection.resolveDirectory(path)).createDirectory();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        Parameters[] parameters = getParameterCache();
        try {
            RemoteAgentFile dir = (RemoteAgentFile) connection.resolveDirectory(path);
            if (recursive) {
                dir.visitBy(new RecursiveDeleteVisitor(this));
                if (parameters != null) {
                    return;
                }
            }
            dir.delete();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean exists(String path) throws FileTransferException {
        boolean b = false;
        try {
            b = ((RemoteAgentFile) connection.resolveFile(path)).exists();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        return b;
    }

    @Override
    public boolean isDirectory(String path) throws FileTransferException {
        boolean b;
        try {
            b = ((RemoteAgentFile) connection.resolveDirectory(path)).isDirectory();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        return b;
    }

    @Override
    public long getFilesize(String path) throws FileTransferException {
        long size = 0;
        try {
            RemoteAgentFile f = (RemoteAgentFile) connection.resolveFile(path);
            AtomicLong sizeHolder = new AtomicLong();
            f.visitBy(new FileSizeVisitor(this, sizeHolder));
            size = sizeHolder.get();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        return size;
    }

    @Override
    public Date getFileTimestamp(String path) throws FileTransferException {
        try {
            RemoteAgentFile file = (RemoteAgentFile) connection.resolveFile(path);
            AtomicLong date = new AtomicLong();
            file.visitBy(new FileTimestampVisitor(this, date));
            return new Date(date.get());
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setFileTimestamp(String path, Date date) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public boolean sameChecksum(File file, String path) throws FileTransferException {
        throw new FileTransferException(messages[0]);
    }

    @Override
    public void renameFile(String from, String to) throws FileTransferException {
        try (RemoteAgentFile file = (RemoteAgentFile) connection.relativeResolveFile(from)) {
            file.rename(to).close();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String path) throws FileTransferException {
        try (RemoteAgentFile file = (RemoteAgentFile) connection.relativeResolveFile(path)) {
            file.delete();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File download(String remoteFile, String localPath) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void resumeDownload(OutputStream localStream, String remoteFile, long resumeAt) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void resumeDownload(String localPath, String remoteFile, long resumeAt) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void downloadDir(String remoteDir, int option, boolean mirror, int filterSize) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void upload(File localFile, String remoteFile, boolean asyncTransferEnabled) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void resumeUpload(InputStream localStream, long localSize, String remoteFile, long resumeAt) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void resumeUpload(File localFile, String remoteFileSystemName, long resumeAt) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public String uploadUnique(InputStream localStream, String path) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void uploadDir(File localDir, int option, boolean mirror, String filter, int filterSize) throws FileTransferException {
        throw new FileTransferException(messages[4]);
    }

    @Override
    public void abortUploadThreads() {
    }

    @Override
    public void abortUploadThread(String remoteFile) {
    }

    @Override
    public void abortDownloadThread(String remoteFile) {
    }

    @Override
    public void abortDownloadThreads() {
    }

    @Override
    public InputStream getInputStream(String remotePath, long resumeAt) throws FileTransferException {
        InputStream inputStream = null;
        try {
            inputStream = ((RemoteAgentFile) connection.resolveFile(remotePath)).inputStream();
            inputStream.skip(resumeAt);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream(String remotePath, long resumeAt) throws FileTransferException {
        try {
            return ((RemoteAgentFile) connection.resolveFile(remotePath)).outputStream(resumeAt, 0L, true, null);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    protected void raiseEvent(FileTransferEvent e) {
        Parameters[] parameters = getParameterCache();
        for (FileTransferListener listener : listeners) {
            e.accept(listener);
            if (parameters == null) {
                break;
            }
        }

    }

    @Override
    protected void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], e);
        }

    }

    public static void setParameterCache(Parameters[] parameterCache) {
        SynchronizerFileTransfer.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }
}
