package com.elrorio.concurrent;

import com.elrorio.CollectionUtils;
import com.elrorio.FileItem;
import com.elrorio.event.ProgressEvent;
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
import com.elrorio.transfer.FileTransferClient;
import com.elrorio.transfer.Site;
import com.elrorio.transfer.TransferException;
import com.elrorio.util.FileSearch;
import com.elrorio.util.Parameters;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class FileTransferWorker extends InterruptibleThread implements FileTransferListener {

    Site site = null;

    File localFile = null;

    int index = -1;

    WorkerGroup queue = null;

    FileTransfer transfer = null;

    int maxRetries;

    private int direction;

    int errorPolicy = -1;

    String asciiFilter = null;

    int preserveTimestamp;

    FileTransferClient listener = null;

    long remoteSize = 0;

    long remoteTime = 0;
    
    String remotePath = null;
    
    String localPath = null;
    
    public FileTransferWorker(WorkerGroup queue, int index, int direction, FileTransferClient listener, Site site, File localFile) throws FileTransferException {
        super(queue, strings[2] + (index + 1));
        this.queue = queue;
        this.index = index;
        this.direction = direction;
        boolean w = isDebugEnabled();
        this.site = site;
        this.localFile = localFile;
        transfer = site.getFileTransfer();
        transfer.setPassive(listener.isActive());
        transfer.addFileTransferListener(this);
        errorPolicy = listener.getLogLevel();
        maxRetries = listener.getRetries();
        if (listener.getPassword() != null && listener.getPassword().trim().length() > 0) {
        	asciiFilter = listener.getPassword();
        }
        preserveTimestamp = listener.getMode();
        this.listener = listener;
        if (w) {
            Parameters.setFlag(Parameters.getFlag());
        }
    }

    @Override
    public void run() {
        boolean b = isDebugDisabled();
        try {
            Set<String> dirs = new HashSet<>();
            if (transfer != null) {
                FileItem item;
                while ((item = (FileItem) queue.takePending()) != null) {
                    checkInterrupted();
                    String fileName = item.getPath();
                    remotePath = CollectionUtils.stripMarkers(site.getRemoteDir() + fileName);
                    localPath = CollectionUtils.stripMarkers(localFile + fileName);
                    if (!b) {
                        return;
                    }
                    boolean done = false;
                    for (int i = 1; !done && i < maxRetries && !Thread.currentThread().isInterrupted();) {
                        try {
                            checkInterrupted();
                            if (!transfer.isConnected()) {
                                transfer.connect();
                            }
                            // gestione ascii
                            boolean ascii = false;
                            if (asciiFilter != null) {
                                try {
                                    if (item.matches(asciiFilter)) {
                                        transfer.setAscii();
                                        ascii = true;
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                            }
                            if (!ascii) {
                                transfer.setAuto(false);
                                switch (errorPolicy) {
                                    case 0:
                                        transfer.setAuto(true);
                                        break;
                                    case 1:
                                        transfer.setAscii();
                                        break;
                                    case 2:
                                    default:
                                        transfer.setBinary();
                                        break;
                                }
                            }
                            checkInterrupted();
                            // direction 1 downloads, any other value uploads
                            if (direction == 1) {
                                File targetDir = null;
                                try {
                                    targetDir = new File(localPath);
                                    FileSearch.makeDirs(targetDir.getParentFile());
                                } catch (Exception e) {
                                	e.printStackTrace();
                                }
                                
                                try {
                                    if (targetDir != null) {
                                        transfer.setLocalDir(targetDir.getParentFile());
                                    	transfer.download(targetDir.getName(), remotePath);
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                            } else {
                                // gestione directory
                                String rootDir = CollectionUtils.stripMarkers(site.getRemoteDir() +  "" + item.getDirectory());
                                if (transfer instanceof SftpFileTransfer) { // sftp
                                    try {
                                        try {
                                            if (!transfer.exists(rootDir)) {
                                                listener.log(index + strings[3] + rootDir);
                                                transfer.makeDirRecursive(rootDir);
                                            }
                                        } catch (Exception e) {
                                            throw passThrough(e);
                                        }
                                        listener.log(index +  strings[1] + CollectionUtils.stripMarkers(site.getRemoteDir() +  "" + item.getDirectory()));
                                        transfer.setDir(rootDir);                                   
                                        File localFile = new File(localPath);
                                        transfer.setLocalDir(localFile.getParentFile());
                                        transfer.upload(localFile.getName(), item.getRemoteName());
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        transfer.setDir(site.getRemoteDir());
                                    }
                                } else {
                                    try {
                                        try {
                                            if (!isCovered(rootDir, dirs, transfer instanceof AmazonS3FileTransfer)) {
                                                if (!transfer.exists(rootDir)) {
                                                    transfer.makeDirRecursive(rootDir);
                                                }
                                                dirs.add(rootDir);
                                            }
                                        } catch (Exception e) {
                                            throw passThrough(e);
                                        }
                                        transfer.setDir(rootDir);
                                        File localFile = new File(localPath);
                                        transfer.setLocalDir(localFile.getParentFile());
                                        transfer.upload(localFile.getName(), item.getRemoteName());
                                    } catch (FileTransferException e) {
                                        e.printStackTrace();
                                        throw e;
                                    } finally {
                                        transfer.setDir(site.getRemoteDir());
                                    }
                                }
                            }
                            checkInterrupted();
                            // preserve time stamp
                            if (preserveTimestamp == 0) {
                                Date d = transfer.getFileTimestamp(remotePath);
                                try {
                                    if (d != null) {
                                        FileSearch.setLastModified(new File(localPath), d.getTime());
                                    }
                                } catch (Exception e) {
                                    throw passThrough(e);
                                }
                            }
                            done = true;
                            try {
                                checkInterrupted();
                                if (direction == 1) {
                                    listener.fireTransferEvent(new TransferEvent(remotePath, new File(localPath).getAbsolutePath(),
                                            direction, index, transfer.getMode(), remoteSize, remoteTime, transfer));
                                }
                            } catch (Exception e) {
                                throw passThrough(e);
                            }
                            try {
                                if (direction == 0) {
                                    listener.fireTransferEvent(new TransferEvent(localPath, remotePath,
                                            direction, index, transfer.getMode(), remoteSize, remoteTime, transfer));
                                }
                            } catch (Exception e) {
                                throw passThrough(e);
                            }
                        } catch (FileTransferException e1) {
                            try {
                                if (direction == 1 && e1.getMessage().trim().startsWith("")) {
                                    done = true;
                                    checkInterrupted();
                                    continue;
                                }
                                if (direction == 0 && e1.getMessage().toLowerCase().indexOf(strings[5]) >= 0) {
                                    done = true;
                                    checkInterrupted();
                                    continue;
                                }
                                checkInterrupted();
                                if (i >= maxRetries) {
                                    getThreadGroup().uncaughtException(this, 
                                            new TransferException(strings[4] + i + strings[0] + fileName, e1));
                                } else {
                                    i++;
                                }
                            } catch (Exception e) {
                                throw passThrough(e);
                            }
                            try {
                                transfer.disconnect();
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
            }
            interrupted = true;
        } catch (Throwable t) {
            t.printStackTrace();
            getThreadGroup().uncaughtException(this, t);
        } finally {
            if (transfer != null) {
                transfer.removeFileTransferListener(this);
                try {
                    transfer.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void checkInterrupted() throws TransferException {
        if (interrupted && transfer != null) {
        }
        super.checkInterrupted();
    }

    private boolean isCovered(String path, Set<String> dirs, boolean isAmazon) {
    	final boolean print = isDebugEnabled();
        if (dirs.contains(path)) {
            return true;
        }
        if (!isAmazon) {
            boolean covered = false;
            for (String dir : dirs) {
                covered = dir.startsWith(path);
                if (print || covered) {
                    return covered;
                }
            }
            if (!print) {
                return covered;
            }
        }
        return print;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            checkInterrupted();
        } catch (TransferException e) {
        }
    }

    @Override
    public void connected(FileTransferConnectedEvent e) {
    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent e) {
    }

    @Override
    public void upload(FileTransferUploadEvent e) {
        remoteSize = e.getSize();
        remoteTime = e.getTime();
    }

    @Override
    public void download(FileTransferDownloadEvent e) {
        remoteSize = e.getSize();
        remoteTime = e.getTime();
    }

    @Override
    public void progress(FileTransferProgressEvent e) {
        final boolean print = isDebugEnabled();
    	if (e.getMode() == 1) {
            listener.fireProgressEvent(new ProgressEvent(
                remotePath, localPath, // String source; String destination; 
                e.getBytes(), e.getTotalBytes(), e.getMode()));
            if (!print) {
                return;
            }
        } 
        listener.fireProgressEvent(new ProgressEvent(
                localPath, remotePath, // String source; String destination; 
                e.getBytes(), e.getTotalBytes(), e.getMode()));
    }

    @Override
    public void commandSent(FileTransferCommandEvent e) {
    } 

    @Override
    public void responseReceived(FileTransferResponseEvent e) {
    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent e) {
    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent e) {
    }

    @Override
    public void renameFile(FileTransferRenameFileEvent e) {
    }

    @Override
    public void createDir(FileTransferCreateDirEvent e) {
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent e) {
    }

    @Override
    public void sslHandshakeCompleted(FileTransferSslHandshakeEvent e) {
    }

    private static Exception passThrough(Exception x) {
        return x;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 7;
        int pos = -1;
        int key = 93;
        boolean last = false;
        // two encoded blocks, each split into length-prefixed chunks
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (last) {
                break;
            }
            last = true;
            data = "";
            length = data.length();
            chunk = 22;
            pos = -1;
            key = 94;
        }
        strings = decoded;
    }

}
