package com.elrorio;

import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslHandshakeEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * This is a worker that handles file transfer requests.
 */
public class FileTransferWorker extends AbortableThread implements FileTransferListener {


    /////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////
    // Fields

    /**
     * An internal reference to the connection settings for this worker.
     */
    ConnectionSettings connection					= null;
    /**
     * An internal reference to the local directory used for transfers.
     */
    File localDir									= null;
    /**
     * An internal index for this worker.
     */
    int index										= -1;
    /**
     * An internal reference to a queue of files to be transferred.
     */
    TransferQueue queue								= null;
    /**
     * An internal reference to the file transfer used to transfer files.
     */
    FileTransfer transfer							= null;
    /**
     * The number of transfer attempts per file.
     */
    int retries;
    /**
     * The transfer direction of this worker (1 = download, 0 = upload).
     */
    private int direction;
    /**
     * The transfer mode.
     * <p>
     * 0 = auto
     * <p>
     * 1 = ascii
     * <p>
     * 2 and any other value = binary
     */
    int asciiMode									= -1;
    /**
     * An internal reference to a file types for ASCII transfer mode.
     */
    String asciiPattern								= null;
    /**
     * When 0, the local file timestamp is set to match the remote file.
     */
    int keepTimestamp;
    /**
     * The options of this worker, also receiving its log records.
     */
    SyncOptions options								= null;
    /**
     * The size of the current file being transferred.
     */
    long size										= 0;
    /**
     * The time taken for the current file transfer.
     */
    long time										= 0;
    /**
     * The current remote path being transferred.  Should be updated at the beginning of the transfer.
     */
    String remotePath								= null;
    /**
     * The current local path being transferred.  Should be updated at the beginning of the transfer.
     */
    String localPath								= null;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", ""};
        int[] key = {54, 48, 57, 42, 76};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////
    // Constructor
    /**
     * Creates a new instance of a File Transfer Worker
     * @param queue the internal reference to a queue of files to be transferred.
     * @param index an internal index for this worker.
     * @param direction the transfer direction of this worker.
     * @param options the options of this worker, also receiving its log records.
     * @param connection the internal reference to the connection settings for this worker.
     * @param localDir the internal reference to the local directory used for transfers.
     * @throws FileTransferException if an error occurs.
     */
    public FileTransferWorker(TransferQueue queue, int index, int direction,
                              SyncOptions options, ConnectionSettings connection, File localDir) throws FileTransferException {
        super(queue, strings[5] + (index + 1));

        this.queue = queue;
        this.index = index;
        this.direction = direction;
        this.connection = connection;
        this.localDir = localDir;

        transfer = connection.createTransfer();

        transfer.setPassive(options.isPassive());
        transfer.addFileTransferListener(this);

        asciiMode = options.getTransferMode();
        retries = options.getRetries();
        if (options.getAsciiPattern() != null &&
                options.getAsciiPattern().trim().length() > 0)
            asciiPattern = options.getAsciiPattern();
        keepTimestamp = options.getKeepTimestamp();
        this.options = options;

        if (AbortableThread.flags != 0) {
            Preconditions.Flow.counter++;
        }
    }

    /////////////////////////////////////////////////////
    // Public Methods
    /////////////////////////////////////////////////////
    // Public Methods


