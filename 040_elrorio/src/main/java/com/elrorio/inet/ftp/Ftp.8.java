package com.elrorio.inet.ftp;

import com.elrorio.util.FileDeleter;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final Logger logger;
    private File localDir;
    private FtpFileParser fileParser;   //instance for file parsing
    private FtpImplementation implementation;
    private Vector entries;
    private Vector itemList; // The list of Upload threads
    private HashMap<String, FtpUploadItem> uploadItems; // fileName - FtpUploadItem
    private static final String[] messages;

    public synchronized void uploadDir(File file, int i, boolean flag, String s, int j)
            throws FtpException {
        uploadDir(file, i, 0, flag, s, j);
    }

    public synchronized void uploadDir(File file, int i, int retryDelay, boolean flag, String s, int j)
            throws FtpException {
        // Counts of 0 or 1 use the five-argument uploadDir instead of threads.
        if(j == 0 || j == 1) {
            uploadDir(file, i, retryDelay, flag, s);
            return;
        }
        if(j < 0)
            throw new FtpException((new StringBuffer(String.valueOf(messages[38])))
                    .append(j).append(messages[19]).toString());
        String existingRemote = getDir();
        if(!file.exists())
            throw new FtpException((new StringBuffer(String.valueOf(messages[12])))
                    .append(file.getAbsolutePath()).append(messages[14]).toString());
        try {
            // A failing makeDir is ignored so an existing remote directory is reused.
            makeDir(file.getName());
        } catch (FtpException ignored) {
        }
        setDir(file.getName());
        File existingLocal = getLocalDir();
        setLocalDir(file);
        Vector files = FileDeleter.listFiles(file);
        String localRoot = getDir();
        boolean flag1 = false;
        // Remote subdirectories are made before any thread starts.
        makeDirectories(FileDeleter.listDirectories(file), file);
        // Makes up to i + 1 attempts; i = 2 gives three. A failed attempt cancels all threads,
        // waits retryDelay seconds, then reconnects. The last failure is rethrown.
        for(int k = 0; k <= i; k++) {
            if(implementation.interrupted())
                return;
            try {
                uploadInThreads(localRoot, flag, s, files, file, j);
                flag1 = true;
            } catch(Exception e) {
                e.printStackTrace();
                abortUploadThreads();
                if(k >= i)
                    throw new FtpException(e.getMessage());
                try {
                    Thread.sleep(retryDelay * 1000);
                } catch(InterruptedException ignored) {
                }
                disconnect();
                connect();
            }
            // The previous remote and local directories are restored only after a successful
            // attempt.
            if(flag1) {
                setDir(existingRemote);
                setLocalDir(existingLocal);
                return;
            }
        }
    }

    //Uploads files into N threads. FtpUploadItem.class - new thread helper
    private void uploadInThreads(String s, boolean flag, String s1, Vector vector, File file, int i)
            throws FtpException, IOException {
        itemList.clear();
        uploadItems.clear();
        int fileNumber = vector.size();
        int j = i;
        Vector threadFileList = new Vector();
        for(int k = 0; k < j; k++)
            threadFileList.add(new Vector());
        // distribute the files round-robin over the thread lists
        for(int threadNumber = 0, k = 0; threadNumber < fileNumber; threadNumber++) {
            if(k >= threadFileList.size())
                k = 0;
            Vector vector1 = (Vector) threadFileList.get(k);
            vector1.add(vector.get(threadNumber));
            threadFileList.setElementAt(vector1, k++);
        }

        Vector filesForThread;
        FtpUploadItem threadWork;
        for(int l = 0; l < threadFileList.size(); l++) {
            filesForThread = (Vector) threadFileList.get(l);
            // Empty lists start no thread, so fewer threads than j run when there are fewer files
            // than j.
            if(filesForThread.size() != 0) {
                threadWork = new FtpUploadItem(this, s1, filesForThread, s, file, flag);
                itemList.add(threadWork);
                for(int i1 = 0; i1 < filesForThread.size(); i1++)
                    uploadItems.put(filesForThread.get(i1).toString(), threadWork);
            }
        }
        for(int l1 = 0; l1 < itemList.size(); l1++)
            ((FtpUploadItem) itemList.get(l1)).start();
        boolean flag1 = false;
        String errorMessage = null;
        // wait on each thread while it is still connected
        for(int k1 = 0; k1 < itemList.size(); k1++) {
            FtpUploadItem thread = (FtpUploadItem) itemList.get(k1);
            if(thread.error()) {
                flag1 = true;
                errorMessage = thread.getErrorMessage();
            }
            // An interrupt cancels every thread and stops waiting.
            if(interrupted()) {
                abortUploadThreads();
                break;
            }
            if(thread.getConnected()) {
                try {
                    Thread.sleep(100L);
                } catch(Exception ignored) { }
                k1--;
            }
        }
        if(flag1)
            throw new FtpException(errorMessage);
        else
            return;
    }

    public void abortUploadThread(String s) {
        // s must be a file entry of the current threaded upload.
        FtpUploadItem item = uploadItems.get(s);
        item.interruptTransfer();
    }

    public void abortUploadThreads() {
        for(int i = 0; i < itemList.size(); i++)
            ((FtpUploadItem) itemList.get(i)).cancelTransfer();
    }

    private void uploadFiles(String s, boolean flag, String s1, Vector vector, File file)
            throws FtpException, IOException {
        // Consumes the vector: each entry is removed once handled, and the loop ends when it is
        // empty.
        while(vector.size() > 0) {
            if(implementation.interrupted())
                return;
            setDir(s);
            String absolutePath = (String)vector.elementAt(0);
            File fileTrans = new File(absolutePath);
            String relPath = FileDeleter.getRelativePath(file, fileTrans);
            if(relPath == null || relPath.equals(""))
                relPath = s;
            else
                makeDirTree(relPath);
            if(fileTrans.isFile()) {
                upload(s1, fileTrans);
                // Only non-empty files are checksummed, and only when flag is set and the server
                // supports the feature. A mismatch throws.
                if(fileTrans.length() > 0L && flag && isFeatureSupported(messages[15]))
                {
                    String path = getDir();
                    // Adds a separator, so "/home" becomes "/home/".
                    if(!path.endsWith("/") && !path.endsWith("\\"))
                        path = (new StringBuffer(String.valueOf(path))).append("/").toString();
                    boolean flag2 = checksum(fileTrans, (new StringBuffer(String.valueOf(path)))
                            .append(fileTrans.getName()).toString());
                    if(!flag2)
                        throw new FtpException(messages[10]);
                }
            }
            vector.remove(absolutePath);
        }
    }

    public synchronized String uploadUnique(String s)
            throws FtpException {
        // Defaults the flag to true.
        return uploadUnique(s, true);
    }

    public synchronized String uploadUnique(String s, boolean flag)
            throws FtpException {
        return uploadUnique(new File(s), flag);
    }

    public synchronized String uploadUnique(File file)
            throws FtpException {
        return uploadUnique(file, true);
    }
}
