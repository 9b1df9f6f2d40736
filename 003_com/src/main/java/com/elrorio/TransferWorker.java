package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class TransferWorker extends PausableThread implements EventVisitor {

    SiteConfig site = null;
    File localDir = null;
    int workerIndex = -1;
    TransferManager transferManager = null;
    RemoteClient client = null;

    int maxRetries;
    private int direction;
    int transferMode = -1;
    String fileMask = null;
    int preserveTimestamps;
    TransferSettings options = null;

    long bytesOffset = 0;
    long bytesTotal = 0;

    private static final String[] strings = {
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars(""))
    };


    public TransferWorker(TransferManager transferManager, int workerIndex, int direction, TransferSettings options, SiteConfig site, File localDir) throws ClientException {
        super(transferManager, strings[0] + (workerIndex + 1));
        int flag = PausableThread.flowFlag;
        this.transferManager = transferManager;
        this.workerIndex = workerIndex;

        this.direction = direction;
        this.site = site;
        this.localDir = localDir;
        client = site.createClient();
        client.setTimeout(options.getTimeout());
        client.setEventListener(this);
        transferMode = options.getTransferMode();
        maxRetries = options.getMaxRetries();

        if (options.getFileMask() != null && options.getFileMask().trim().length() > 0) {
            fileMask = options.getFileMask();
        }
        preserveTimestamps = options.getCompareMode();
        this.options = options;

        if (flag != 0) {
            AbstractEvent.a = !AbstractEvent.a;
        }
    }

    @Override
    public void run() {
        int flag = PausableThread.flowFlag;
        try {
            RemoteFile2 file = null;

            if (client != null) {
                while ((file = (RemoteFile2) transferManager.nextFile()) != null) {
                    checkPause();
                    String name = file.getName();
                    String remotePath = TransferUtils.normalizePath(site.getRemoteDir() + name);
                    String localPath = TransferUtils.normalizePath(localDir + name);
                    if (direction == 1 && !isWithinLocalDir(new File(localPath))) {
                        getThreadGroup().uncaughtException(this, new TransferException("Local path outside of local directory: " + name));
                        continue;
                    }
                    int attempt = 1;
                    boolean transferred = false;

                    while (!transferred && attempt < maxRetries && !Thread.currentThread().isInterrupted()) {
                        try {
                            checkPause();
                            if (!client.isConnected()) {
                                client.connect();
                            }
                            // masked files go as ASCII, others by the configured transfer mode
                            transferType:
                            {
                                if (fileMask != null && (file.matches(fileMask))) {
                                    client.setAsciiMode();
                                    if (flag == 0) {
                                        break transferType;
                                    }
                                }
                                client.setResume(false);
                                defaultMode:
                                {
                                    binaryMode:
                                    {
                                        switch (transferMode) {
                                            case 0:
                                                break;
                                            case 1:
                                                client.setAsciiMode();
                                                if (flag != 0) {
                                                    break;
                                                }
                                                break transferType;
                                            case 2:
                                                break binaryMode;
                                            default:
                                                break defaultMode;
                                        }
                                        client.setResume(true);
                                        if (flag == 0) {
                                            break transferType;
                                        }
                                    }
                                    client.setBinaryMode();
                                    if (flag == 0) {
                                        break transferType;
                                    }
                                }
                                client.setBinaryMode();
                            }
                            checkPause();

                            transfer:
                            {
                                if (direction == 1) {
                                    File localFile = null;
                                    try {
                                        localFile = new File(localPath);
                                        localFile.getParentFile().mkdirs();
                                    } catch (Exception _ignore3) {
                                        _ignore3.printStackTrace();
                                    }
                                    client.changeLocalDirectory(localFile.getParentFile());

                                    client.downloadFile(localFile.getName(), remotePath);
                                    if (flag == 0)
                                        break transfer;
                                }

                                String remoteDir = TransferUtils.normalizePath(site.getRemoteDir() + "" + file.getRelativePath());
                                if (client instanceof FileExistenceClient) {
                                    try {
                                        if (!((FileExistenceClient) client).exists(remoteDir)) {
                                            options.log(workerIndex + strings[4] + remoteDir);
                                            client.makeDirectory(remoteDir);
                                        }
                                        options.log(workerIndex + strings[1] + TransferUtils.normalizePath(site.getRemoteDir() + "" + file.getRelativePath()));
                                        client.changeDirectory(remoteDir);
                                        File source = new File(localPath);
                                        client.changeLocalDirectory(source.getParentFile());
                                        client.uploadFile(source.getName(), file.getDirectory());
                                    } catch (ClientException _ignore) {
                                        _ignore.printStackTrace();
                                        throw _ignore;
                                    } finally {
                                        client.changeDirectory(site.getRemoteDir());
                                    }
                                    if (flag == 0)
                                        break transfer;
                                }

                                try {
                                    client.changeDirectory(remoteDir);
                                } catch (ClientException _ignore2) {
                                    client.makeDirectory(remoteDir);
                                    client.changeDirectory(remoteDir);
                                } finally {
                                    File source = new File(localPath);
                                    client.changeLocalDirectory(source.getParentFile());
                                    client.uploadFile(source.getName(), file.getDirectory());
                                    client.changeDirectory(site.getRemoteDir());
                                }
                            }
                            checkPause();
                            if (preserveTimestamps == 0) {
                                Date date = client.getLastModified(remotePath);
                                if (date != null) {
                                    new File(localPath).setLastModified(date.getTime());
                                }
                            }
                            transferred = true;
                            checkPause();
                            if (direction == 1) {
                                options.fire(new FileTransferredEvent(remotePath, new File(localPath).getAbsolutePath(), direction, workerIndex, client.getTransferState(), this.bytesOffset, bytesTotal, client));
                            }
                            if (direction == 0) {
                                options.fire(new FileTransferredEvent(localPath, remotePath, direction, workerIndex, client.getTransferState(), this.bytesOffset, bytesTotal, client));
                            }
                            continue;
                        } catch (ClientException _ignore) {
                            handled:
                            {
                                if (direction == 1 && _ignore.getMessage().trim().startsWith("")
                                        || direction == 0 && _ignore.getMessage().toLowerCase().indexOf(strings[3]) >= 0) {
                                    transferred = true;
                                    checkPause();
                                    if (flag == 0) {
                                        break handled;
                                    }
                                }
                                checkPause();
                                if (attempt >= maxRetries) {
                                    TransferException ex = new TransferException(strings[2] + attempt + strings[5] + name, _ignore);
                                    getThreadGroup().uncaughtException(this, ex);
                                    if (flag != 0) {
                                        attempt++;
                                    }
                                } else {
                                    attempt++;
                                }
                                try {
                                    client.disconnect();
                                } catch (Exception _ignore2) {
                                }
                            }
                            if (flag == 0) {
                                continue;
                            }
                        }
                        break;
                    }
                    if (flag == 0)
                        continue;
                    break;
                }
            }
            done = true;
        } catch (TransferException ex) {
            ex.printStackTrace();
            getThreadGroup().uncaughtException(this, ex);
        }

        try {
            client.disconnect();
        } catch (Exception _ignore) {
        }
    }

    private boolean isWithinLocalDir(File file) {
        try {
            String base = localDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void checkPause() throws TransferException {
        if (done && client != null) {
        }
        super.checkPause();
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            checkPause();
        } catch (TransferException _ignore) {
        }
    }

    public void visit(FinishEvent event) {
    }

    public void visit(SkipEvent e) {
    }

    public void visit(StartEvent event) {
    }

    public void visit(ErrorEvent2 e2) {
    }

    public void visit(WarningEvent e2) {
    }

    public void visit(ProgressEvent2 e2) {
    }

    public void visit(StatusEvent2 e2) {
    }

    public void visit(LogEvent logEvent) {
    }

    public void visit(StringEvent stringEvent) {
    }

    public void visit(ResumeEvent progressEvent) {
        bytesOffset = progressEvent.getBytesOffset();
        bytesTotal = progressEvent.getBytesTotal();
    }

    public void visit(ProgressEvent progressEvent) {
        bytesOffset = progressEvent.getStart();
        bytesTotal = progressEvent.getEnd();

    }

    public void visit(FileMoveEvent renameEvent) {
        if (renameEvent.getDirection() == 1) {
            FileEvent fileEvent = new FileEvent(renameEvent.getSource(), renameEvent.getTarget(), renameEvent.getLength(), renameEvent.getDate(), renameEvent.getDirection());
            options.fire(fileEvent);
            if (PausableThread.flowFlag == 0)
                return;
        }
        FileEvent fileEvent = new FileEvent(renameEvent.getTarget(), renameEvent.getSource(), renameEvent.getLength(), renameEvent.getDate(), renameEvent.getDirection());
        options.fire(fileEvent);
    }

    private static char[] toXoredChars(String corrupted) {
        char[] value = corrupted.toCharArray();

        if (value.length < 2) {
            char ch = (char) ((int) value[0] ^ 110);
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
                    m = 126;
                    break;
                case 1:
                    m = 79;
                    break;
                case 2:
                    m = 47;
                    break;
                case 3:
                    m = 67;
                    break;
                default:
                    m = 110;
            }
            char ch = (char) (corrupted[i] ^ m);
            corrupted[i] = ch;

        }
        return new String(corrupted).intern();
    }

}
