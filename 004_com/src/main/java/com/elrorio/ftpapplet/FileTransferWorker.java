package com.elrorio.ftpapplet;


import java.io.File;

class FileTransferWorker implements Runnable, PanelListener {

    private com.elrorio.filetransfer.FileTransfer t;

    private boolean stopping;
    
    private TransferItem currentItem;
    
    final RecursiveTransferTask task;
    
    private FileTransferWorker(RecursiveTransferTask tasz, com.elrorio.filetransfer.FileTransfer ft) {
        this.task = tasz;
        this.stopping = false;
        this.currentItem = null;
        this.t = ft;
    }

    @Override
    public void run() {
        boolean c = AppContext.sharedFlag;
        File file = null;
        boolean c2 = true;
        while (!stopping && ((currentItem = task.pendingQueue.poll()) != null)) {
            file = new File(currentItem.getLocalPath());
            String targetPath = new File(currentItem.getRemotePath()).getParent();
            try {
                t.reset();
                if ((targetPath != null) && (!targetPath.isEmpty())) {
                    t.setDir(targetPath.replace("\\", "/"));
                    if (c) {
                        t.setDir("/");
                    }
                } else {
                    t.setDir("/");
                }
                String filename = file.getName();
                if (com.elrorio.util.StringUtil.isNotBlank(task.collectFiles.getSuffix())) {
                    filename += task.collectFiles.getSuffix();
                }
                try {
                    t.upload(file, filename);
                } catch (Exception e) {
                    if (!t.interrupted()) {
                        c2 = false;
                        throw e;
                    }
                }
            } catch (Exception e2) {
                if (!t.interrupted()) {
                    task.aborted = true;
                    if (c2) {
                        task.connectionPool.a(new com.elrorio.filetransfer.wd(t, file.getName(), targetPath, currentItem.getLocalPath(), 0));
                        if (c) c2 = true;
                    } else {
                        c2 = true;
                    }
                }
                e2.printStackTrace();
            } finally {
                OperationTracker.finishOperation(task.collectFiles, t.interrupted(), task.aborted);
            }
            if (c) break;
        }
        try {
            t.disconnect();
        } catch (Exception ex) {
        }
    }

    @Override
    public void itemAdded(EntryEvent e) {
        try {
            stopping  = true;
            t.interrupt();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void itemRemoved(EntryEvent e) {
        TransferItem item = e.getInfo();        
        if (currentItem.equals(item)) {
            try {
                t.interrupt();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /* synthetic */FileTransferWorker(RecursiveTransferTask rttz, com.elrorio.filetransfer.FileTransfer ftz,
            ErrorDialogRunnable edrz) {
        this(rttz, ftz);
    }
}
