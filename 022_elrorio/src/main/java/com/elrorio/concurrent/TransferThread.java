package com.elrorio.concurrent;

import com.elrorio.FileNode;
import com.elrorio.FileUtils;
import com.elrorio.connection.ConnectionSettings;
import com.elrorio.connection.TransferAbortedException;
import com.elrorio.connection.TransferEngine;
import com.elrorio.event.DataEvent;
import com.elrorio.event.TransferEvent;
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
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TransferThread extends CancellableThread implements FileTransferListener {
    ConnectionSettings settings;
    int index;
    TransferThreadGroup group;
    File localFile;
    FileTransfer transfer;
    int maxRetries;
    int mode;
    TransferEngine engine;
    int level;
    String localPath;
    String remotePath;
    long size;
    private int direction;
    long time;
    String asciiExtension;
    private static final String[] strings;
    static {
        // Decodes the packed string table: two packed parts, each a run of length-prefixed chunks.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '0';
        int position = -1;
        int key = 113;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0017';
            position = -1;
            key = 95;
            secondPart = true;
        }
        strings = decoded;
    }

    public TransferThread(TransferThreadGroup group, int index, int direction, TransferEngine engine, ConnectionSettings settings, File localFile) throws FileTransferException {
        super(group, strings[2] + (index + 1));
        boolean alternate = CancellableThread.isAlternatePath();
        this.settings = null;
        this.localFile = null;
        this.index = -1;
        this.group = null;
        this.transfer = null;
        this.mode = -1;
        this.asciiExtension = null;
        this.engine = null;
        this.size = 0L;
        this.time = 0L;
        this.remotePath = null;
        this.localPath = null;
        this.group = group;
        this.index = index;
        this.direction = direction;
        this.settings = settings;
        this.localFile = localFile;
        this.transfer = settings.connect();
        this.transfer.setPassive(engine.isVerbose());
        this.transfer.addFileTransferListener(this);
        this.mode = engine.getMode();
        this.maxRetries = engine.getMaxRetries();
        if (engine.getPrefix() != null && engine.getPrefix().trim().length() > 0) {
            this.asciiExtension = engine.getPrefix();
        }

        this.level = engine.getLevel();
        this.engine = engine;
        if (alternate) {
            Parameters.setValues(new int[4]);
        }

    }

    @Override
    public void run() {
        boolean alternate = CancellableThread.isAlternatePath();

        try {
            try {
                Set<String> knownDirs = null;
                if (this.transfer != null) {
                    knownDirs = new HashSet<>();

                    FileNode node;
                    while ((node = (FileNode) this.group.nextItem()) != null) {
                        this.checkCancelled();
                        String relativePath = node.getRelativePath();
                        this.remotePath = FileUtils.cleanString(this.settings.getDirectory() + relativePath);
                        this.localPath = FileUtils.cleanString(this.localFile + relativePath);
                        int attempt = 1;
                        if (alternate) {
                            return;
                        }
                        boolean done = false;

                        while (!done && attempt < this.maxRetries && !Thread.currentThread().isInterrupted()) {
                            try {
                                this.checkCancelled();
                                if (!this.transfer.isConnected()) {
                                    this.transfer.connect();
                                }

                                if (this.asciiExtension != null && node.hasExtension(this.asciiExtension)) {
                                    this.transfer.setAscii();
                                } else {
                                    this.transfer.setAuto(false);
                                    switch(this.mode) {
                                        case 1:
                                            this.transfer.setAscii();
                                            break;
                                        case 0:
                                            this.transfer.setAuto(true);
                                            if (!alternate) {
                                                break;
                                            }
                                        default:
                                            this.transfer.setBinary();
                                    }
                                }

                                this.checkCancelled();
                                transferFile:
                                {
                                    if (this.direction == 1) {
                                        File file = null;

                                        try {
                                            file = new File(this.localPath);
                                            FileDeleter.createDirs(file.getParentFile());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (file != null) {
                                            this.transfer.setLocalDir(file.getParentFile());
                                            this.transfer.download(file.getName(), this.remotePath);
                                        }

                                        if (!alternate) {
                                            break transferFile;
                                        }
                                    }

                                    String remoteDir = FileUtils.cleanString(this.settings.getDirectory() + "" + node.getParentPath());
                                    if (this.transfer instanceof SftpFileTransfer) {
                                        try {
                                            if (!this.transfer.exists(remoteDir)) {
                                                this.engine.log(this.index + strings[0] + remoteDir);
                                                this.transfer.makeDirRecursive(remoteDir);
                                            }

                                            this.engine.log(this.index + strings[4] + FileUtils.cleanString(this.settings.getDirectory() + "" + node.getParentPath()));
                                            this.transfer.setDir(remoteDir);
                                            File file = new File(this.localPath);
                                            this.transfer.setLocalDir(file.getParentFile());
                                            this.transfer.upload(file.getName(), node.getName());
                                        } catch (FileTransferException e) {
                                            e.printStackTrace();
                                            throw e;
                                        } finally {
                                            this.transfer.setDir(this.settings.getDirectory());
                                        }

                                        if (!alternate) {
                                            break transferFile;
                                        }
                                    }

                                    try {
                                        if (!this.isDirKnown(remoteDir, knownDirs, this.transfer instanceof AmazonS3FileTransfer)) {
                                            if (!this.transfer.exists(remoteDir)) {
                                                this.transfer.makeDirRecursive(remoteDir);
                                            }

                                            knownDirs.add(remoteDir);
                                        }

                                        this.transfer.setDir(remoteDir);
                                        File file = new File(this.localPath);
                                        this.transfer.setLocalDir(file.getParentFile());
                                        this.transfer.upload(file.getName(), node.getName());
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        this.transfer.setDir(this.settings.getDirectory());
                                    }
                                }

                                this.checkCancelled();
                                if (this.level == 0) {
                                    Date timestamp = this.transfer.getFileTimestamp(this.remotePath);
                                    if (timestamp != null) {
                                        FileDeleter.setModified(new File(this.localPath), timestamp.getTime());
                                    }
                                }

                                done = true;
                                this.checkCancelled();
                                if (this.direction == 1) {
                                    this.engine.fireTransferEvent(new TransferEvent(this.remotePath, (new File(this.localPath)).getAbsolutePath(), this.direction, this.index, this.transfer.getMode(), this.size, this.time, this.transfer));
                                }

                                if (this.direction == 0) {
                                    this.engine.fireTransferEvent(new TransferEvent(this.localPath, this.remotePath, this.direction, this.index, this.transfer.getMode(), this.size, this.time, this.transfer));
                                }
                            } catch (FileTransferException e) {
                                // Some failures are final and are not retried.
                                if (this.direction == 1 && e.getMessage().trim().startsWith("")
                                        || this.direction == 0 && e.getMessage().toLowerCase().indexOf(strings[3]) >= 0) {
                                    done = true;
                                    this.checkCancelled();
                                    if (!alternate) {
                                        continue;
                                    }
                                }

                                this.checkCancelled();
                                if (attempt < this.maxRetries) {
                                    attempt++;
                                } else {
                                    TransferAbortedException failure = new TransferAbortedException(strings[1] + attempt + strings[5] + relativePath, e);
                                    this.getThreadGroup().uncaughtException(this, failure);
                                    if (alternate) {
                                        attempt++;
                                    }
                                }

                                try {
                                    this.transfer.disconnect();
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        if (alternate) {
                            break;
                        }
                    }
                }

                this.cancelled = true;
            } catch (Throwable e) {
                e.printStackTrace();
                this.getThreadGroup().uncaughtException(this, e);
            }
        } finally {
            if (this.transfer != null) {
                this.transfer.removeFileTransferListener(this);

                try {
                    this.transfer.disconnect();
                } catch (Exception ignored) {
                }
            }

        }

    }

    @Override
    protected void checkCancelled() throws TransferAbortedException {
        if (this.cancelled && this.transfer != null) {
        }

        super.checkCancelled();
    }

    private boolean isDirKnown(String dir, Set<String> knownDirs, boolean flatStorage) {
        boolean regular = CancellableThread.isRegularPath();
        boolean known = false;
        if (!knownDirs.contains(dir)) {
            if (!flatStorage) {
                // A known subdirectory implies the directory already exists.
                for (String knownDir : knownDirs) {
                    known = knownDir.startsWith(dir);
                    if (!regular) {
                        return known;
                    }

                    if (known) {
                        break;
                    }
                }

                if (regular) {
                    return known;
                }
            }

            known = false;
            if (!regular) {
                known = true;
            }
        } else {
            known = true;
        }
        return known;
    }

    @Override
    public void interrupt() {
        super.interrupt();

        try {
            this.checkCancelled();
        } catch (TransferAbortedException ignored) {
        }

    }

    @Override
    public void connected(FileTransferConnectedEvent event) {
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent event) {
    }

    @Override
    public void upload(FileTransferUploadEvent event) {
        this.size = event.getSize();
        this.time = event.getTime();
    }

    @Override
    public void download(FileTransferDownloadEvent event) {
        this.size = event.getSize();
        this.time = event.getTime();
    }

    @Override
    public void progress(FileTransferProgressEvent event) {
        boolean alternate = CancellableThread.isAlternatePath();
        DataEvent dataEvent;
        if (event.getMode() == 1) {
            dataEvent = new DataEvent(this.remotePath, this.localPath, event.getBytes(), event.getTotalBytes(), event.getMode());
            this.engine.fireDataEvent(dataEvent);
            if (!alternate) {
                return;
            }
        }

        dataEvent = new DataEvent(this.localPath, this.remotePath, event.getBytes(), event.getTotalBytes(), event.getMode());
        this.engine.fireDataEvent(dataEvent);
    }

    @Override
    public void commandSent(FileTransferCommandEvent event) {
    }

    @Override
    public void responseReceived(FileTransferResponseEvent event) {
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent event) {
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent event) {
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent event) {
    }

    @Override
    public void createDir(FileTransferCreateDirEvent event) {
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent event) {
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {
    }
}
