package com.elrorio.inet.ftp;
import com.elrorio.util.PathUtils;
import com.elrorio.util.logging.Logger;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final Logger LOGGER;

    private static final String[] messages;

    private FtpImplementation implementation;

    private File localDir;

    private Vector items = new Vector();

    private HashMap<String, FtpDownloadItem> downloadItemsByPath;

    /**
     * Splits the files round-robin over numberThreads buckets and runs one FtpDownloadItem per
     * non-empty bucket. For example, 5 files on 2 threads give [0,2,4] and [1,3], and 2 files on 4
     * threads start only 2 items.
     */
    private void downloadInThreads(String containingDir, File localRoot, boolean inPlace, Vector remoteFiles, int numberThreads) throws IOException, FtpException {
        items.clear();
        downloadItemsByPath.clear();
        int rfCount = remoteFiles.size();

        Vector buckets = new Vector();
        for (int i = 0; i < numberThreads; i++) {
            buckets.add(new Vector());
        }

        // spread the remote files round-robin over the buckets
        int n = 0;
        for (int i = 0; i < rfCount; i++) {
            if (n >= buckets.size()) {
                n = 0;
            }
            Vector x = (Vector) buckets.get(n);
            x.add(remoteFiles.get(i));
            buckets.setElementAt(x, n);
            n++;
        }

        for (int ind = 0; ind < buckets.size(); ind++) {
            Vector x = (Vector) buckets.get(ind);
            if (x.size() == 0) {
                continue;
            }
            FtpDownloadItem di = new FtpDownloadItem(this, this, x, inPlace, containingDir, localDir);
            items.add(di);
            for (int rfile = 0; rfile < x.size(); rfile++) {
                // Lets abortDownloadThread find the item for a file by its path string. A
                // duplicate path maps to the item added last.
                downloadItemsByPath.put(x.get(rfile).toString(), di);
            }
        }

        for (int ind = 0; ind < items.size(); ind++) {
            FtpDownloadItem current = (FtpDownloadItem) items.get(ind);
            current.start();
        }

        boolean error = false;
        String message = null;
        // If several items fail, the message of the last one checked is the one thrown.
        for (int ind = 0; ind < items.size(); ind++) {
            FtpDownloadItem current = (FtpDownloadItem) items.get(ind);
            if (current.error()) {
                error = true;
                message = current.getErrorMessage();
            }
            if (interrupted()) {
                abortDownloadThreads();
                break;
            }
            boolean connected = current.getConnected();
            // still transferring: wait and check the same item again
            if (connected) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                ;
                // Re-checks the same item, so the loop ends only when every item has disconnected
                // or an interrupt cancels them all.
                ind--;
            }
        }
        if (error) {
            throw new FtpException(message);
        }
        return;
    }

    /**
     * The key must be the path string of a file passed to the most recent threaded download.
     */
    public void abortDownloadThread(String key) {
        FtpDownloadItem executable = (FtpDownloadItem) downloadItemsByPath.get(key);
        executable.interruptTransfer();

    }

    public void abortDownloadThreads() {
        for (int ind = 0; ind < items.size(); ind++) {
            FtpDownloadItem current = (FtpDownloadItem) items.get(ind);
            current.cancelTransfer();
        }
    }

    /**
     * Makes numberTries + 1 attempts. For example, numberTries=2 and triesDelay=3 gives up to 3
     * attempts with 3000 ms pauses. The start and local directories are restored only on success.
     */
    public synchronized void downloadDir(String remoteRootPath, int numberTries, int triesDelay, boolean download) throws FtpException {
        String startDir = getDir();
        setDir(remoteRootPath);
        File localDirRestore = getLocalDir();
        String basePullName = getBaseName(remoteRootPath);
        if (!basePullName.equals(messages[31])) {
            File subRootLocal = makeLocalDir(basePullName);
            setLocalDir(subRootLocal);
        }
        // The list is built once. Entries are removed as they finish, so a retry resumes with the
        // files that remain.
        Vector dirEntries = getRemoteFileList(remoteRootPath);
        Vector dirPaths = getRecursiveDirectories(remoteRootPath);
        createLocalDirs(dirPaths, new File(remoteRootPath));
        String remotePath = getDir();
        File localPath = getLocalDir();
        boolean downloaded = false;
        for (int i = 0; i <= numberTries; i++) {
            if (implementation.interrupted()) {
                return;
            }
            try {
                downloadEntries(remotePath, localPath, download, dirEntries);
                downloaded = true;
            } catch (Exception e) {
                if (i >= numberTries) {
                    throw new FtpException(e.getMessage());
                } else {
                    try {
                        if (i < numberTries) {
                            Thread.sleep(triesDelay * 1000);
                        }
                    } catch (InterruptedException ie2) {
                    }
                }
                // Reconnects before the next attempt. The final failure throws before reaching
                // this point.
                disconnect();
                connect();
            }

            if (downloaded) {
                setDir(startDir);
                setLocalDir(localDirRestore);
                return;
            }
        }
    }

    private void downloadEntries(String remotePath, File localPath, boolean download, Vector remoteEntries) throws IOException, FtpException {
        File f1 = new File(remotePath);
        // An entry is removed only after its download and check succeed, so a failing entry stays
        // at the front for the retry.
        while (remoteEntries.size() > 0) {
            if (implementation.interrupted()) {
                break;
            }
            String filePath = (String) remoteEntries.elementAt(0);
            // Resets both directories, since the previous entry may have moved into a
            // subdirectory.
            setDir(remotePath);
            setLocalDir(localPath);

            File f2 = new File(filePath);
            String remoteSubDirectoryName = PathUtils.relativePath(f1, f2);

            if (null != remoteSubDirectoryName) {
                if (!remoteSubDirectoryName.equals("")) {
                    // Rejects subpaths such as "../x" that would resolve outside localPath.
                    if (!isWithin(localPath, new File(localPath, remoteSubDirectoryName))) {
                        throw new FtpException("Invalid remote path: " + filePath);
                    }
                    setDir(remoteSubDirectoryName);
                    File lDir = makeLocalDir(remoteSubDirectoryName);
                    setLocalDir(lDir);
                }
            }

            String fileName = f2.getName();
            if (!isWithin(getLocalDir(), new File(getLocalDir(), fileName))) {
                throw new FtpException("Invalid remote file name: " + filePath);
            }
            download(fileName);

            File file = new File(getLocalDir() + "/" + f2.getName());
            // Verification needs a non-empty local file, the download flag, and support for the
            // feature in messages[2].
            if (file.length() > 0) {
                boolean shouldVerify = download;
                if (shouldVerify) {
                    shouldVerify = isFeatureSupported(messages[2]);
                }
                if (shouldVerify) {
                    String rdir = getDir();
                    // "/pub" and "a.txt" become "/pub/a.txt".
                    if (!rdir.endsWith("/") && !rdir.endsWith("\\")) {
                        rdir = rdir + "/";
                    }
                    String rfile = rdir + f2.getName();
                    boolean checkResult = checksum(file, rfile);
                    if (!checkResult) {
                        throw new FtpException(messages[37]);
                    }
                }
            }

            remoteEntries.remove(0);

        }
    }

    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops "/data/foo2" from counting as inside "/data/foo". Canonical
        // paths resolve ".." first.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public void interrupt() {
        implementation.interrupt();
    }

    public boolean interrupted() {
        return implementation.interrupted();
    }

    public synchronized String issueCommand(String command) throws FtpException {
        return implementation.issueCommand(command);
    }

    public synchronized String issueCommandCheck(String command) throws FtpException {
        return implementation.issueCommandCheck(command);
    }

    public synchronized void login() throws FtpException {
        implementation.login();
    }

    public synchronized void makeDir(String remoteDirectory) throws FtpException {
        implementation.makeDir(remoteDirectory);
    }

    public synchronized void makeDirRecursive(String remoteDir) throws FtpException {
        // If d="/home" and remoteDir="/home/a/b", the segments are "a" and "b". Each is entered,
        // or created when entering fails. A failure leaves the directory where it stopped.
        String d = getDir();
        if (remoteDir.indexOf(d) == 0) {
            remoteDir = remoteDir.substring(d.length());
        }

        StringTokenizer tokenizer = new StringTokenizer(remoteDir, "/");
        while (tokenizer.hasMoreElements()) {
            String dir = (String) tokenizer.nextElement();
            try {
                setDir(dir);
            } catch (FtpException e) {
                try {
                    makeDir(dir);
                    setDir(dir);

                } catch (FtpException ftpe) {
                    throw ftpe;
                }
            }
        }
        setDir(d);
    }

    /**
     * Relative to the current local directory. The File is returned even if mkdir fails.
     */
    public synchronized File makeLocalDir(String localDirectory) {
        File dir = new File(getLocalDir(), localDirectory);
        makeParentDirs(dir);

        if (dir.exists()) {
            return dir;
        }
        dir.mkdir();
        return dir;
    }

}
