package com.elrorio.transfer;

import com.elrorio.PathUtils;
import com.elrorio.TransferFile;
import com.elrorio.b.TransferCompletedEvent;
import com.elrorio.b.TransferProgressEvent;
import com.elrorio.session.TransferRequest;
import com.elrorio.session.TransferSession;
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

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Core component of thread based data transfer. Represents a single data
 * transfer thread that requires a transfer operation (upload or download)
 * definition
 */
public class TransferWorker extends InterruptibleThread implements FileTransferListener {
    /**
     * Data transfer request information
     */
    TransferRequest session = null;
    /**
     * Container / initiator or this worker
     */
    TransferThreadGroup queue = null;
    /**
     * Represents the file transfer object this worker will use
     */
    FileTransfer transfer = null;
    /**
     * Index of this worker along with its index number
     */
    int index = -1;
    int retryLimit;
    private int direction;
    int attempts = -1;
    String asciiFilter = null;
    int preserveTimestamp;
    TransferSession listener = null;
    long transferSize = 0;
    long transferTime = 0;
    String remotePath = null;
    String localPath = null;
    File localFile = null;
    /**
     * Constructs a new <code>TransferWorker</code> in the specified
     * <code>ThreadGroup</code>. The direction of the transfer will depend
     * on the direction supplied.
     * 
     * @param queue
     *            The {@link ThreadGroup} to start this worker in
     * @param direction
     *            The direction of transfer (upload 0 or download 1)
     * @param session
     *            The {@link TransferRequest} responsible for this thread
     * @throws FileTransferException
     *             if {@link TransferRequest#createFileTransfer() } throws the same
     *             exception
     */
    public TransferWorker(TransferThreadGroup queue, int index, int direction, TransferSession listener, TransferRequest session,
            File localFile) throws FileTransferException {
        super(queue // reference to the queue for this thread
                , messages[1] // thread name
                + (index + 1) // index number
        );
        this.queue = queue;
        this.index = index;
        this.direction = direction;
        this.session = session;
        this.localFile = localFile;
        // create a handle on the proper FileTransfer object
        transfer = session.createFileTransfer();
        // set whether or not passive mode should be used.
        transfer.setPassive(listener.isPassive());
        // add listener
        transfer.addFileTransferListener(this);
        // transfer mode to use when no ascii filter matches
        attempts = listener.getTransferMode();
        // how many times should the transfer retry on failure
        retryLimit = listener.getRetryLimit();
        // determine if there is a valid ascii extension filter present
        if (listener.getAsciiExtensions() != null && listener.getAsciiExtensions().trim().length() > 0) {
            // if so.. use it
            asciiFilter = listener.getAsciiExtensions();
        }
        // try to preserve remote time stamp.
        preserveTimestamp = listener.getPreserveTimestamp();
        this.listener = listener;
    }

