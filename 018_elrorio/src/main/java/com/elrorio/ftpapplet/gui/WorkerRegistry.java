package com.elrorio.ftpapplet.gui;

import com.elrorio.aQ;
import com.elrorio.aR;
import com.elrorio.aS;
import com.elrorio.aT;
import com.elrorio.aU;
import com.elrorio.aV;
import com.elrorio.aW;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.a7;
import com.elrorio.filetransfer.a8;
import com.elrorio.filetransfer.ar;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JTable;

/**
 * Manager for all active transfers in queues. Acts as link between queues, contextual popup menu and file transfer events.
 * Manipulates data in queues to reflect state of transfers.
 */
public class WorkerRegistry implements aT, ar {

    AppContext               appContext    = null;

    private TransferTableModel transferModel = null;

    private TransferTableModel progressModel = null;

    private TransferTableModel pendingModel  = null;

    private TransferPopupMenu  popupMenu     = null;

    LoopFlags                loopFlags        = null;

    private TransferTableModel table         = null;

    private Set<TransferListener> listeners    = new CopyOnWriteArraySet<TransferListener>();

    private List<LoopFlags> pendingUploads = Collections.synchronizedList(new ArrayList<LoopFlags>());

    public WorkerRegistry(AppContext appContext, TransferTableModel transferModel, TransferTableModel progressModel,
                          TransferTableModel pendingModel) {
        this.appContext = appContext;
        this.transferModel = transferModel;
        this.progressModel = progressModel;
        this.pendingModel = pendingModel;
    }

