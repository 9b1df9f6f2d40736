package com.elrorio.inet.ftp;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * Class used to download files from (and upload files to) an FTP server.
 */
public class Ftp implements AutoCloseable {

    private static final Logger logger;

    private File localDir;
    private FtpFileParser fileParser;
    private FtpImplementation implementation;

    private Vector items = new Vector();

    private static final String[] messages;

    /**
     * Downloads a file.
     *
     * @param localFileName  the name of the local file
     * @param remoteFileName the name of the remote file
     * @return the File object representing the local downloaded file
     * @throws com.elrorio.inet.ftp.FtpException if there is an error while downloading the file
     */
    public synchronized File download(String localFileName, String remoteFileName) throws FtpException {
        boolean errored = false;
        // true only when the transfer returned normally; that path logs with its own messages
        boolean completed = false;
        File localFile = new File(getLocalDir(), localFileName);
        makeParentDirs(localFile);
        OutputStream out = openOutputStream(localFile);
        implementation.setTargetPath(localFile.getAbsolutePath());
        // Captured before the transfer so a reconnect below can return to the same remote
        // directory.
        String originalDir = getCurrentDirectory();
        try {
            try {
                download(out, remoteFileName);
            } catch (FtpException e) {
                errored = true;
                throw e;
            }
            completed = true;
        } finally {
            // Cleared in finally so the target path never outlives this call.
            implementation.setTargetPath(null);
            closeQuietly(out);
            // Runs after an FtpException-free exit, including other exceptions, where completed is
            // still false. Skipped when timestamp preservation is off or the transfer was
            // interrupted.
            if (!errored && getPreserveDownloadTimestamp() && !implementation.interrupted()) {
                // reconnect if the connection was lost and return to the original remote directory
                if (!implementation.isConnected()) {
                    implementation.connect();
                    implementation.reset();
                    implementation.setDir(originalDir);
                }
                // A false result from setLastModified is only logged and never raises an error.
                boolean fileTimeProcessed = localFile.setLastModified(getFileTimestamp(remoteFileName).getTime());
                if (fileTimeProcessed && implementation.getDebug()) {
                    implementation.getDebugStream().println((completed ? messages[9] : messages[35]) + localFile.getAbsolutePath() + messages[3] + new Date(localFile.lastModified()) + "]");
                } else if (implementation.getDebug()) {
                    implementation.getDebugStream().println(messages[35] + localFile.getAbsolutePath() + (completed ? messages[28] : messages[33]));
                }
            }
            // On an FtpException the local file is deleted only if nothing was written to it, so a
            // partial download stays on disk.
            if (errored && (localFile.length() == 0)) {
                localFile.delete();
            }
        }
        return localFile;
    }

    private String getCurrentDirectory() {
        try {
            return getDir();
        } catch (Exception e) {
            // Falls back to "." if the directory cannot be read.
            return ".";
        }
    }

    /**
     * Downloads a file.
     *
     * @param fileName the name of the file
     * @return the File object representing the downloaded file
     * @throws com.elrorio.inet.ftp.FtpException if there is an error while downloading the file
     */
    public synchronized File download(String fileName)
            throws FtpException {
        // The remote name is reused as the local name, resolved against the local directory.
        return download(fileName, fileName);
    }

}