    /**
     * Takes pending files from the queue and transfers each of them,
     * retrying upon {@link FileTransfer} failure.
     * @see Runnable#run()
     */
    public void run() {
        Set dirs = new HashSet(); // Directories to cover
        try {
            if (transfer != null) { // If we have a valid transfer object..
                TransferFile pending = null; // Stores files we consume from the queue
                while ((pending = (TransferFile) queue.takePending()) != null) {
                    checkInterrupted();
                    // relative path of the file to transfer
                    String f = pending.getRelativePath();
                    remotePath = PathUtils.normalize(session.getRemoteDir() + f);
                    localPath = PathUtils.normalize(localFile + f); // Generate local path
                    boolean trasferComplete = false;
                    int failCount = 1;
                    while ((failCount < retryLimit && !trasferComplete) && !Thread.currentThread().isInterrupted()) {
                        try {
                            checkInterrupted();
                            // Since using the same transfer object for every file, we need
                            // to connect prior to every upload if were not already connected
                            if (!transfer.isConnected()) {
                                transfer.connect(); // Connect so we might transfer data
                            }
                            // whether the files to upload qualify as ascii if so switch
                            // to ascii mode..
                            if (asciiFilter != null && pending.matchesExtensions(asciiFilter)) {
                                transfer.setAscii();
                            }
                            else {
                                // set AUTO mode off and set the transfer mode to the value
                                // specified.
                                transfer.setAuto(false);
                                switch (attempts) {
                                case 0: // AUTO
                                    transfer.setAuto(true); //
                                    break; //
                                case 1: // ASCII
                                    transfer.setAscii(); //
                                    break; //
                                case 2: // BINARY
                                    transfer.setBinary(); //
                                    break; //
                                default: // BINARY
                                    transfer.setBinary(); //
                                }
                            }
                            checkInterrupted();
                            if (direction == 1) { // If doing download
                                // see if local is dir..
                                File file = null;
                                try {
                                    file = new File(localPath); // local File From Collection
                                    FileUtils.createDirectories(file.getParentFile());
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (file != null) {
                                    transfer.setLocalDir(file.getParentFile()); // Set dir for transfer
                                    transfer.download(file.getName(), remotePath); // Transfer
                                }
                            }
                            else { // If doing upload
                                String destDir = PathUtils.normalize(session.getRemoteDir() + "" + pending.getRelativeDir()); // Generate destination directory
                                if (transfer instanceof SftpFileTransfer) {
                                    try {
                                        if (!transfer.exists(destDir)) {
                                            listener.logMessage(index + messages[2] + destDir);
                                            transfer.makeDirRecursive(destDir); // Create directory and its parents
                                        }
                                        listener.logMessage(index + messages[4]
                                                + PathUtils.normalize(session.getRemoteDir() + "" + pending.getRelativeDir()));
                                        transfer.setDir(destDir); // Set dir for transfer
                                        File file = new File(localPath); // Local file to transfer
                                        transfer.setLocalDir(file.getParentFile()); //
                                        transfer.upload(file.getName(), pending.getTargetName()); // Upload from localdir to destination
                                    }
                                    catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    }
                                    finally {
                                        transfer.setDir(session.getRemoteDir());
                                    }
                                }
                                else {
                                    try {
                                        // if the file is uploaded, but the directory has yet been created
                                        // try to create it first
                                        if (!isDirCovered(destDir, dirs, transfer instanceof AmazonS3FileTransfer)) {
                                            try {
                                                if (!transfer.exists(destDir)) {
                                                    transfer.makeDirRecursive(destDir); // Create directory and its parents
                                                }
                                                dirs.add(destDir);
                                            }
                                            catch (Exception e) {
                                                throw wrapException(e);
                                            }
                                        }
                                        transfer.setDir(destDir); // Set dir for transfer
                                        File file = new File(localPath); // Local file to transfer
                                        transfer.setLocalDir(file.getParentFile()); //
                                        transfer.upload(file.getName(), pending.getTargetName()); // Upload from localdir to destination
                                    }
                                    catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    }
                                    finally {
                                        transfer.setDir(session.getRemoteDir());
                                    }
                                }
                            }
                            checkInterrupted();
                            if (preserveTimestamp == 0) {
                                // preserve the timestamp if no errors occurred.
                                Date date = transfer.getFileTimestamp(remotePath);
                                if (date != null) {
                                    FileUtils.setLastModified(new File(localPath), date.getTime());
                                }
                            }
                            trasferComplete = true; // The transfer was succesfull
                            checkInterrupted();
                            if (direction == 1) {
                                listener.fireTransferCompleted(new TransferCompletedEvent(remotePath, new File(localPath).getAbsolutePath(), // 
                                        direction, // 
                                        index, // 
                                        transfer.getMode(), // 
                                        transferSize, // 
                                        transferTime, // 
                                        transfer)); //
                            }
                            if (direction == 0) {
                                listener.fireTransferCompleted(new TransferCompletedEvent(localPath, remotePath, // 
                                        direction, // 
                                        index, // 
                                        transfer.getMode(), // 
                                        transferSize, // 
                                        transferTime, // 
                                        transfer)); //
                            }
                        }
                        catch (FileTransferException e) {
                            if ((direction == 1 && e.getMessage().trim().startsWith("")) // If downloading
                                    || (direction == 0 && e.getMessage() // If uploading
                                            .toLowerCase(Locale.ENGLISH).indexOf(messages[3]) >= 0)) {
                                trasferComplete = true; // We exit successfully
                                checkInterrupted();
                                continue; // Skipping to next file
                            }
                            checkInterrupted();
                            if (failCount >= retryLimit) { // We have tried so many times, we give up

                                // If the maximum retry amount is reached.. report an exception
                                TransferException te = new TransferException(messages[0] + failCount // 
                                        + messages[5] + f, e); //
                                // Report exception to Thread Group
                                getThreadGroup().uncaughtException(this, te);
                            }
                            else {
                                failCount++; // Count the failure
                            }
                            try { // reset the transfer
                                transfer.disconnect();
                            }
                            catch (Exception e1) { // Ignore disconnection problems
                            }
                        }
                    }
                }
            }
            interrupted = true; // Make sure our thread ends after we return
        }
        catch (Throwable t) {
            t.printStackTrace();
            // Report exception to Thread Group
            getThreadGroup().uncaughtException(this, t);
        }
        finally {
            if (transfer != null) { // Make sure to close connection
                transfer.removeFileTransferListener(this);
                try {
                    transfer.disconnect();
                }
                catch (Exception e) { // Ignore while disconnecting
                }
            }
        }
    }// run

    /**
     * Checks the thread status and throws {@link TransferException} if the
     * thread data transfer was interrupted
     * 
     * @throws TransferException
     *             if thread interrupted
     */
    @Override
    protected void checkInterrupted() throws TransferException {
        if (interrupted && transfer != null) {
        }
        super.checkInterrupted();
    }

    private boolean isDirCovered(final String dirName, final Set<String> dirs, final boolean isS3) {
        if (dirs.contains(dirName)) {
            return true;
        }
        boolean result = false;
        if (!isS3) {
            for (final Iterator<String> iter = dirs.iterator(); iter.hasNext();) {
                final String existingDir = iter.next();
                result = existingDir.startsWith(dirName);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    public void interrupt() {
        super.interrupt();
        try {
            checkInterrupted();
        }
        catch (TransferException e) {
            // nothing to do
        }
    }

    public void connected(FileTransferConnectedEvent arg0) {
    }

    public void disconnected(FileTransferDisconnectedEvent arg0) {
    }

    public void upload(FileTransferUploadEvent arg0) {
        transferSize = arg0.getSize();
        transferTime = arg0.getTime();
    }

    public void download(FileTransferDownloadEvent event) {
        transferSize = event.getSize();
        transferTime = event.getTime();
    }

    public void progress(FileTransferProgressEvent event) {
        if (event.getMode() == 1) {
            TransferProgressEvent evt = new TransferProgressEvent(remotePath, localPath, event.getBytes(),
                    event.getTotalBytes(), event.getMode());
            listener.fireProgress(evt);
        }
        else {
            TransferProgressEvent evt = new TransferProgressEvent(localPath, remotePath, event.getBytes(),
                    event.getTotalBytes(), event.getMode());
            listener.fireProgress(evt);
        }
    }

    public void commandSent(FileTransferCommandEvent arg0) {
    }

    public void responseReceived(FileTransferResponseEvent event) {
    }

    public void deleteDir(FileTransferDeleteDirEvent event) {
    }

    public void deleteFile(FileTransferDeleteFileEvent event) {
    }

    public void renameFile(FileTransferRenameFileEvent event) {
    }

    public void createDir(FileTransferCreateDirEvent event) {
    }

    public void changeDir(FileTransferChangeDirEvent event) {
    }

    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {
    }

    static private final String[] messages;

    static {
        String[] tmp = new String[6];
        int count = 0;
        String in = "";
        int partLength = 22;
        int seed = 11;
        int pos = -1;
        while (true) {
            char[] out = in.substring(++pos, pos + partLength).toCharArray();
            int j = 0;
            // each part is XOR-decoded with the block seed and a 7-step key
            do {
                int key;
                switch (j % 7) {
                case 0: key = 31; break;
                case 1: key = 109; break;
                case 2: key = 19; break;
                case 3: key = 109; break;
                case 4: key = 23; break;
                case 5: key = 81; break;
                default: key = 47;
                }
                out[j] = (char) (out[j] ^ (seed ^ key));
                j++;
            } while (j < out.length);
            tmp[count++] = new String(out).intern();
            pos += partLength;
            if (pos < in.length()) {
                partLength = in.charAt(pos);
            }
            else if (seed == 11) {
                // continue with the second packed block
                in = "";
                partLength = 23;
                seed = 122;
                pos = -1;
            }
            else {
                break;
            }
        }
        messages = tmp;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
