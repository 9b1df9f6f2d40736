package com.elrorio.inet.ftp;

import com.elrorio.util.Directories;
import com.elrorio.util.filter.MatcherFactory;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class Ftp implements AutoCloseable {

    private static final MatcherFactory logger;

    private File localDir;
    private FtpImplementation implementation;

    private Vector entries;
    private HashMap<String, FtpDownloadItem> downloadItems;
    private static final String[] STRINGS;

    private void startDownloads(String remoteDir,
                                File localDirectory,
                                boolean recursive,
                                Vector remoteFiles,
                                int threadCount)
            throws IOException, FtpException {
        entries.clear();

        String errorMessage;
        boolean error;
        downloadItems.clear();

        int fileCount = remoteFiles.size();
        int threadIndex = 0;
        int threadLimit = threadCount;

        Vector remoteDirTree = new Vector();
        for (int i = 0; i < threadLimit; i++) {
            remoteDirTree.add(new Vector());
        }

        // Spread the files over the threads in turn
        for (int i = 0; i < fileCount; i++) {
            // Round-robin split. For example, 5 files and 2 threads give thread 0 files 0, 2 and
            // 4, and thread 1 files 1 and 3.
            if (threadIndex >= remoteDirTree.size()) {
                threadIndex = 0;
            }
            Vector dir = (Vector) remoteDirTree.get(threadIndex);
            dir.add(remoteFiles.get(i));
            remoteDirTree.setElementAt(dir, threadIndex++);
        }

        for (int k = 0; k < remoteDirTree.size(); k++) {
            Vector currentDirectory = (Vector) remoteDirTree.get(k);

            // Empty groups get no download item, so fewer items than threadCount start when there
            // are fewer files than threads.
            if (currentDirectory.size() != 0) {
                FtpDownloadItem entry = new FtpDownloadItem(this,
                        currentDirectory,
                        recursive,
                        remoteDir,
                        localDir);

                entries.add(entry);

                for (int j = 0; j < currentDirectory.size(); j++) {
                    // Keyed by file name. A duplicate name maps to the item created last.
                    downloadItems.put(currentDirectory.get(j).toString(), entry);
                }
            }
        }

        for (int i = 0; i < entries.size(); i++) {
            ((FtpDownloadItem) entries.get(i)).start();
        }

        error = false;
        errorMessage = null;
        // Wait for each download thread until it is no longer connected
        for (int i = 0; i < entries.size(); i++) {
            FtpDownloadItem entry = (FtpDownloadItem) entries.get(i);
            if (entry.error()) {
                error = true;
                errorMessage = entry.getErrorMessage();
            }
            if (interrupted()) {
                abortDownloadThreads();
                break;
            }
            if (entry.getConnected()) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
                // Stepping back re-checks the same entry every 100 ms until it disconnects, so
                // only one download is waited on at a time. Its error is re-read on each pass, and
                // the last failing entry's message is the one thrown.
                i--;
            }
        }

        if (error) {
            throw new FtpException(errorMessage);
        }
    }

    public void abortDownloadThread(String fileName) {
        // The name must be one registered by the latest startDownloads. Otherwise get returns null
        // and the call fails.
        FtpDownloadItem entry = downloadItems.get(fileName);
        entry.interruptTransfer();
    }

    public void abortDownloadThreads() {
        for (int i = 0; i < entries.size(); i++) {
            FtpDownloadItem entry = (FtpDownloadItem) entries.get(i);
            entry.cancelTransfer();
        }
    }

    public synchronized void downloadDir(String dirPath,
                                         int retryAttempts,
                                         int retryInterval,
                                         boolean recursive)
            throws FtpException {
        String workDir = getDir();
        setDir(dirPath);
        File workLocalDir = getLocalDir();

        String baseName = baseName(dirPath);
        if (!baseName.equals(STRINGS[4])) {
            File rootDirectory = makeLocalDir(baseName);
            setLocalDir(rootDirectory);
        }

        Vector remoteFiles = getRemoteFileList(dirPath);
        Vector allDirTrees = listDirectoriesRecursive(dirPath);
        makeLocalDirTree(allDirTrees, new File(dirPath));

        String currentRemoteDir = getDir();
        File currentLocalDir = getLocalDir();

        // Runs retryAttempts + 1 times in total. The final failure is rethrown as an FtpException.
        for (int i = 0; i <= retryAttempts; i++) {
            boolean success = false;

            // Returns without restoring the original remote and local directories.
            if (implementation.interrupted()) {
                return;
            }
            try {
                downloadFiles(currentRemoteDir,
                        currentLocalDir,
                        recursive,
                        remoteFiles);
                success = true;
            } catch (Exception e1) {
                if (i >= retryAttempts) {
                    throw new FtpException(e1.getMessage());
                }

                try {
                    if (i < retryAttempts) {
                        // retryInterval is in seconds.
                        Thread.sleep(retryInterval * 1000);
                    }
                } catch (InterruptedException e2) {
                }

                // Reconnects before the next attempt.
                disconnect();
                connect();
            }

            // The starting directories are restored only after a successful pass.
            if (success) {
                setDir(workDir);
                setLocalDir(workLocalDir);
                break;
            }
        }
    }

    private void downloadFiles(String serverPath,
                               File localPath,
                               boolean recursiveFlag,
                               Vector fileList)
            throws IOException, FtpException {
        File baseDirectory = new File(serverPath);
        while (fileList.size() > 0) {
            if (implementation.interrupted()) {
                return;
            } else {
                // Reset on every pass, because the previous file may have moved both directories
                // into a subdirectory.
                setDir(serverPath);
                setLocalDir(localPath);
            }

            String fileName = (String) fileList.elementAt(0);
            File remoteFile = new File(fileName);
            String nextDirectory = Directories.relativeDir(baseDirectory, remoteFile);

            if (nextDirectory != null && !nextDirectory.equals("")) {
                setDir(nextDirectory);
                File newLocalDir = makeLocalDir(nextDirectory);
                setLocalDir(newLocalDir);
            }

            download(remoteFile.getName());
            File retrievedFile = new File(getLocalDir() + "/" + remoteFile.getName());
            // Checksums run only for non-empty files, with the flag set and the feature supported.
            if (retrievedFile.length() > 0 && recursiveFlag && isFeatureSupported(STRINGS[37])) {
                String currentDir = getDir();
                // Appends a separator so the remote path joins cleanly. For example, "/pub"
                // becomes "/pub/a.txt".
                if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
                    currentDir += "/";
                }

                boolean validChecksum = checksum(retrievedFile, currentDir + remoteFile.getName());
                if (!validChecksum) {
                    throw new FtpException(STRINGS[10]);
                }
            }
            // A file leaves the list only after download and checksum pass. The list object
            // persists across downloadDir retries, so a retry resumes at the file that failed.
            fileList.remove(0);
        }
    }

    public void interrupt() {
        implementation.interrupt();
    }

    public boolean interrupted() {
        return implementation.interrupted();
    }

    public synchronized String issueCommand(String command)
            throws FtpException {
        return implementation.issueCommand(command);
    }

    public synchronized String issueCommandCheck(String command)
            throws FtpException {
        return implementation.issueCommandCheck(command);
    }

    public synchronized void login() throws FtpException {
        implementation.login();
    }

    public synchronized void makeDir(String dirPath) throws FtpException {
        implementation.makeDir(dirPath);
    }

    public synchronized void makeDirRecursive(String dirPath) throws FtpException {
        String startingDirectory = getDir();

        // Strips the current directory prefix. For example, starting directory "/home" and path
        // "/home/a/b" leave tokens "a" and "b".
        if (dirPath.indexOf(startingDirectory) == 0) {
            dirPath = dirPath.substring(startingDirectory.length());
        }
        StringTokenizer pathTokens = new StringTokenizer(dirPath, "/");

        while (pathTokens.hasMoreElements()) {
            String token = (String) pathTokens.nextElement();
            try {
                // Each token is entered if it exists, or created and then entered, so the path is
                // built one level at a time.
                setDir(token);
            } catch (FtpException e1) {
                try {
                    makeDir(token);
                    setDir(token);
                } catch (FtpException e2) {
                    throw e2;
                }
            }
        }

        // Returns to the starting directory after the path is built.
        setDir(startingDirectory);
    }

    public synchronized File makeLocalDir(String directoryName) {
        File baseDir = getLocalDir();
        File localSubDir = new File(baseDir, directoryName);

        // A null base is checked against the process working directory. Names with ".." that
        // resolve outside the base are rejected.
        if (!isWithinDir(baseDir != null ? baseDir : new File(""), localSubDir)) {
            throw new IllegalArgumentException(
                    "Directory name resolves outside the local directory: " + directoryName);
        }

        makeParentDirs(localSubDir);

        if (!localSubDir.exists()) {
            localSubDir.mkdir();
        }

        return localSubDir;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator keeps "/data/foo2"
     * from matching the base "/data/foo". An I/O failure counts as outside.
     */
    private static boolean isWithinDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
