package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferApi;
import com.elrorio.filetransfer.FileTransferException;

import java.util.Enumeration;
import java.util.Vector;

public class ListingThread extends Thread {

    private boolean cancelled = false;
    private FileTransferApi client;
    private FtpAppletController applet;
    private Vector files;
    private long resumeOffset = 0;
    private String targetDir = "";
    private boolean running = false;
    private boolean binaryMode = false;
    private TransferMode mode = TransferMode.DEFAULT;
    private Object lock = new Object();

    public ListingThread(
            FileTransferApi client,
            FtpAppletController applet,
            Vector files) {
        this.client = client;
        this.applet = applet;
        this.files = files;
    }

    @Override
    public void run() {
        listAndTransfer();
    }

    public void cancel() {
        cancelled = true;
    }

    protected void listAndTransfer() {
        Enumeration listing = null;
        boolean bypass = FtpAppletController.bypass;
        running = true;
        cancelled = false;
        Vector fileList = null;
        try {
            applet.showStatus(
                    applet.translate(keys[2]));
            try {
                listing = client.list();
            } catch (FileTransferException fe) {
                applet.getConnectionHandler().log(keys[1]);
                applet.getConnectionHandler().log(fe.getMessage());
                if (applet.retryTransfer()) {
                    applet.getConnectionHandler().log(keys[0]);
                    listing = client.list();
                }
            }
            fileList = new Vector();
            if (!bypass && listing != null) {

                while (listing.hasMoreElements()) {
                    fileList.add(listing.nextElement());
                    if (bypass)
                        break;
                }
            }
            int transferFileCnt = files.size();
            int threadCnt = applet.getThreadCount();
            Vector bins = new Vector();
            int i = 0;
            while (!bypass && i < threadCnt) {
                bins.add(new Vector());
                i++;
            }
            int listpos = 0;
            int current = 0;
            while (!bypass && current < transferFileCnt) {
                if (listpos >= bins.size())
                    listpos = 0;
                Vector bin = (Vector)bins.get(listpos);
                bin.add(files.get(current));
                bins.setElementAt(bin, listpos++);
                current++;
                if (bypass)
                    break;
            }
            Vector workers = new Vector();
            int idx = 0;
            while (!bypass && idx < bins.size()) {
                int size = ((Vector) bins.get(idx)).size();
                if (size != 0) {
                    TransferWorker worker = new TransferWorker(((Vector) bins.get(idx)), fileList, applet, binaryMode);
                    worker.setResumeOffset(resumeOffset);
                    workers.add(worker);
                }
                idx++;
            }
            int j = 0;
            while (!bypass && j < workers.size()) {
                ((TransferWorker) workers.get(j)).start();
                j++;
            }
            j = 0;
            while (!bypass && j < workers.size()) {
                boolean b = ((TransferWorker) workers.get(j)).isBusy();
                if (b) {
                    try {
                        sleep(100L);
                        j--;
                    } catch (Exception e) {
                    }
                }
                j++;
                if (bypass)
                    break;
            }
            if (!bypass) {
                boolean flag = targetDir.equals("");
                if (!flag)
                    client.changeDirectory(targetDir);
            }
            if (!bypass && applet.getCache() != null)
                applet.getCache().remove(applet.getRemoteParentPanel().getText().trim());
            if (!bypass && !applet.isConnected())
                return;
            applet.refreshRemoteList();
        } catch (Exception e) {
            e.printStackTrace();
            cancelled = true;
        } finally {
            applet.getConnectionHandler().finish();
            this.running = false;
        }
    }

    public void setResumeOffset(long resumeOffset) {
        this.resumeOffset = resumeOffset;
    }

    public void changeDirectory(String path, String populateFileList) throws FileTransferException {
        client.changeDirectory(path);
        targetDir = populateFileList;
    }

    public boolean isRunning() {
        return running;
    }

    public void setBinaryMode(boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    private static final String[] keys = new String[]{decode(""), decode(""), decode("")};

    // Reverses the XOR encoding applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
