package com.elrorio.inet.ftp;

import com.elrorio.util.logging.Logger;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Client for the File Transfer Protocol.
 */
public class Ftp implements AutoCloseable {
    private static final Logger logger;
    private static final String[] messages;
    private FtpImplementation implementation;

    private File localDir;

    private Vector entries;

    /**
     * Download all files found in <code>remoteDir</code> and its
     * subdirectories to <code>localDir</code>.
     *
     * @param remoteDir directory on remote host to be recursively
     *                  downloaded.
     */
    public synchronized void downloadDir(String remoteDir) throws FtpException {
        // Saved so both exits can restore the caller's remote and local directories.
        String cwd = getDir();

        setDir(remoteDir);
        File lcd = getLocalDir();
        try {
            String dirname = lastPathSegment(remoteDir);
            // When the last segment equals messages[5], files go into the current local directory.
            // Otherwise a subdirectory with that name is created and made current.
            if (!dirname.equals(messages[5])) {
                setLocalDir(makeLocalDir(dirname));
            }
            Enumeration e = getDirListing();
            FtpFile file;
            while (e.hasMoreElements()) {
                if (implementation.interrupted()) {
                    break;
                }
                file = (FtpFile) e.nextElement();
                // Entries whose names resolve outside the current local directory, or to the
                // directory itself, are skipped so a listing cannot write elsewhere. With debug
                // on, only the name is printed.
                if (!isWithinLocalDir(file.getFilename())) {
                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println(file.getFilename());
                    }
                    continue;
                }
                if (!file.isDirectory()) {
                    download(file.getFilename());
                } else if (!isDotEntry(file)) {
                    // Each recursive call restores the remote and local directories before it
                    // returns, so this loop continues in the directory it started in.
                    downloadDir(file.getFilename());
                }
            }
        } catch (Throwable t) {
            // Directories are restored before the timestamp step so that it runs from the parent
            // on both the failure and success paths.
            setDir(cwd);
            setLocalDir(lcd);

            // For example, local "/tmp/out" and remoteDir "pub" give "/tmp/out/pub".
            String path = lcd + File.separator + remoteDir;

            // copy the remote directory's timestamp onto the local one when requested
            try {
                if (!interrupted() && getPreserveDownloadTimestamp()) {
                    try {
                        // The connection may have dropped during the walk; it is reopened and
                        // reset so the timestamp can still be read.
                        if (!isConnected()) {
                            connect();
                            reset();
                        }
                        File dir = new File(path);
                        dir.setLastModified(getFileTimestamp(remoteDir).getTime());
                        if (implementation.getDebug()) {
                            implementation.getDebugStream().println(messages[33] + dir.getAbsolutePath() + messages[32]);
                        }
                    } catch (FtpException ex) {
                        if (implementation.getDebug()) {
                            implementation.getDebugStream().println(messages[33] + path + messages[30]);
                        }
                    }
                }
            } catch (Exception ex) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[13] + path + messages[30]);
                }
            }
            // Timestamp errors are only logged above, so the original failure is always the one
            // that reaches the caller.
            throw t;
        }

        setDir(cwd);
        setLocalDir(lcd);

        String path = lcd + File.separator + remoteDir;

        // copy the remote directory's timestamp onto the local one when requested
        try {
            if (interrupted() || !getPreserveDownloadTimestamp()) {
                return;
            }
            try {
                if (!isConnected()) {
                    connect();
                    reset();
                }
                File dir = new File(path);
                dir.setLastModified(getFileTimestamp(remoteDir).getTime());
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[25] + dir.getAbsolutePath() + messages[17]);
                }
            } catch (FtpException ex) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[33] + path + messages[31]);
                }
            }
        } catch (Exception ex) {
            if (implementation.getDebug()) {
                implementation.getDebugStream().println(messages[7] + path + messages[30]);
            }
        }
    }

    private boolean isWithinLocalDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = getLocalDir();
            // A null local directory falls back to the process working directory.
            java.nio.file.Path basePath = (base == null ? new File("") : base).getAbsoluteFile().toPath().normalize();
            java.nio.file.Path target = new File(basePath.toFile(), name).getAbsoluteFile().toPath().normalize();
            // Both paths are normalized first, so "sub/../../x" is rejected like "../x", and "."
            // is rejected because it equals the base.
            return target.startsWith(basePath) && !target.equals(basePath);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * @param remoteDir    directory to download on the remote host.
     * @param attempts     maximum number of attempts.
     * @param overwriteAll whether or not localhost files should be
     *                     overwritten.
     */
    public synchronized void downloadDir(String remoteDir, int attempts, boolean overwriteAll) throws FtpException {
        downloadDir(remoteDir, attempts, 0, overwriteAll);
    }

    /**
     * @param overwriteAll determines whether local files should be
     *                     overwritten.
     * @param threads      number of threads to spawn.
     */
    public void downloadDir(String remoteDir, int attempts, boolean overwriteAll, int threads) throws FtpException {
        downloadDir(remoteDir, attempts, 0, overwriteAll, threads);
    }

    /**
     * Download all files found in <code>remoteDir</code> and its
     * subdirectories to <code>localDir</code>.
     *
     * @param remoteDir directory on remote host to be recursively
     *                  downloaded.
     * @param attempts  number of attempts before FtpException is thrown.
     * @param wait      time to wait between disconnect, attempts, and
     *                  reconnect, in seconds.
     * @param threads   number of threads to spawn; 0 or 1 downloads
     *                  without extra threads.
     */
    public synchronized void downloadDir(String remoteDir, int attempts, int wait, boolean overwriteAll, int threads) throws FtpException {
        if (threads == 0 || threads == 1) {
            downloadDir(remoteDir, attempts, wait, overwriteAll);
            return;
        }
        // Zero and one were handled above, so only negative counts reach this check.
        if (threads < 0) {
            throw new FtpException(messages[9] + threads + messages[29]);
        }
        String cwd = getDir();
        setDir(remoteDir);
        File lcd = getLocalDir();
        boolean dirReset = false;
        String dirname = lastPathSegment(remoteDir);
        if (!dirname.equals(messages[37])) {
            setLocalDir(makeLocalDir(dirname));
        }
        Vector files = getRemoteFileList(remoteDir);
        // The full file list and every local subdirectory exist before any thread starts.
        makeLocalDirectories(listSubdirectories(remoteDir), new File(remoteDir));
        String newCwd = getDir();
        File newLcd = getLocalDir();
        // Runs attempts + 1 times, so attempts = 2 allows up to three tries.
        for (int i = 0; i <= attempts; i++) {
            if (implementation.interrupted()) {
                return;
            }
            try {
                downloadInThreads(newCwd, newLcd, overwriteAll, files, threads);
                dirReset = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Before a retry, running threads are aborted, the loop waits wait seconds (5
                // gives 5000 ms), and then reconnects.
                abortDownloadThreads();
                if (i >= attempts) {
                    throw new FtpException(e.getMessage());
                }
                try {
                    if (i < attempts)
                        Thread.sleep(wait * 1000);
                } catch (InterruptedException ie) {
                }
                disconnect();
                connect();
            }
            if (dirReset) {
                setDir(cwd);
                setLocalDir(lcd);
                return;
            }
        }
    }
}
