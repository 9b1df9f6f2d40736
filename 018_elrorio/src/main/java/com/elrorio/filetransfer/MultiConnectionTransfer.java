package com.elrorio.filetransfer;

import com.elrorio.FileSearch;
import com.elrorio.Preconditions;
import com.elrorio.Retry;
import com.elrorio.util.Time;
import com.elrorio.TreeNode2;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiConnectionTransfer implements TransferTask, TransferListener {

    private final TransferTask transfer;
    final String directoryPath;
    private final int retryCount;
    private final Time timeout;
    private final String pathSeparator;
    private final int threadCount;

    FileTransfer session;
    private boolean needsDisconnect;
    private Map<String, RetryingFileTransfer> transfers;
    private ExecutorService executor;
    private BlockingQueue<FileTransfer> sessionPool;
    TreeNode2<DirectoryContents<RemoteFile>> fileTree;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    public MultiConnectionTransfer(TransferTask transfer, String directoryPath, int retryCount, Time timeout, String pathSeparator, Integer threadCount) {
        Preconditions.requireNonNull(transfer);
        this.transfer = transfer;
        Preconditions.requireNonNull((Object) directoryPath);
        this.directoryPath = directoryPath;
        Preconditions.requireGreater(retryCount, 0L, strings[3]);
        this.retryCount = retryCount;
        Preconditions.requireNonNull(timeout);
        this.timeout = timeout;
        Preconditions.requireNonNull((Object) pathSeparator);
        this.pathSeparator = pathSeparator;
        Preconditions.require(threadCount == null || threadCount >= 0, strings[2]);
        this.threadCount = threadCount != null ? threadCount : 0;
    }

    @Override
    public TransferTask applyTo(FileTransfer session) throws FileTransferException {
        Preconditions.requireNonNull(session);
        this.session = session;
        cancelled = false;
        try {
            connectWithTimeout();
            prepareDirectories();
            buildTransferMap();
            createLatch();
            if (isParallel()) {
                startWorkers();
            } else {
                applyToTransfers();
            }
            awaitCompletion();
            checkCancelled();
            return this;
        } catch (Exception ex) {
            throw FileTransferException.wrap(ex);
        } finally {
            cleanup();
        }
    }

    public void cancel() {
        cancelled = true;
        for (RetryingFileTransfer rt : transfers.values()) {
            rt.cancel();
        }
    }

    public void cancelTransfer(String remoteFileName) {
        RetryingFileTransfer rt = getTransfer(remoteFileName);
        if (rt != null) {
            rt.cancel();
        }
    }

    public int getTransferCount() {
        return transfers.size();
    }

    @Override
    public void transferCompleted(RetryingFileTransfer retryingFileTransfer) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return strings[8] + transfer +
                strings[7] + directoryPath + '\'' +
                strings[4] + retryCount +
                strings[1] + timeout +
                strings[6] + pathSeparator + '\'' +
                strings[9] + threadCount +
                strings[0] + fileTree +
                strings[5] + cancelled +
                '}';
    }

    final void ensureConnected() throws Exception {
        if (!session.isConnected()) {
            needsDisconnect = true;
            prepareSession(session);
        }
    }

    private void connectWithTimeout() throws Exception {
        Retry.retry(new ConnectTask(this), timeout.toMillis(), retryCount);
    }

    private void prepareDirectories() throws Exception {
        createDirectories(session.getLocalDir(), fileTree);
    }

    private void buildTransferMap() throws Exception {
        transfers = new HashMap<String, RetryingFileTransfer>();
        collectTransfers(buildRootPath(), fileTree, session.getLocalDir());
    }

    private LinkedList<String> buildRootPath() throws Exception {
        LinkedList<String> pathParts = new LinkedList<String>();
        pathParts.add(session.getDir());
        return pathParts;
    }

    // Walks the remote tree, registering one transfer per file with its local target directory
    private void collectTransfers(List<String> pathParts, TreeNode2<DirectoryContents<RemoteFile>> node, File parentDir) {
        String dirName = node.getValue().directory.getName();
        pathParts.add(dirName);
        File localDir = resolveLocal(parentDir, getLastSegment(dirName));
        addTransfers(pathParts, node.getValue().files, localDir);
        for (TreeNode2<DirectoryContents<RemoteFile>> child : node.getChildren()) {
            collectTransfers(new LinkedList<String>(pathParts), child, localDir);
        }
    }

    private void createLatch() {
        completionLatch = new CountDownLatch(transfers.size());
    }

    private void createDirectories(File currentDir, TreeNode2<DirectoryContents<RemoteFile>> node) throws Exception {
        String dirName = getLastSegment(node.getValue().directory.getName());
        File localDir = resolveLocal(currentDir, dirName);
        FileSearch.createDirectory(localDir);
        for (TreeNode2<DirectoryContents<RemoteFile>> child : node.getChildren()) {
            createDirectories(localDir, child);
        }
    }

    private static File resolveLocal(File dir, String name) {
        if (name.equals("..") || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || name.indexOf(File.separatorChar) >= 0) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return new File(dir, name);
    }

    private String getLastSegment(String path) {
        if (path.endsWith("")) {
            path = path.substring(0, path.length() - 1);
        }
        int idx = path.lastIndexOf('/');
        return idx >= 0 ? path.substring(idx + 1) : path;
    }

    private void addTransfers(List<String> pathParts, Collection<RemoteFile> files, File localDir) {
        RemoteDirectory remoteDir = new RemoteDirectory.PathElementsDirectory(pathParts);
        for (RemoteFile file : files) {
            String srcFileName = file.getName();
            RetryingFileTransfer rt = createTransfer(remoteDir, resolveLocal(localDir, srcFileName));
            transfers.put(joinPath(pathParts, srcFileName), rt);
        }
    }

    private String joinPath(List<String> pathParts, String fileName) {
        StringBuilder sb = new StringBuilder();
        for (String part : pathParts) {
            sb.append(part);
            if (!part.endsWith(pathSeparator)) {
                sb.append(pathSeparator);
            }
        }
        sb.append(fileName);
        return sb.toString();
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void startWorkers() throws Exception {
        int workers = Math.min(threadCount, transfers.size());
        executor = Executors.newFixedThreadPool(workers);
        createSessionPool(workers);
        for (TransferTask tf : transfers.values()) {
            executor.submit(new QueuedTransferTask(tf, sessionPool));
        }
    }

    private void createSessionPool(int workers) throws Exception {
        sessionPool = new ArrayBlockingQueue<FileTransfer>(workers);
        sessionPool.offer(session);
        try {
            for (int i = 1; i < workers; i++) {
                FileTransfer ft = session.copy();
                prepareSession(ft);
                sessionPool.offer(ft);
            }
        } catch (Exception ex) {
            releaseSessions();
            throw ex;
        }
    }

    private void releaseSessions() {
        if (sessionPool == null) {
            return;
        }
        FileTransfer ft;
        while ((ft = sessionPool.poll()) != null) {
            ft.close();
        }
    }

    private void prepareSession(FileTransfer fileTransfer) throws FileTransferException {
        fileTransfer.connect();
        transfer.applyTo(fileTransfer);
    }

    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            // interrupted
        } finally {
            releaseSessions();
        }
    }

    private void checkCancelled() throws FileTransferProtocolException {
        if (cancelled) {
            throw new FileTransferProtocolException();
        }
    }

    private void cleanup() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        releaseSessions();
        fileTree = null;
        completionLatch = null;
        if (needsDisconnect) {
            disconnectSession();
        }
    }

    final void disconnectSession() {
        try {
            session.disconnect();
        } catch (Exception e) {
            // ignored
        }
    }

    private RetryingFileTransfer getTransfer(String sourcePath) {
        return transfers.get(sourcePath);
    }

    private RetryingFileTransfer createTransfer(RemoteDirectory directory, File localFile) {
        return new RetryingFileTransfer(transfer, directory, null, localFile, TransferProtocol.DEFAULT, retryCount, timeout, false, this);
    }

    private void applyToTransfers() throws Exception {
        for (TransferTask transferTask : transfers.values()) {
            applyTransfer(transferTask);
        }
    }

    private void applyTransfer(TransferTask transferTask) throws Exception {
        try {
            transferTask.applyTo(session);
        } catch (FileTransferProtocolException ex) {
            // ignored
        }
    }

    private static final String[] strings;

    static {
        String[] strs = new String[10];
        int count = 0;
        String enc = "";
        int len = ""
                .length();
        char segmentLength = '\u0016';
        int pos = -1;
        outer:
        while (true) {
            int key = 33;
            pos++;
            String segment = enc.substring(pos, pos + segmentLength);
            int mode = -1;
            while (true) {
                String str = decryptString(key, toCharBuffer(segment));
                switch (mode) {
                    case 0:
                        strs[count++] = str;
                        if ((pos += segmentLength) < len) {
                            segmentLength = enc.charAt(pos);
                            break;
                        }
                        strings = strs;
                        break outer;
                    default:
                        strs[count++] = str;
                        if ((pos += segmentLength) < len) {
                            segmentLength = enc.charAt(pos);
                            continue outer;
                        }
                        enc = "";
                        len = ""
                                .length();
                        segmentLength = '1';
                        pos = -1;
                        break;
                }
                key = 24;
                pos++;
                segment = enc.substring(pos, pos + segmentLength);
                mode = 0;
            }
        }
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 127;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int cmp = key ^ 127;
            int mod = (i % 7);
            switch (mod) {
                case 0:
                    cmp = key ^ 12;
                    break;
                case 1:
                    cmp = key ^ 123;
                    break;
                case 2:
                    cmp = key ^ 97;
                    break;
                case 3:
                    cmp = key ^ 10;
                    break;
                case 4:
                    cmp = key ^ 90;
                    break;
                case 5:
                    cmp = key ^ 18;
                    break;
                default:
                    cmp = key ^ 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ cmp);
        }
        return new String(chars).intern();
    }
}
