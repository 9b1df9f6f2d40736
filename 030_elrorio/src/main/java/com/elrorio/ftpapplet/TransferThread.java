package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.RemoteTransfer;

import java.util.Vector;

public class TransferThread extends Thread {
    private AppContext controller;
    private int[] selectedRows;
    private Vector processedItems;
    private FileTableModel tableModel;
    private static final String[] decodedStrings;

    static {
        String[] encoded = {"", "", "", "", ""};
        String as[] = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++) {
            char c[] = encoded[n].toCharArray();
            int l;
            for(int a = 0; a < c.length; a++) {
                char c1 = c[a];
                switch(a % 5) {
                    case 0:
                        l = 124;
                        break;
                    case 1:
                        l = 104;
                        break;
                    case 2:
                        l = 123;
                        break;
                    case 3:
                        l = 4;
                        break;
                    default:
                        l = 29;
                        break;
                }
                c[a] = (char)(c1 ^ l);
            }
            as[n] = new String(c).intern();
        }
        decodedStrings = as;
    }

    public TransferThread(final AppContext parent, FileTableModel tableModel, int[] selectedRows)
    {
        controller = parent;
        this.selectedRows = selectedRows;
        this.tableModel = tableModel;
        processedItems = new Vector();
    }

    @Override
    public void run()
    {
        boolean error = false;
        controller.disableTransferActions();

        int fileCount = 0;
        int folderCount = 0;

        for(int i = 0; i < selectedRows.length; i++)
        {
            int selectedRow = selectedRows[i];
            FileEntry fe = (FileEntry)tableModel.getValueAt(selectedRow, 1);

            String fName = fe.getName();
            int type = fe.getType();

            if(fName.equals(decodedStrings[4]))
                continue;
            try
            {
                if(type == 1)
                {
                    if(!controller.isFtps())
                        controller.getTransfer().deleteDirectory(fName, true);
                    else if(controller.isRemoteMode())
                        ((RemoteTransfer)controller.getTransfer()).deleteDirectory(fName);
                    else
                        controller.getTransfer().deleteDirectory(fName, true);
                    processedItems.addElement(fe);
                    folderCount++;
                }
                else
                {
                    if(!controller.isFtps())
                        controller.getTransfer().deleteFile(fName);
                    else if(controller.isRemoteMode())
                        ((RemoteTransfer)controller.getTransfer()).deleteFile(fName);
                    else
                        controller.getTransfer().deleteFile(fName);
                    processedItems.addElement(fe);
                    fileCount++;
                }
            }
            catch(Exception e1)
            {
                error = true;
                controller.logMessage(decodedStrings[2] + fName + decodedStrings[3]);
                try
                {
                    // still connected: go on with the next entry
                    boolean res = controller.getTransfer().isConnected();
                    if(res)
                        continue;
                    sleep(controller.getRetryDelay());
                    boolean tres = controller.retryTransfer();
                    if(!tres)
                        break;
                }
                catch(Exception exception1) { }
            }
        }

        if(controller.getCache() != null)
            controller.getCache().remove(controller.getRemoteParentPanel().getText().trim());
        controller.updateRemoteList(true);
        if(!error)
            controller.showTransferComplete();
        else
            controller.showMessage(controller.translate(decodedStrings[0]), controller.translate(decodedStrings[1]));
        controller.refreshRemoteList();
    }
}
