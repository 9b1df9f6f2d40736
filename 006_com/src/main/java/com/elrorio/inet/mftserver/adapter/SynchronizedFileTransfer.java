package com.elrorio.inet.mftserver.adapter;

import com.elrorio.filetransfer.AbstractFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.synchronizer.adapter.SynchronizerDirectory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.ConnectionSettings;
import com.elrorio.inet.synchronizer.operation.filesystem.FileEntryVisitor;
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

public class SynchronizedFileTransfer extends AbstractFileTransfer {

    private Account account;
    private ConnectionSettings settings;
    private String proxyType;
    private SynchronizerDirectory directory;

    private SynchronizedFileTransfer(String host, String username, int port, String password, String passphrase,
                                    String keyFile, int explicitFtpsEncryption, long maxDownload, String fileList, String
                                            downloadIncompleteExtension, int downloadResumeAttempts, boolean downloadResume,
                                    int upsertFileTransferIdentifier, String downloadMinHoldTime, boolean downloadResumeInterruptedDuringDownload,
                                    boolean allowFileExistence, boolean setModificationTime, TimeZone timeZone, File localDir,
                                    Logger logger, Set<FileTransferListener> listeners, Account account,
                                    ConnectionSettings settings, String proxyType) {
    super(host, username, port, password, passphrase, keyFile, explicitFtpsEncryption, maxDownload, fileList,
            downloadIncompleteExtension, downloadResumeAttempts, downloadResume, upsertFileTransferIdentifier, downloadMinHoldTime, downloadResumeInterruptedDuringDownload,
      allowFileExistence, setModificationTime, timeZone, localDir,
          logger, listeners);
    Parameters.assertNotNull(account);
    this.account = account;
    Parameters.assertNotNull(settings);
    this.settings = settings;
    Parameters.assertNotNull(proxyType);
    this.proxyType = proxyType;
  }

    public SynchronizedFileTransfer(Account account, ConnectionSettings settings, String directory) {
        this(null, null, 0, null, null, null, 0, 0L, null,
                null, 0, false, 0, null,
                true, true, false, TimeZone.getTimeZone(messages20[3]),
                new File(""), Logger.getLogger(UUID.randomUUID().toString()), new HashSet<FileTransferListener>(),
                account, settings, directory);
    }

    @Override
    public Object getImplementation() {
        return directory;
    }

    @Override
    public FileTransfer copy() {
        return new SynchronizedFileTransfer(account, settings, proxyType);
    }

