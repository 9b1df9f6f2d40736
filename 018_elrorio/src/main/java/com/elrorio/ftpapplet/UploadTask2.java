package com.elrorio.ftpapplet;

import com.elrorio.util.Strings;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferFileEvent;
import com.elrorio.ftpapplet.gui.LoopFlags;
import com.elrorio.ftpapplet.gui.StatusEvent;
import com.elrorio.ftpapplet.gui.TransferListener;

import java.io.File;

class UploadTask2 implements Runnable, TransferListener {

    UploadTask2(UploadTask uploadTask, FileTransfer uploader) {
        this.uploadTask = uploadTask;
        cancelled = false;
        current = null;
        this.uploader = uploader;
    }

    @Override
    public void run() {
        int mode = TransferItem.activeCount;
        boolean uploadedAtLeastOne = true;
        do {
            if (cancelled || (current = (LoopFlags) uploadTask.queue.poll()) == null) {
                break;
            }
            String localFilename = current.getLocalPath();
            String remotePath = current.getRemotePath();
            File file = new File(localFilename);
            String remoteDir = (new File(remotePath)).getParent();
            try {
                uploader.ensureConnected();
                if (remoteDir != null && !remoteDir.isEmpty()) {
                    uploader.setDir(remoteDir.replace("\\", "/"));
                    if (mode != 0) {
                        uploader.setDir("/");
                    }
                } else {
                    uploader.setDir("/");
                }
                String filename = file.getName();
                if (Strings.hasText(uploadTask.session.getFileNameSuffix())) {
                    filename = filename + uploadTask.session.getFileNameSuffix();
                }
                try {
                    uploader.upload(file, filename);
                } catch (Exception ex) {
                    if (!uploader.isInterrupted()) {
                        uploadedAtLeastOne = false;
                        throw ex;
                    }
                }
            } catch (Exception ex) {
                if (!uploader.isInterrupted()) {
                    uploadTask.running = true;
                    if (uploadedAtLeastOne) {
                        uploadTask.registry.fireTransferFailed(new FileTransferFileEvent(uploader, file.getName(), remoteDir, current.getLocalPath(), 0));
                    }
                    uploadedAtLeastOne = true;
                }
                ex.printStackTrace();
            } finally {
                ProgressTracker.update(uploadTask.session, uploader.isInterrupted(), uploadTask.running);
            }
            if (mode != 0) {
                break;
            }
        } while (true);
        try {
            uploader.disconnect();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onItemAdded(StatusEvent statusevent) {
        try {
            cancelled = true;
            uploader.interrupt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemRemoved(StatusEvent statusevent) {
        LoopFlags flags = statusevent.getState();
        if (current != null && current.equals(flags)) {
            try {
                uploader.interrupt();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    final UploadTask uploadTask;

    private FileTransfer uploader;

    private boolean cancelled;

    private LoopFlags current;
}
