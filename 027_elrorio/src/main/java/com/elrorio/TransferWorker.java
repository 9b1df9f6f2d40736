package com.elrorio;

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
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.SftpFileTransfer;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class TransferWorker extends StoppableThread implements FileTransferListener {
    ConnectionParameters2 session = null;
    File localDir = null;
    int index = -1;
    TransferThreadGroup queue = null;
    FileTransfer transfer = null;
    int maxRetries;
    private int direction;
    int transferMode = -1;
    String asciiPattern = null;
    int preserveTimestamp;
    FileTransferClient config = null;
    long fileSize = 0;
    long fileTime = 0;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public TransferWorker(TransferThreadGroup queue, int index, int direction, FileTransferClient config, ConnectionParameters2 session, File localDir) throws FileTransferException {
        super(queue, STRINGS[0] + (index + 1));
        this.queue = queue;
        this.index = index;
        this.direction = direction;
        this.session = session;
        this.localDir = localDir;
        this.transfer = session.createTransfer();
        this.transfer.setPassive(config.isEventsEnabled());
        this.transfer.addFileTransferListener(this);
        transferMode = config.getTransferMode();
        maxRetries = config.getRetryCount();
        if (config.getLabel() != null && config.getLabel().trim().length() > 0) {
            asciiPattern = config.getLabel();
        }
        preserveTimestamp = config.getResumeMode();
        this.config = config;
    }

    @Override
    public void run() {
        try {
            FileEntry entry;
            if (transfer != null) {
                while ((entry = (FileEntry) queue.nextJob()) != null) {
                    checkCancelled();
                    String path = entry.getPath();
                    String remoteFile = FileEntryUtils.normalizeSlashes(session.getPassphrase() + path);
                    String localFile = FileEntryUtils.normalizeSlashes(localDir + path);
                    if (direction == 1 && localDir != null && !isInsideDir(localDir, localFile)) {
                        continue;
                    }
                    int count = 1;
                    boolean completed = false;
                    while (!completed && count < maxRetries && !Thread.currentThread().isInterrupted()) {
                        try {
                            checkCancelled();
                            if (!transfer.isConnected()) {
                                transfer.connect();
                            }
                            if (asciiPattern != null && entry.endsWithAny(asciiPattern)) {
                                transfer.setAscii();
                            } else {
                                transfer.setAuto(false);
                                switch(transferMode) {
                                    case 2: 
                                        transfer.setBinary();
                                    	break;
                                        
                                    case 1: 
                                        transfer.setAscii();
                                    	break;
                                        
                                    case 0: 
                                        transfer.setAuto(true);
                                    	break;
                                        
                                    default: 
                                        transfer.setBinary();
                                    	break;
                                }
                            }
                            checkCancelled();
                            if (direction == 1) {
                                File localFilePath = null;
                                try {
                                    localFilePath = new File(localFile);
                                    localFilePath.getParentFile().mkdirs();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                transfer.setLocalDir(localFilePath.getParentFile());
                                transfer.download(localFilePath.getName(), remoteFile);

                            } else {
                                String remoteFilePath = FileEntryUtils.normalizeSlashes(session.getPassphrase() + "" + entry.getFolder());
                                if (transfer instanceof SftpFileTransfer) {
                                    try {

                                        if (!((SftpFileTransfer) transfer).isValidPath(remoteFilePath)) {
                                            config.log(index + STRINGS[1] + remoteFilePath);
                                            transfer.makeDirRecursive(remoteFilePath);                              
                                        }
                                        config.log(index + STRINGS[5] + FileEntryUtils.normalizeSlashes(session.getPassphrase() + "" + entry.getFolder()));
                                        transfer.setDir(remoteFilePath);
                                        File t_localFile = new File(localFile);
                                        transfer.setLocalDir(t_localFile.getParentFile());
                                        transfer.upload(t_localFile.getName(), entry.getName());                               
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        transfer.setDir(session.getPassphrase());
                                    }
                                } else {
                                    try {

                                        transfer.setDir(remoteFilePath);

                                    } catch (FileTransferException ex) {
                                    	
                                        transfer.makeDirRecursive(remoteFilePath);                                 
                                        transfer.setDir(remoteFilePath);   

                                    } finally {
                                        File t_localFile = new File(localFile);
                                        transfer.setLocalDir(t_localFile.getParentFile());
                                        transfer.upload(t_localFile.getName(), entry.getName());
                                        transfer.setDir(session.getPassphrase());
                                    }
                                }

                            }
                            checkCancelled();
                            if (preserveTimestamp == 0) {
                                Date dateTime = transfer.getFileTimestamp(remoteFile);
                                if (dateTime != null) {
                                    new File(localFile).setLastModified(dateTime.getTime());
                                }
                            }
                            completed = true;

                            checkCancelled();

                            if (direction == 1) {
                                config.fireTransferEvent(new TransferEvent(remoteFile,
                                        new File(localFile).getAbsolutePath(), direction, index,
                                        transfer.getMode(), fileSize, fileTime, transfer));
                            }

                            if (direction == 0) {
                                config.fireTransferEvent(new TransferEvent(localFile, remoteFile, direction, index,
                                        transfer.getMode(), fileSize, fileTime, transfer));
                            }
                        } catch (FileTransferException fte) {
                            if ((direction == 1 &&
                                    fte.getMessage().trim().startsWith("")) ||
                                    (direction == 0 &&
                                            fte.getMessage().toLowerCase().indexOf(STRINGS[2]) >= 0)) {

                                completed = true;
                                checkCancelled();
                            } else {
                                checkCancelled();
                                if (count >= maxRetries) {
                                    JobException job = new JobException(
                                            STRINGS[4] + count + STRINGS[3] + path, fte);

                                    ThreadGroup group = getThreadGroup();
                                    group.uncaughtException(this, job);

                                } else {
                                    count++;
                                }
                                try {
                                    transfer.disconnect();
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                }
            }
            stopRequested = true;
        } catch (JobException e) {
            e.printStackTrace();
            ThreadGroup group = getThreadGroup();
            group.uncaughtException(this, e);
        }
        try {
            transfer.disconnect();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void checkCancelled() throws JobException {
        if (stopRequested && ((transfer != null))) {
        }
        super.checkCancelled();
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            checkCancelled();
        } catch (JobException ignore) {
        }
    }

    public void connected(FileTransferConnectedEvent fileTransferConnectedEvent) {

    }

    public void disconnected(FileTransferDisconnectedEvent fileTransferDisconnectedEvent) {

    }

    public void upload(FileTransferUploadEvent fileTransferUploadEvent) {
        fileSize = fileTransferUploadEvent.getSize();
        fileTime = fileTransferUploadEvent.getTime();
    }

    public void download(FileTransferDownloadEvent fileTransferDownloadEvent) {
        fileSize = fileTransferDownloadEvent.getSize();
        fileTime = fileTransferDownloadEvent.getTime();
    }

    public void progress(FileTransferProgressEvent fileTransferProgressEvent) {
        if (fileTransferProgressEvent.getMode() == 1) {
            FileInfo2 fi = new FileInfo2(fileTransferProgressEvent.getFilename(),
                    fileTransferProgressEvent.getAbsolutePath(),
                    fileTransferProgressEvent.getBytes(),
                    fileTransferProgressEvent.getTotalBytes(),
                    fileTransferProgressEvent.getMode());
            config.fireFileInfo(fi);
            return;
        }
        FileInfo2 fi = new FileInfo2(
                fileTransferProgressEvent.getAbsolutePath(),
                fileTransferProgressEvent.getFilename(),
                fileTransferProgressEvent.getBytes(),
                fileTransferProgressEvent.getTotalBytes(),
                fileTransferProgressEvent.getMode());
        config.fireFileInfo(fi);
    }

    public void commandSent(FileTransferCommandEvent fileTransferCommandEvent) {

    }

    public void responseReceived(FileTransferResponseEvent fileTransferResponseEvent) {

    }

    public void deleteDir(FileTransferDeleteDirEvent fileTransferDeleteDirEvent) {

    }

    public void deleteFile(FileTransferDeleteFileEvent fileTransferDeleteFileEvent) {

    }

    public void renameFile(FileTransferRenameFileEvent fileTransferRenameFileEvent) {

    }

    public void createDir(FileTransferCreateDirEvent fileTransferCreateDirEvent) {

    }

    public void changeDir(FileTransferChangeDirEvent fileTransferChangeDirEvent) {

    }

    private static boolean isInsideDir(File base, String file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = new File(file).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