    @Override
    public FileTransfer connect() throws FileTransferException {
        try {
            directory = (SynchronizerDirectory) account.directoryFor(settings, proxyType, null);
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void disconnect() throws FileTransferException {
        if (directory != null) {
            directory.close();
        }
    }

    @Override
    public boolean isConnected() {
        return directory != null;
    }

    @Override
    public String getDir() throws FileTransferException {
        return proxyType;
    }

    @Override
    public FileTransfer setDir(String path) throws FileTransferException {
        try {
            SynchronizerDirectory newDir = (SynchronizerDirectory) directory.resolveDirectory(path);
            if (!newDir.exists()) {
                newDir.close();
                throw new FileTransferException(String.format(messages20[0], path));
            }

            directory.close();
            directory = newDir;
            proxyType = directory.path();
            raiseEvent(new FileTransferChangeDirEvent(this, proxyType));

            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setDirUp() throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public Enumeration<FileTransferRemoteFile> getDirListing(String dir) throws FileTransferException {
        try {
            FileEntryVisitor visitor = new FileEntryVisitor(directory);
            directory.visitBy(visitor);

            Vector<FileTransferRemoteFile> files = new Vector<FileTransferRemoteFile>();
            for (FileService.Entry entry : visitor.listing().entries) {
                files.add(new FileTransferRemoteFile(
                        entry.name,
                        "",
                        entry.directory,
                        false,
                        entry.size,
                        new Date(entry.lastModificationDate),
                        true,
                        true
                ));
            }

            return files.elements();
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void makeDirRecursive(String path) throws FileTransferException {
        try {
            SynchronizerDirectory response = (SynchronizerDirectory) directory.resolveDirectory(path);
            response.createDirectory();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        try {
            SynchronizerDirectory newDir = (SynchronizerDirectory) directory.resolveDirectory(path);
            if (recursive) {
                newDir.visitBy(new DeleteEntryVisitor(this));
            } else {
                newDir.delete();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean exists(String path) throws FileTransferException {
        try {
            SynchronizerDirectory response = (SynchronizerDirectory) directory.relativeResolveFile(path);
            return response.exists();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isDirectory(String path) throws FileTransferException {
        try {
            SynchronizerDirectory response = (SynchronizerDirectory) directory.relativeResolveDirectory(path);
            return response.isDirectory();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public long getFilesize(String path) throws FileTransferException {
        try {
            SynchronizerDirectory file = (SynchronizerDirectory) directory.relativeResolveFile(path);
            AtomicLong size = new AtomicLong();
            file.visitBy(new FileSizeVisitor(this, size));
            return size.get();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String path) throws FileTransferException {
        try {
            SynchronizerDirectory file = (SynchronizerDirectory) directory.relativeResolveFile(path);
            AtomicLong timestamp = new AtomicLong();
            file.visitBy(new FileTimestampVisitor(this, timestamp));
            return new Date(timestamp.get());
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setFileTimestamp(String path, Date timestamp) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public boolean sameChecksum(File remoteFile, String localFile) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void renameFile(String oldPath, String newPath) throws FileTransferException {
        try {
            try (SynchronizerDirectory file = (SynchronizerDirectory) directory.relativeResolveFile(oldPath)) {
                file.rename(newPath).close();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String path) throws FileTransferException {
        try {
            try (SynchronizerDirectory file = (SynchronizerDirectory) directory.relativeResolveFile(path)) {
                file.delete();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File download(String remoteFile, String localFile) throws FileTransferException {
        throw new FileTransferException(messages20[2]);
    }

    @Override
    public void resumeDownload(OutputStream out, String remoteFile, long offset) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void resumeDownload(String remoteFile, String checksumFile, long offset) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void downloadDir(String remoteDir, int options, boolean delete, int retryInterval) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void upload(File localFile, String remoteFile, boolean checksum) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void resumeUpload(InputStream in, long offset, String remoteFile, long checksum) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void resumeUpload(File localFile, String remoteFile, long checksum) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public String uploadUnique(InputStream in, String remoteFile) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void uploadDir(File localFile, int uploadFiles, boolean uploadDirs, String dir, int verbose) throws FileTransferException {
        throw new FileTransferException(messages20[1]);
    }

    @Override
    public void abortUploadThreads() {

    }

    @Override
    public void abortUploadThread(String file) {

    }

    @Override
    public void abortDownloadThread(String file) {

    }

    @Override
    public void abortDownloadThreads() {

    }

    @Override
    public InputStream getInputStream(String path, long offset) throws FileTransferException {
        try {
            SynchronizerDirectory file = (SynchronizerDirectory) directory.relativeResolveFile(path);
            InputStream inputStream = file.inputStream();
            inputStream.skip(offset);
            return inputStream;
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public OutputStream getOutputStream(String path, long offset) throws FileTransferException {
        try {
            SynchronizerDirectory file = (SynchronizerDirectory) directory.relativeResolveFile(path);
            return file.outputStream(offset, 0L, true, null);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    protected void raiseEvent(FileTransferEvent event) {
        for (FileTransferListener listener : listeners) {
            event.accept(listener);
        }
    }

    @Override
    protected void logError(Exception e) {
        if(logger.isLoggable(Level.WARNING)){
            logger.log(Level.WARNING,messages20[4],e);
        }
    }

    private static int AUTO;
    private static final String[] messages20;

    public static void setAutoValue(int value) { AUTO = value; }
    public static int autoModeOffset() { return AUTO; }

    public static int getAutoMode() { return autoModeOffset() == 0 ? 116 : 0; }

    // Decodes the message table from two encoded parts; every chunk after the first
    // is preceded by its length, and each part is XOR-masked with its own key.
    static {
        String[] messages21 = new String[5];
        int j = 0;
        String encoded = "";
        int messages10 = "".length();
        setAutoValue(0);
        int k = 30;
        int i = -1;
        int key = 37;
        boolean lastPart = false;
        for (;;) {
            i++;
            String str = encoded.substring(i, i + k);
            char[] arrayOfChar = str.toCharArray();
            int n = arrayOfChar.length;
            int i1 = 0;
            do {
                int mask;
                switch (i1 % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                arrayOfChar[i1] = (char) (arrayOfChar[i1] ^ (key ^ mask));
                i1++;
            } while (i1 < n);
            messages21[(j++)] = new String(arrayOfChar).intern();
            i += k;
            if (i < messages10) {
                k = encoded.charAt(i);
            } else if (lastPart) {
                break;
            } else {
                encoded = "";
                messages10 = "".length();
                k = 3;
                i = -1;
                key = 46;
                lastPart = true;
            }
        }
        messages20 = messages21;
    }
}
