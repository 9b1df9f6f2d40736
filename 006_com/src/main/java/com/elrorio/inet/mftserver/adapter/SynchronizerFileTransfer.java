package com.elrorio.inet.mftserver.adapter;

import com.elrorio.filetransfer.AbstractFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.synchronizer.adapter.StorageFile;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.StorageLocation;
import com.elrorio.inet.synchronizer.operation.filesystem.ListingVisitor;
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

public class SynchronizerFileTransfer extends AbstractFileTransfer
{
    private Account account;
    private StorageLocation directory;
    private String proxyType;
    private StorageFile connection;

    private SynchronizerFileTransfer(String host, String userName, int port, String password, String proxyHost, String proxyUserName, int proxyPort, long connectTimeout,
        String proxyPassword, String clientIdentity, int responseTimeout, boolean binaryMode, int retries, String transactionCharset, boolean resumeEnabled,
        boolean warnMissingChecksum, boolean loggingEnabled, TimeZone logTimeZone, File logFile, Logger logger, Set<FileTransferListener> listeners, Account account,
        StorageLocation directory, String proxyType) {

        super(host, userName, port, password, proxyHost, proxyUserName, proxyPort, connectTimeout, proxyPassword, clientIdentity, responseTimeout, responseTimeout,
            binaryMode, retries, transactionCharset, resumeEnabled, warnMissingChecksum, loggingEnabled, logTimeZone, logFile, logger, listeners);
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(proxyType);
        this.proxyType = proxyType;
    }

    public SynchronizerFileTransfer(Account account, StorageLocation directory, String fileName) {
        this(null, null, 0, null, null, null, 0, 0, null, null, 0, false, 0, null, true, true, false, TimeZone.getTimeZone(messages[1]), new File(""),
            Logger.getLogger(UUID.randomUUID().toString()), new HashSet<FileTransferListener>(), account, directory, fileName);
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
            connection = (StorageFile) account.directoryFor(directory, proxyType, null);
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isConnected() {
        return connection != null;
    }

    @Override
    public void disconnect() throws FileTransferException {
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public String getDir() throws FileTransferException {
        return proxyType;
    }

    @Override
    public FileTransfer setDir(String fileName) throws FileTransferException {
        try {
            StorageFile directory = (StorageFile) connection.resolveDirectory(fileName);

            boolean notExists = !directory.exists();
            if (notExists) {
                directory.close();
                String message = String.format(messages[4], fileName);
                throw new FileTransferException(message);
            }

            connection.close();
            connection = directory;
            proxyType = directory.path();

            raiseEvent(new FileTransferChangeDirEvent(this, proxyType));

            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setDirUp() throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public Enumeration<FileTransferRemoteFile> getDirListing(String fileName) throws FileTransferException {
        try {
            ListingVisitor collector = new ListingVisitor(connection);
            connection.visitBy(collector);

            Vector<FileTransferRemoteFile> files = new Vector<>();
            for (FileService.Entry entry : collector.listing().entries) {
                FileTransferRemoteFile remoteFile = new FileTransferRemoteFile(entry.name, "", entry.directory, false, entry.size, new Date(entry.lastModificationDate), true, true);
                files.add(remoteFile);
            }

            return files.elements();
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void makeDirRecursive(String fileName) throws FileTransferException {
        try {
            StorageFile directory = (StorageFile) connection.resolveDirectory(fileName);
            directory.createDirectory();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteDir(String fileName, boolean recursive) throws FileTransferException {
        try {
            StorageFile directory = (StorageFile) connection.resolveDirectory(fileName);

            if (recursive) {
                directory.visitBy(new DeleteTreeVisitor(this));
            } else {
                directory.delete();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void downloadDir(String fileName, int mode, boolean resumeEnabled, int numThreads) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public void uploadDir(File localFile, int mode, boolean resumeEnabled, String remoteFile, int numThreads) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public boolean exists(String fileName) throws FileTransferException {
        try {
            StorageFile file = (StorageFile) connection.relativeResolveFile(fileName);

            return file.exists();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public boolean isDirectory(String fileName) throws FileTransferException {
        try {
            StorageFile directory = (StorageFile) connection.relativeResolveDirectory(fileName);

            return directory.isDirectory();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public long getFilesize(String fileName) throws FileTransferException {
        try {
            StorageFile file = (StorageFile) connection.relativeResolveFile(fileName);

            final AtomicLong filesize = new AtomicLong();

            file.visitBy(new FileSizeVisitor(this, filesize));

            return filesize.get();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public Date getFileTimestamp(String fileName) throws FileTransferException {
        try {
            StorageFile file = (StorageFile) connection.relativeResolveFile(fileName);

            final AtomicLong timestamp = new AtomicLong();

            file.visitBy(new FileTimestampVisitor(this, timestamp));

            return new Date(timestamp.get());
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public FileTransfer setFileTimestamp(String fileName, Date timestamp) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public boolean sameChecksum(File localFile, String remoteFile) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public void renameFile(String sourceFileName, String targetFileName) throws FileTransferException {
        try {
            try (StorageFile file = (StorageFile) connection.relativeResolveFile(sourceFileName)) {
                file.rename(targetFileName).close();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String fileName) throws FileTransferException {
        try {
            try (StorageFile file = (StorageFile) connection.relativeResolveFile(fileName)) {
                file.delete();
            }
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public File download(String remoteFile, String localFileName) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public void resumeDownload(OutputStream outputStream, String remoteFile, long skip) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public void resumeDownload(String localFile, String remoteFile, long skip) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public void upload(File localFile, String remoteFile, boolean overwrite) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public void resumeUpload(File localFile, String remoteFile, long skip) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public void resumeUpload(InputStream inputStream, long mode, String localeName, long skip) throws FileTransferException {
        throw new FileTransferException(messages[2]);
    }

    @Override
    public String uploadUnique(InputStream inputStream, String remoteFile) throws FileTransferException {
        throw new FileTransferException(messages[3]);
    }

    @Override
    public void abortUploadThread(String remoteFile) {
    }

    @Override
    public void abortUploadThreads() {
    }

    @Override
    public void abortDownloadThread(String remoteFile) {
    }

    @Override
    public void abortDownloadThreads() {
    }

    @Override
    public InputStream getInputStream(String fileName, long skip) throws FileTransferException {
        try {
            StorageFile file = (StorageFile) connection.relativeResolveFile(fileName);

            InputStream inputStream = file.inputStream();
            inputStream.skip(skip);

            return inputStream;
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    public OutputStream getOutputStream(String fileName, long skip) throws FileTransferException {
        try {
            StorageFile file = (StorageFile) connection.relativeResolveFile(fileName);

            return file.outputStream(skip, 0, true, null);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    @Override
    protected void raiseEvent(FileTransferEvent fileTransferEvent) {
        for (FileTransferListener listener : listeners) {
            fileTransferEvent.accept(listener);
        }
    }

    @Override
    protected void logError(Exception exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], exception);
        }
    }

    // Decodes the packed message table when the class is loaded.
    static {
        String[] strings = new String[5];
        int count = decodeStrings("", 16, 102, strings, 0);
        decodeStrings("", 22, 74, strings, count);
        messages = strings;
    }

    private static final String[] messages;

    // Splits length-prefixed segments out of a packed string and decodes each into target.
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            target[count++] = decode(packed.substring(offset, offset + segmentLength), key);
            offset += segmentLength;
            if (offset >= length) {
                return count;
            }
            segmentLength = packed.charAt(offset);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
