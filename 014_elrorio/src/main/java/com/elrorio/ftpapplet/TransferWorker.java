package com.elrorio.ftpapplet;

import java.util.Vector;

import com.elrorio.filetransfer.ExtendedFileTransfer;

public class TransferWorker extends Thread {

    private AppContext client;
    private int[] rows;
    private Vector processed;
    private FileTableModel table;

    public TransferWorker(AppContext client, FileTableModel model, int[] rows) {
        this.client = client;
        this.rows = rows;
        this.table = model;
        processed = new Vector();
    }

    public void run() {
        boolean error = false;
        client.prepareTransfer();
        int fileCount = 0;
        int dirCount = 0;
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            FileEntry entry = (FileEntry) table.getValueAt(row, 1);
            String fileName = entry.getName();
            int type = entry.getKind();
            if (fileName.equals("")) {
                continue;
            }
            try {
                if (type == 1) {
                    if (client.isConnected()) {
                        if (client.isBusy()) ((ExtendedFileTransfer) client.getTransferClient()).transferDirectoryDirect(fileName);
                        else client.getTransferClient().transferDirectory(fileName, true);
                    } else {
                        client.getTransferClient().transferDirectory(fileName, true);
                    }
                    processed.addElement(entry);
                    dirCount++;
                    continue;
                }
                if (!client.isConnected() || !client.isBusy()) client.getTransferClient().transferFile(fileName);
                else ((ExtendedFileTransfer) client.getTransferClient()).transferFileDirect(fileName);
                processed.addElement(entry);
                fileCount++;
            } catch (Exception ex) {
                error = true;
                client.logError("" + fileName + "");
                try {
                    // on a lost session wait, try to reconnect and stop when that fails
                    if (!client.getTransferClient().isSessionOpen()) {
                        sleep(client.getRetryDelay());
                        if (!client.retryConnection()) {
                            break;
                        }
                    }
                } catch (Exception ife) {
                }
            }
        }  // end of the for
        if (client.getTransferList() != null) {
            client.getTransferList().remove(client.getPathField().getText().trim());
        }
        client.setTransferring(true);
        if (!error) {
            client.onTransferComplete();
        } else {
            client.showMessage(client.getMessage(""),
                    client.getMessage(""));
        }
        client.finishTransfers();
    }

}