    /**
     * The body of the thread.  The thread object begins execution here.
     */
    public void run() {
        try {
            // remote directories already known to exist
            Set<String> failed = new HashSet<String>();
            if (transfer != null) {
                FileEntry entry			= null;
                boolean done			= false;
                int attempt				= 1;
                /* while there are files left to transfer...*/
                while ((entry = (FileEntry)queue.next()) != null) {
                    /* check to see if we need to abort*/
                    checkAbort();
                    String name = entry.getPath();
                    this.remotePath = PathUtils.normalizeSeparators(connection.getRemoteDir() +
                            name);
                    this.localPath = PathUtils.normalizeSeparators(localDir + name);
                    if (direction == TransferRecord.DOWNLOAD && !isInsideLocalDir(localPath)) {
                        getThreadGroup().uncaughtException(this,
                                new SyncException("Local path is outside of the local directory: " + name));
                        continue;
                    }
                    /* retry up to the configured number of attempts */
                    attempt = 1;
                    done = false;
                    while (!done && attempt < retries &&
                            !Thread.currentThread().isInterrupted()) {
                        /* try transferring the file...*/
                        try {
                            /* check to see if we need to abort*/
                            checkAbort();
                            /* connect if needed...*/
                            if (!transfer.isConnected())
                                transfer.connect();
                            /* set transfer mode...*/
                            if (asciiPattern != null &&
                                    entry.matches(asciiPattern)) {
                                transfer.setAscii();
                            } else {
                                transfer.setAuto(false);
                                switch (asciiMode) {
                                    case 0:
                                        transfer.setAuto(true);
                                        break;
                                    case 1:
                                        transfer.setAscii();
                                        break;
                                    case 2:
                                        transfer.setBinary();
                                        break;
                                    default:
                                        transfer.setBinary();
                                        break;
                                }
                            }
                            /* check to see if we need to abort*/
                            checkAbort();
                            /* download the data...*/
                            if (direction == TransferRecord.DOWNLOAD) {
                                File localFile = null;
                                try {
                                    localFile = new File(localPath);
                                    FileUtils.createDirectories(localFile.getParentFile());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (localFile != null) {
                                    transfer.setLocalDir(localFile.getParentFile());
                                    transfer.download(localFile.getName(), remotePath);
                                }
                            } else {
                                /* get the remote upload path...                             */
                                String uploadPath = PathUtils.normalizeSeparators(connection.getRemoteDir() + "" + entry.getDirectory());
                                if (transfer instanceof SftpFileTransfer) {
                                    try {
                                        if (!transfer.exists(uploadPath)) {
                                            /* log the record...*/
                                            options.log(
                                                    index + strings[3] + uploadPath);
                                            transfer.makeDirRecursive(uploadPath);
                                        }
                                        options.log(
                                                index + strings[4] + PathUtils.normalizeSeparators(connection.getRemoteDir() + "" + entry.getDirectory()));
                                        transfer.setDir(uploadPath);
                                        File localFile = new File(localPath);
                                        transfer.setLocalDir(localFile.getParentFile());
                                        transfer.upload(localFile.getName(), entry.getFileName());
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        /* change remote dir*/
                                        transfer.setDir(connection.getRemoteDir());
                                    }
                                } else {
                                    try {
                                        if (!isDirCovered(uploadPath, failed, transfer instanceof AmazonS3FileTransfer)) {
                                            if (!transfer.exists(uploadPath))
                                                transfer.makeDirRecursive(uploadPath);
                                            failed.add(uploadPath);
                                        }
                                        transfer.setDir(uploadPath);
                                        File localFile = new File(localPath);
                                        transfer.setLocalDir(localFile.getParentFile());
                                        transfer.upload(localFile.getName(), entry.getFileName());
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        /* change remote dir*/
                                        transfer.setDir(connection.getRemoteDir());
                                    }
                                }
                            }
                            /* check to see if we need to abort*/
                            checkAbort();
                            /* if there is a remote file date, set it locally*/
                            if (keepTimestamp == 0) {
                                Date date = transfer.getFileTimestamp(
                                        remotePath);
                                if (date != null) {
                                    File file = new File(localPath);
                                    FileUtils.setLastModifiedOrThrow(file, date.getTime());
                                }
                            }
                            /* the transfer was successful*/
                            done = true;
                            /* check to see if we need to abort*/
                            checkAbort();
                            /* create file properties*/
                            if (direction == TransferRecord.DOWNLOAD) {
                                TransferRecord properties = new
                                        TransferRecord(remotePath,
                                        (new File(localPath)).getAbsolutePath(),
                                        direction,
                                        index,
                                        transfer.getMode(),
                                        size,
                                        time,
                                        transfer);
                                options.recordTransfer(properties);
                            }
                            /* log the record...*/
                            if (direction == TransferRecord.UPLOAD) {
                                TransferRecord properties = new
                                        TransferRecord(localPath,
                                        remotePath,
                                        direction,
                                        index,
                                        transfer.getMode(),
                                        size,
                                        time,
                                        transfer);
                                options.recordTransfer(properties);
                            }
                        } catch (FileTransferException e) {
                            // matching errors end the attempts for this file
                            if ((direction == TransferRecord.DOWNLOAD && e.getMessage().trim().startsWith("")) ||
                                    (direction == TransferRecord.UPLOAD && e.getMessage().toLowerCase().indexOf(strings[2]) >= 0)) {
                                done = true;
                                /* check to see if we need to abort*/
                                checkAbort();
                            } else {
                                /* check to see if we need to abort*/
                                checkAbort();
                                /* check if we need to broadcast an exception...*/
                                if (attempt >= retries) {
                                    SyncException x = new SyncException(strings[0] +
                                            attempt + strings[1] + name, e);
                                    getThreadGroup().uncaughtException(this, x);
                                } else {
                                    attempt++;
                                }
                                try {
                                    transfer.disconnect();
                                } catch (Exception ce) {
                                    /* disconnect failures don't matter...*/
                                }
                            }
                        }
                    }
                }
            }
            completed = true;
        } catch (Throwable t) {
            t.printStackTrace();
            getThreadGroup().uncaughtException(this, t);
        } finally {
            /* remove the listener from the transfer object*/
            if (transfer != null) {
                transfer.removeFileTransferListener(this);
                try {
                    transfer.disconnect();
                } catch (Exception e) {
                    /* disconnect errors do not matter...*/
                }
            }
        }
    }

    @Override
    protected void checkAbort() throws SyncException {
        if (completed && transfer != null) {
        }
        super.checkAbort();
    }

    private boolean isInsideLocalDir(String path) {
        try {
            String base = (localDir != null ? localDir : new File("")).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isDirCovered(String uploadPath, Set<String> failed, boolean isamazon) {
        boolean covered = false;

        if (failed.contains(uploadPath)) {
            covered = true;
        } else  if (!isamazon) {
            for (String path : failed) {
                covered = path.startsWith(uploadPath);
                if (covered) {
                    break;
                }
            }
        }
        return covered;
    }

    /**
     * Interrupts this worker.  This will interrupt the transferring of the current
     * file.
     */
    public void interrupt() {
        super.interrupt();
        try {checkAbort();} catch (SyncException e) {}
    }

    /**
     * Not used.
     * @param event the connection related event.
     */
    public void connected(FileTransferConnectedEvent event) {}
    /**
     * Not used.
     * @param event the disconnection related event.
     */
    public void disconnected(FileTransferDisconnectedEvent event) {}
    /**
     * Stores the size and time of each uploaded file.
     * @param event the upload file related event.
     */
    public void upload(FileTransferUploadEvent event) {
        size = event.getSize();
        time = event.getTime();
    }
    /**
     * Stores the size and time of each downloaded file.
     * @param event the download file related event.
     */
    public void download(FileTransferDownloadEvent event) {
        size = event.getSize();
        time = event.getTime();
    }
    /**
     * Throws the file transfer progress events back to the classes that registered
     * for it.
     * @param event the file transfer progress event.
     */
    public void progress(FileTransferProgressEvent event) {
        TransferProgress progress = null;
        if (event.getMode() == 1) {
            progress = new TransferProgress(
                    remotePath, localPath, event.getBytes(), event.getTotalBytes(),
                    event.getMode());
            options.reportProgress(progress);
        } else {
            progress = new TransferProgress(localPath, remotePath, event.getBytes(), event.getTotalBytes(),
                    event.getMode());
            options.reportProgress(progress);
        }

    }
    /**
     * Not used.
     * @param event the command sent event.
     */
    public void commandSent(FileTransferCommandEvent event) {}
    /**
     * Not used.
     * @param event the response event.
     */
    public void responseReceived(FileTransferResponseEvent event) {}
    /**
     * Not used.
     * @param event the delete dir related event.
     */
    public void deleteDir(FileTransferDeleteDirEvent event) {}
    /**
     * Not used.
     * @param event the delete related event.
     */
    public void deleteFile(FileTransferDeleteFileEvent event) {}
    /**
     * Not used.
     * @param event the rename related event.
     */
    public void renameFile(FileTransferRenameFileEvent event) {}
    /**
     * Not used.
     * @param event the create dir related event.
     */
    public void createDir(FileTransferCreateDirEvent event) {}
    /**
     * Not used.
     * @param event the change dir related event.
     */
    public void changeDir(FileTransferChangeDirEvent event) {}
    /**
     * Not used.
     * @param evt the ssl related event.
     */
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent evt) {}

}