    public void queuePending() {
        int flag = LoopFlags.loopFlag();
        List<LoopFlags> itemsRemoved = table.takePending();
        if (!itemsRemoved.isEmpty()) {
            pendingUploads.addAll(itemsRemoved);
            TransferNotice notice = new TransferNotice(this, loopFlags);
            for (Object itemsRemovedObj : listeners) {
                TransferListener listener = (TransferListener)itemsRemovedObj;
                listener.onItemAdded(notice);
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    public void addListener(TransferListener listener) {
        listeners.add(listener);
    }

    public void startSelected() {
        int flag = LoopFlags.loopFlag();
        if (loopFlags.getState() == LoopFlags.STATE_QUEUED) {
            pendingUploads.add(loopFlags);
            TransferNotice notice = new TransferNotice(this, loopFlags);
            for (Object listener1 : listeners) {
                TransferListener listener = (TransferListener)listener1;
                listener.onItemRemoved(notice);
                if (flag != 0) {
                    break;
                }
            }
        }
        loopFlags.setState(LoopFlags.STATE_ACTIVE);
    }

    public void clearQueue() {
        int flag = LoopFlags.getCurrentMode();
        if (table.getValueAt(0, -1) instanceof TransferProgress) {
            table.removeFinished();
            if (flag != 0) {
                return;
            }
        }
        table.clear();
    }

    public void removeSelected() {
        table.removeItem(loopFlags);
    }

    public void showPopupMenu(MouseEvent e) {
        selectRow(e);
        popupMenu.setStartItem(false);
        popupMenu.setResumeItem(false);
        int flag1 = LoopFlags.getCurrentMode();
        popupMenu.setDeleteItem(false);
        popupMenu.setStopItem(false);
        popupMenu.setRefreshItem(false);
        popupMenu.setRetryItem(false);
        selection: {
            if (loopFlags != null) {
                if (loopFlags.getState() == LoopFlags.STATE_ACTIVE || loopFlags.getState() == LoopFlags.STATE_COMPLETE) {
                    popupMenu.setResumeItem(true);
                    popupMenu.setDeleteItem(true);
                    if (flag1 != 0) {
                        break selection;
                    }
                }
                if (loopFlags instanceof FileItem) {
                    popupMenu.setDeleteItem(true);
                    if (flag1 == 0) {
                        popupMenu.setStartItem(true);
                    }
                } else {
                    popupMenu.setStartItem(true);
                }
            }
        }
        QueueSummary summary = table.summarize();
        if (summary.getPendingCount() > 0) {
            popupMenu.setRetryItem(true);
        }
        if (summary.getFinishedCount() > 0) {
            popupMenu.setStopItem(true);
        }
        if (summary.getPendingCount() > 0 || summary.getActiveCount() > 0) {
            popupMenu.setRefreshItem(true);
        }
        popupMenu.updateItemLabels(summary.isRunning());
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
        if (Message.isFlagClear()) {
            flag1++;
            LoopFlags.setCurrentMode(flag1);
        }
    }

    public void removeListener(TransferListener listener) {
        listeners.remove(listener);
    }

    public void resumeSelected(boolean active) {
        loopFlags.setState(LoopFlags.STATE_QUEUED);
        new ResumeWorker(this, active).execute();
    }

    public void retrySelected(boolean move) {
        List<LoopFlags> items = table.takeActive();
        new RetryWorker(this, items, move).execute();
    }

    public void setPopupMenu(TransferPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    private String joinPath(String first, String second) {
        if (first.endsWith(second)) {
            return first;
        } else {
            return first + "/" + second;
        }
    }

    private void selectRow(MouseEvent e) {
        JTable dataTable = (JTable)e.getSource();
        int flag = LoopFlags.getCurrentMode();
        table = (TransferTableModel)dataTable.getModel();
        int rowIndex = dataTable.rowAtPoint(e.getPoint());
        if (rowIndex < 0) {
            loopFlags = null;
            if (flag != 0) {
                return;
            }
        }
        loopFlags = (LoopFlags)table.getValueAt(rowIndex, -1);
        dataTable.clearSelection();
        dataTable.setRowSelectionInterval(rowIndex, rowIndex);
    }

    @Override
    public void a(aQ event) {}

    /**
     * Converts transfer events into data for the table model.
     */
    @Override
    public void a(aV event) {
        SimpleTransferProgress progress;
        if (event.e() == 0) {
            progress = new SimpleTransferProgress(event.a(), event.b(), LoopFlags.MODE_UPLOAD, event.d(), event.c());
        } else {
            progress = new SimpleTransferProgress(event.b(), event.a(), LoopFlags.MODE_DOWNLOAD, event.d(), event.c());
        }
        transferModel.addOrUpdate(progress);
    }

    @Override
    public void a(aW event) {
        LoopFlags item;
        if (event.d() == 0) {
            item = new LoopFlags(event.a(), event.b(), LoopFlags.MODE_UPLOAD);
        } else {
            item = new LoopFlags(event.b(), event.a(), LoopFlags.MODE_DOWNLOAD);
        }
        LoopFlags key = transferModel.removeItem(item);
        FileItem completed = new FileItem(key);
        progressModel.addOrUpdate(completed);
    }

    @Override
    public void a(aR event) {}

    @Override
    public void a(aS event) {}

    @Override
    public void a(aU event) {}

    @Override
    public void progress(FileTransferProgressEvent event) {
        if (!event.getFilename().endsWith("/")) {
            CopiedTransferProgress item = new CopiedTransferProgress(event.getLocalFilePath(), joinPath(event.getAbsolutePath(), event.getFilename()),
                    (event.getMode() == 0) ? LoopFlags.MODE_UPLOAD : LoopFlags.MODE_DOWNLOAD, event.getTotalBytes(),
                    event.getBytes());
            pendingModel.removeItem(item);
            transferModel.addOrUpdate(item);
        }
    }

    @Override
    public void connected(FileTransferConnectedEvent event) {}

    @Override
    public void disconnected(FileTransferDisconnectedEvent event) {}

    /**
     * Converts file transfer events into data for the table models.
     */
    @Override
    public void upload(FileTransferUploadEvent event) {
        int flag = LoopFlags.getCurrentMode();
        if (!event.getFilename().endsWith("/")) {
            LoopFlags item = new LoopFlags(event.getLocalPath(), joinPath(event.getPath(), event.getFilename()), LoopFlags.MODE_UPLOAD);
            if (pendingUploads.remove(item)) {
                item.setState(LoopFlags.STATE_ACTIVE);
                transferModel.addOrUpdate(item);
                if (flag != 0) {
                    return;
                }
            }
            pendingModel.removeItem(item);
            LoopFlags key = transferModel.removeItem(item);
            FileItem completed = new FileItem(key);
            progressModel.addOrUpdate(completed);
        }
    }

    @Override
    public void download(FileTransferDownloadEvent event) {
        int flag = LoopFlags.getCurrentMode();
        if (!event.getFilename().endsWith("/")) {
            LoopFlags item = new LoopFlags(event.getLocalPath(), joinPath(event.getPath(), event.getFilename()), LoopFlags.MODE_DOWNLOAD);
            if (pendingUploads.remove(item)) {
                item.setState(LoopFlags.STATE_ACTIVE);
                transferModel.addOrUpdate(item);
                if (flag != 0) {
                    return;
                }
            }
            pendingModel.removeItem(item);
            LoopFlags key = transferModel.removeItem(item);
            FileItem completed = new FileItem(key);
            progressModel.addOrUpdate(completed);
        }
    }

    @Override
    public void commandSent(FileTransferCommandEvent event) {}

    @Override
    public void responseReceived(FileTransferResponseEvent event) {}

    @Override
    public void deleteDir(FileTransferDeleteDirEvent event) {}

    @Override
    public void deleteFile(FileTransferDeleteFileEvent event) {}

    @Override
    public void renameFile(FileTransferRenameFileEvent event) {}

    @Override
    public void createDir(FileTransferCreateDirEvent event) {}

    @Override
    public void changeDir(FileTransferChangeDirEvent event) {}

    @Override
    public void sslHandshakeCompleted(a8 event) {}

    @Override
    public void a(a7 event) {
        TransferSummary summary = new TransferSummary(
                event.c_3(),
                joinPath(event.b_3(), event.a()),
                (event.d() == 0L) ? LoopFlags.MODE_UPLOAD : LoopFlags.MODE_DOWNLOAD
        );
        transferModel.removeItem(summary);
        pendingModel.addOrUpdate(summary);
    }
}
