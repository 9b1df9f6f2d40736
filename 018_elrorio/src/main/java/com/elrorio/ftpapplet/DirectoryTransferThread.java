package com.elrorio.ftpapplet;

import java.util.Enumeration;
import java.util.Vector;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;

public class DirectoryTransferThread extends Thread {
    //-----------------------------------------------------------------------
    // Variables
    //-----------------------------------------------------------------------
    private FileTransfer  client  = null;
    private AppContext    applet  = null;
    private long          delay   = 0;
    private Vector        files   = null;
    private String        targetDir = "";
    private boolean       running = false;
    private boolean       sortFiles   = false;
    private boolean       ignoreErrors= false;

    //-----------------------------------------------------------------------
    // Construction
    //-----------------------------------------------------------------------
    public DirectoryTransferThread(
      FileTransfer  client,
      AppContext    applet,
      Vector        files
    ) {
        this.client   = client;
        this.applet   = applet;
        this.files    = files;
    } //DirectoryTransferThread


    //-----------------------------------------------------------------------
    // run
    //-----------------------------------------------------------------------
    @Override
    public void run() {
        transfer();
    } //run


    //-----------------------------------------------------------------------
    // transfer
    //-----------------------------------------------------------------------
    protected void transfer() {
        running = true;

        try {
            if (!applet.getFileTransfer().isConnected()) {
                applet.reconnect();
                client  = applet.getFileTransfer();
            }

            //get list of remote files
            Vector allRemoteFiles = null;
            Enumeration resp  = client.r();
            allRemoteFiles = new Vector();
            if (resp != null) {
                while (resp.hasMoreElements()) {
                    allRemoteFiles.add(resp.nextElement());
                }
            }

            //split the files to transfer into several lists, and have transfer
            //threads compare them against the list of remote files
            int filesTransferred= this.files.size();
            int threadCount     = applet.getThreadCount();
            Vector lists          = new Vector();
            for (int i=0; i<threadCount; i++) {
                lists.add(new Vector());
            }
            int listIndex = 0;
            for (int x=0; x<filesTransferred; x++) {
                if (listIndex>=lists.size()) {
                    listIndex = 0;
                }
                Vector list = (Vector)lists.get(listIndex);
                list.add(files.get(x));
                lists.setElementAt(list, listIndex++);
            }

            //create an array of threads for transfer
            Vector threads  = new Vector();
            TransferWorker2 thd   = null;
            for (int i=0; i<lists.size(); i++) {
                Vector list = (Vector)lists.get(i);
                if (list.size()!=0) {
                    thd = new TransferWorker2(
                             list,
                             allRemoteFiles,
                             applet,
                             sortFiles,
                             ignoreErrors
                          );
                    thd.setDelay(delay);
                    threads.add(thd);
                }
            }

            //perform the transfers
            for (int i=0; i<threads.size(); i++) {
                thd = (TransferWorker2)threads.get(i);
                thd.start();
            }

            //wait for all threads to have finished
            for (int i=0; i<threads.size(); i++) {
                thd = (TransferWorker2)threads.get(i);
                if (thd.isRunning()) {
                    try {
                        Thread.sleep(1000L);
                        i--;
                    } catch (Exception e) {
                    }
                }
            }

            //end transfer
            if (!this.targetDir.equals("")) {
                client.setDir(this.targetDir);
            }

            if(applet.getActiveTransfers()!=null){
              applet.getActiveTransfers().remove(applet.getHostField().getText().trim());
            }

            applet.onTransferComplete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
        }
    } //transfer


    public void setDelay(long delay) {
        this.delay = delay;
    }


    //-----------------------------------------------------------------------
    // changeDirectory
    //-----------------------------------------------------------------------
    public void changeDirectory(String dir, String targetDir)
      throws FileTransferException {
        client.setDir(dir);
        this.targetDir = targetDir;
    } //changeDirectory


    //-----------------------------------------------------------------------
    // isRunning
    //-----------------------------------------------------------------------
    public boolean isRunning() {
        return running;
    } //isRunning


    //-----------------------------------------------------------------------
    // setSortFiles
    //-----------------------------------------------------------------------
    public void setSortFiles(boolean sortFiles) {
        this.sortFiles  = sortFiles;
    } //setSortFiles


    //-----------------------------------------------------------------------
    // setIgnoreErrors
    //-----------------------------------------------------------------------
    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors   = ignoreErrors;
    } //setIgnoreErrors
} //DirectoryTransferThread
