package com.elrorio.inet.ftp;
import com.elrorio.util.FileUtils;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final Logger logger;
    private File localDir;
    private FtpImplementation implementation;

    private Vector items = new Vector();
    private Vector pendingUploads;

    private static final String[] messages;

    /**
     * Uploads a directory to the server.
     * @param dir local directory to upload
     * @param remoteDir remote name passed on to {@link #upload(String, File)} for each file
     * @throws FtpException if unhandled error occurs
     */
    public synchronized void uploadDir(File dir, String remoteDir) throws FtpException {
        String workingDir = getDir();
        if (!dir.exists()) {
            throw new FtpException(messages[17] + dir.getAbsolutePath() + messages[1]);
        }
        try {
            // A failure here is ignored so that an already existing remote directory does not stop
            // the upload.
            makeDir(dir.getName());
        } catch (FtpException ex) {
        }
        setDir(dir.getName());
        File workDir = getLocalDir();
        setLocalDir(dir);
        // the debug messages differ depending on whether the listing was walked without error
        boolean completed = false;
        try {
            Enumeration listing = getLocalDirListing();
            while (listing.hasMoreElements() && !implementation.interrupted()) {
                File file = (File) listing.nextElement();
                if (file.isFile()) {
                    upload(remoteDir, file);
                } else if (!isDotFile(file)) {
                    uploadDir(file, remoteDir);
                }
            }
            completed = true;
        } finally {
            // Runs even after an exception or interrupt, so the caller gets back its remote and
            // local directories.
            setDir(workingDir);
            setLocalDir(workDir);
            try {
                if (getPreserveUploadTimestamp() && !interrupted()) {
                    // The connection may have dropped during the upload, so it is reopened before
                    // setting the timestamp.
                    if (!isConnected()) {
                        connect();
                        reset();
                    }
                    Date time = new Date(dir.lastModified());
                    // The working directory is already restored, so the directory name resolves in
                    // the parent.
                    setFileTimestamp(dir.getName(), time);
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println((completed ? messages[23] : messages[38]) + dir.getName() + messages[3] + time.toString() + "]");
                    }

                }
            } catch (Exception e) {
                // Timestamp errors are only logged and never replace an exception thrown by the
                // upload.
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[38] + dir.getName() + (completed ? messages[24] : messages[5]));
                }
            }
        }
    }

    public synchronized void uploadDir(File localDir, int numAttempts, boolean overwrite) throws FtpException {
        uploadDir(localDir, numAttempts, 0, overwrite, null);
    }

    public synchronized void uploadDir(File localDir, int numAttempts, int timeoutBetweenAttempts, boolean overwrite, String fileMask) throws FtpException {
        String workingDir = getDir();
        boolean isOk = false;
        String targetDir;
        if (!localDir.exists()) {
            throw new FtpException(messages[29] + localDir.getAbsolutePath() + messages[22]);
        }
            try {
                makeDir(localDir.getName());
            } catch (FtpException ex) {
            }
            setDir(localDir.getName());
            File currentDir = getLocalDir();
            setLocalDir(localDir);
            Vector dirs = FileUtils.listDirectories(localDir);
            // Captured once so every retry, even after reconnecting, uploads into the same remote
            // directory.
            targetDir = getDir();

            createRemoteDirs(FileUtils.listSubdirectories(localDir), localDir);

            int attempt = 0;
            // Runs up to numAttempts + 1 times; for example, 2 gives three tries.
            while (attempt <= numAttempts) {
                if (implementation.interrupted()) {
                    return;
                }
                try {
                    uploadFiles(targetDir, overwrite, fileMask, dirs, localDir);
                    isOk = true;
                    break;
                } catch (Exception ex) {
                    if (attempt >= numAttempts) {
                        throw new FtpException(ex.getMessage());
                    }

                    try {
                        // The delay is in seconds; 5 sleeps 5000 ms.
                        Thread.sleep(timeoutBetweenAttempts * 1000);
                    } catch (InterruptedException intEx) {
                    }
                    disconnect();
                    connect();
                }

                ++attempt;
            }

            // Directories are restored only on success; after an interrupt or exception both stay
            // inside localDir.
            if (isOk) {
                setDir(workingDir);
                setLocalDir(currentDir);
            }


    }


}
