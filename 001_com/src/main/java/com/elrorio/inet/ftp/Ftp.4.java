package com.elrorio.inet.ftp;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private Vector items = new Vector();
    private FtpImplementation implementation;
    private File localDir;

    private static final String[] messages;

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, including sub-directories.
     * Preserve the timestamp of the local directory if <code>preserveDownloadTimestamp</code> is enabled.
     *
     * @param dirPath is a <code>String</code> representing the remote directory name
     *
     * @throws FtpException is thrown if error occurs
     */
    public synchronized void downloadDir(String dirPath)
        throws FtpException {

        String oldRemoteDir = getDir();
        int[] events = FtpEvent.getFlags();
        setDir(dirPath);

        File oldLocalDir = getLocalDir();
        try {
            String baseName = getBaseName(dirPath);
            if(!baseName.equals(messages[10])) {
                setLocalDir(makeLocalDir(baseName));
            }
            Enumeration list = getDirListing();

            while(list.hasMoreElements()) {
                if(events == null) {
                    if(implementation.interrupted()) {
                        break;
                    }
                }
                FtpFile f = (FtpFile) list.nextElement();
                if(events == null) {
                    if(f.isDirectory()) {
                        if(!isDotEntry(f)) {
                            downloadDir(f.getFilename());
                        }
                    } else {
                        download(f.getFilename());
                    }
                }

            }
        } catch(Throwable failure) {
            setDir(oldRemoteDir);
            setLocalDir(oldLocalDir);
            String filePath = oldLocalDir + File.separator + dirPath;
            try {
                if(!interrupted() && getPreserveDownloadTimestamp()) {
                    try {
                        if(!isConnected()) {
                            connect();
                            reset();
                        }
                        File f = new File(filePath);
                        f.setLastModified(getFileTimestamp(dirPath).getTime());

                        if(implementation.getDebug()) {
                            implementation.getDebugStream().println(messages[34] + f.getAbsolutePath() + messages[26]);
                        }
                    } catch(FtpException e1) {
                        if(implementation.getDebug()) {
                            implementation.getDebugStream().println(messages[34] + filePath + messages[5]);
                        }
                    }
                }
            } catch(Exception e2) {
                if(implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[12] + filePath + messages[5]);
                }
            }
            throw failure;
        }

        setDir(oldRemoteDir);
        setLocalDir(oldLocalDir);
        String filePath = oldLocalDir + File.separator + dirPath;
        try {
            boolean b = interrupted();
            if(b || !getPreserveDownloadTimestamp()) {
                return;
            }

            try {
                if(!isConnected()) {
                    connect();
                    reset();
                }
                File f = new File(filePath);
                f.setLastModified(getFileTimestamp(dirPath).getTime());

                if(implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[39] + f.getAbsolutePath() + messages[32]);
                }
            } catch(FtpException e1) {
                if(implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[34] + filePath + messages[5]);
                }
            }
        } catch(Exception e2) {
            if(implementation.getDebug()) {
                implementation.getDebugStream().println(messages[27] + filePath + messages[5]);
            }
        }
    }

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, and its subdirectories if recursive.
     * If an unexpected error occurs, it will reconnect the session and try again.
     *
     * @param dirPath is a <code>String</code> representing the remote directory name
     * @param retries number of times to retry if unexpected error occurs
     * @param recursive should subdirectories be downloaded
     *
     * @throws FtpException is thrown if error occurs
     */
    public synchronized void downloadDir(String dirPath, int retries, boolean recursive)
        throws FtpException {

        downloadDir(dirPath, retries, 0, recursive);

    }

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, and its subdirectories if recursive. If an unexpected error
     * occurs, it will reconnect the session and try again up to <code>retries</code> times
     *
     * @param dirPath is a <code>String</code> representing the remote directory
     * @param retries number of times to retry if unexpected error occurs
     * @param recursive should subdirectories be downloaded
     * @param threadCount number of threads to use for downloading
     * @throws FtpException is thrown if error occurs
     */
    public void downloadDir(String dirPath, int retries, boolean recursive, int threadCount)
            throws FtpException {

        downloadDir(dirPath, retries, 0, recursive, threadCount);
    }

    /**
     * Downloads the contents of remote directory <code>dirPath</code>, and its subdirectories if recursive. If an unexpected error
     * occurs, it will reconnect the session and try again up to <code>retries</code> times
     *
     * @param dirPath is a <code>String</code> representing the remote directory
     * @param retries number of times to retry if unexpected error occurs
     * @param retryInterval number of seconds between failed attempt and retry
     * @param recursive should subdirectories be downloaded
     * @param threadCount number of threads to use for downloading
     * @throws FtpException is thrown if error occurs
     */
    public synchronized void downloadDir(String dirPath, int retries, int retryInterval, boolean recursive, int threadCount)
        throws FtpException {

        int[] events = FtpEvent.getFlags();

        if(events == null) {
            if(threadCount == 0 || threadCount == 1) {
                // with no more than one thread this behaves like a regular downloadDir
                downloadDir(dirPath, retries, retryInterval, recursive);
                return;
            }
        }
        if(threadCount < 0) {
            throw new FtpException(messages[11]
                                   + threadCount
                                   + messages[36]);
        }

        String oldDir = getDir();
        setDir(dirPath);

        File oldLocalDir = getLocalDir();
        boolean attemptSuccess = false;
        String baseName = getBaseName(dirPath);
        if(!baseName.equals(messages[10])) {
            setLocalDir(makeLocalDir(baseName));
        }

        Vector files = getRemoteFileList(dirPath);

        // create local dir mirror of remote
        createLocalDirs(getRecursiveDirectories(dirPath), new File(dirPath));

        String originalRemoteDir = getDir();
        File originalLocalDir = getLocalDir();

        // checks for and performs the download of files in the thread pool
        for(int j = 0; j <= retries; j++) {
            if(events == null) {
                if(implementation.interrupted()) {
                    break;
                }
            }

            try {
                downloadInThreads(originalRemoteDir, originalLocalDir, recursive, files, threadCount);

                attemptSuccess = true;
            } catch(Exception ioe) {
                ioe.printStackTrace();

                // stop all the threads from retrieving files
                abortDownloadThreads();

                if(events == null) {
                    if(j >= retries) {
                        throw new FtpException(ioe.getMessage());
                    }
                }
                try {
                    if(events == null) {
                        if(j < retries) {
                            Thread.sleep(retryInterval * 1000);
                        }
                    }
                } catch(InterruptedException ie) {
                    // reconnect below regardless
                }
                disconnect();
                connect();
            }

            if(attemptSuccess) {
                setDir(oldDir);
                setLocalDir(oldLocalDir);

                if(events == null) {
                    break;
                }
            }
        }
    }

    private static final Logger logger;
}
