package com.elrorio.inet.ftp;

import com.elrorio.util.Directories;
import com.elrorio.util.filter.MatcherFactory;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final MatcherFactory logger;
    private File localDir;
    private FtpImplementation implementation;
    private Vector listeners;
    private Vector entries;
    private static final String[] messages;

    public synchronized void uploadDir(File path, String remoteDir) throws FtpException {

        FtpException afex = null;
        String dir = getDir();

        // Create a remote directory and cd into it.

        if (path.exists()) {
            try {
                // Failure is ignored because the folder may already exist; setDir below fails if
                // it is really missing.
                makeDir(path.getName());
            } catch(FtpException ex) {
                // ignore
            }
        } else {
            throw new FtpException(messages[9] + path.getAbsolutePath() + messages[ 2]);
        }

        setDir(path.getName());

        File olddir = getLocalDir();
        setLocalDir(path);
        // the debug messages differ between a completed listing and a failed one
        boolean completed = false;
        try {

            // upload file(s)
            Enumeration list = getLocalDirListing();
            // An interrupt ends the loop early and leaves completed false, which picks the debug
            // message.
            while (list.hasMoreElements() &&
                !implementation.interrupted()) {
                File cf = (File) list.nextElement();
                if (cf.isFile()) {
                    upload(remoteDir, cf);
                } else if (!isDotOrParent(cf)) {
                    // Subdirectories recurse; the dot and parent entries are skipped.
                    uploadDir(cf, remoteDir);
                }
            }
            completed = true;

        } catch(FtpException ex) {
            afex = ex;
        } finally {

            // Both directories are restored before the timestamp is set, so the name below
            // resolves in the parent folder and each recursive call hands back the caller's
            // directories.
            setDir(dir);
            setLocalDir(olddir);

            try {
                // Timestamp errors are only logged, so they never replace the upload failure
                // rethrown below.
                if (getPreserveUploadTimestamp() && !interrupted()) {
                    // The connection may have dropped during the upload, so reconnect and reset
                    // before setting the time.
                    if (!isConnected()) {
                        connect();
                        reset();
                    }

                    Date localDate = new Date(path.lastModified());
                    setFileTimestamp(path.getName(), localDate);

                    if (implementation.getDebug()) {
                        implementation.getDebugStream().println((completed ? messages
                            [16] : messages[36]) + path
                            .getName() + messages[11]
                            + localDate.toString() + "]");
                    }
                }
            } catch (Exception ex) {
                if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages
                        [36] + path
                        .getName() + (completed ? messages[20] : messages[27]));
                }
            }

            if (null != afex) {
                throw afex;
            }
        }
    }

    // upload files with number of retries
    public synchronized void uploadDir(File path, int retry, boolean overwrite) throws FtpException {
        uploadDir(path, retry, 0, overwrite, null);
    }

    // upload files with number of retries and x seconds delay in reconnects
    public synchronized void uploadDir(final File root, final int retry,
                                       final int sleepBetweenRetries, final boolean overwrite,
                                       final String remoteDirectory) throws FtpException {
        final String currentRemoteDir = getDir();

        final boolean exists = root.exists();
        if (!exists) {
            throw new FtpException(messages[ 21] + root.getAbsolutePath() + messages[ 32]);
        }

        boolean uploadedSuccessfully = false;

        try {
            makeDir(root.getName());
        } catch (final FtpException ignore) {
            /* Ignore */
        }

        setDir(root.getName());

        final File currentLocalDir = getLocalDir();
        setLocalDir(root);
        final Vector dirList = Directories.getDirList(root);

        final String remoteRootDirectory = getDir();
        // The directory tree is built once, before the retries, so retries only resend files.
        makeDirTree(Directories.getDirTree(root), root);

        // This allows retry + 1 attempts; for example, retry = 2 gives 3.
        for (int sendAttempts = 0; sendAttempts <= retry; sendAttempts++) {
            // Returns at once, without restoring either directory.
            if (implementation.interrupted()) {
                return;
            }
            try {
                uploadFiles(remoteRootDirectory, overwrite, remoteDirectory, dirList, root);
                uploadedSuccessfully = true;
            } catch (final Exception ex) {
                if (sendAttempts >= retry) {
                    throw new FtpException(ex.getMessage());
                }

                try {
                    // The delay is in seconds; 5 becomes 5000 ms.
                    Thread.sleep(sleepBetweenRetries * 1000);
                } catch (final InterruptedException ignore) {
                    /* Ignore */
                }

                // Reconnect so the next attempt starts on a fresh session.
                disconnect();
                connect();
            }

            if (uploadedSuccessfully) {
                setDir(currentRemoteDir);
                setLocalDir(currentLocalDir);
                return;
            }
        }
    }
}
