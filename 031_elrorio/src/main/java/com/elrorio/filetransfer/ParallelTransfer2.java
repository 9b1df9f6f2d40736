/*
 * Downloads a remote directory tree into the session's local root in two phases. applyTo first
 * connects the session if needed, builds the remote tree, mirrors its directories locally and
 * creates one RetryingTransfer per remote file, keyed by its joined remote path. It then runs
 * those transfers either one after another on the caller's session, or on a fixed thread pool
 * whose tasks share a queue of sessions: the original plus connected copies. Each RetryingTransfer
 * reports through onTransferFinished, counting down a latch sized to the number of transfers, and
 * applyTo waits on that latch. Cleanup shuts the pool, closes sessions left in the queue and
 * disconnects a session that this class connected.
 */
package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;
import com.elrorio.FileUtils;
import com.elrorio.TreeNode;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Path;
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

/**
 * Transfer of a remote path to local.
 * First pass is done sequentially - building the remote tree, creating local directories and creating RetryingTransfer
 * objects for all remote files.
 * When this is done, the transfers are run, concurrently when more than one thread is allowed.
 */
public class ParallelTransfer2 implements Transfer, TransferListener {

    /**
     * Applied to every session this class connects, meaning the original when it was not yet
     * connected and each worker copy, and also handed to each RetryingTransfer.
     */
    private final Transfer delegate;
    private final String remotePath;
    private final boolean verifyChecksum;
    private final boolean preserveTimestamps;
    private final int maxRetries;
    private final Time retryDelay;
    private final String separator;
    private final int threadCount;
    /**
     * Set by applyTo and used for tree building, the local root, sequential runs and as the first
     * entry of the work queue.
     */
    private RemoteSession session;
    /**
     * True when connect() had to open the session; cleanup disconnects only in that case.
     */
    private boolean connectedByUs;
    /**
     * Rebuilt on each applyTo and kept afterwards, so getTransferCount still works after a run.
     * Files whose joined paths are equal overwrite each other, so the map holds one transfer per
     * distinct key.
     */
    private Map<String, RetryingTransfer> transfersByName;
    private ExecutorService executor;
    /**
     * Pool of sessions for the worker tasks; its capacity equals the worker count.
     */
    private BlockingQueue<RemoteSession> workQueue;
    private TreeNode<DirectoryContents<RemoteFileInfo>> remoteTree;
    /**
     * Sized to the transfer count and counted down once per finished transfer.
     */
    private CountDownLatch completionLatch;
    /**
     * Volatile because cancel() may run on another thread while applyTo is waiting.
     */
    private volatile boolean cancelled;
    /**
     * Message and label text used by the argument checks and by toString, picked by index.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * Constructor
     *
     * @param delegate transfer applied to every session after it is connected by this transfer.
     * @param remotePath path on remote to transfer.
     * @param verifyChecksum if true, checksum will be verified.
     * @param preserveTimestamps if true, preserve remote timestamps.
     * @param threadCount number of parallel threads. Use null, 0 or 1 for sequential execution.
     * @param maxRetries max number of retries.
     * @param retryDelay delay between retries.
     * @param separator path separator used when working with remote paths (usually this is either "/" or "\").
     */
    public ParallelTransfer2(Transfer delegate, String remotePath, boolean verifyChecksum, boolean preserveTimestamps, int maxRetries, Time retryDelay,
                             String separator, Integer threadCount) {
        ArgumentChecks.requireNonNull(delegate);
        this.delegate = delegate;
        ArgumentChecks.requireNonNull((Object) remotePath);
        this.remotePath = remotePath;
        this.verifyChecksum = verifyChecksum;
        this.preserveTimestamps = preserveTimestamps;
        // At least one attempt is required, because RetryingTransfer stops once its attempt count
        // reaches maxRetries.
        ArgumentChecks.checkGreater(maxRetries, 0L, STRINGS[1]);
        this.maxRetries = maxRetries;
        ArgumentChecks.requireNonNull(retryDelay);
        this.retryDelay = retryDelay;
        ArgumentChecks.requireNonNull((Object) separator);
        this.separator = separator;
        // A null threadCount becomes 0. Both 0 and 1 mean sequential, because isParallel requires
        // a value greater than 1.
        ArgumentChecks.checkArgument(threadCount == null || threadCount >= 0, STRINGS[0]);
        this.threadCount = threadCount != null ? threadCount : 0;
    }

    @Override
    public Transfer applyTo(RemoteSession session) throws TransferException {
        ArgumentChecks.requireNonNull(session);
        this.session = session;
        // Clears a cancel left over from an earlier run, since throwIfCancelled reads this flag
        // after every transfer has finished.
        cancelled = false;
        try {
            // The order matters: the tree needs a connected session, the local directories must
            // exist before files are written into them, and the latch must be sized from the
            // complete map before any transfer can count it down.
            connect();
            buildTree();
            createLocalDirectories();
            createTransfers();
            initLatch();
            if (isParallel()) {
                startWorkers();
            } else {
                runSequentially();
            }
            awaitCompletion();
            throwIfCancelled();
        } catch (Exception e) {
            // Any failure, including CancelledException from throwIfCancelled, leaves as the
            // result of TransferException.wrap.
            throw TransferException.wrap(e);
        } finally {
            // Runs on success and on failure, so the pool, the queued sessions and our own
            // connection are released either way.
            cleanup();
        }
        return this;
    }

    /**
     * Each RetryingTransfer interrupts its current session and stops retrying. Once the latch is
     * released, applyTo throws CancelledException.
     */
    public void cancel() {
        cancelled = true;
        for (RetryingTransfer transfer : transfersByName.values()) {
            transfer.cancel();
        }
    }

    /**
     * The name must use the key format built by joinPath, meaning the remote directory path
     * followed by the file name. Unknown names are ignored.
     */
    public void cancelTransfer(String name) {
        RetryingTransfer transfer = findTransfer(name);
        if (transfer != null) {
            transfer.cancel();
        }
    }

    public int getTransferCount() {
        return transfersByName.size();
    }

    @Override
    public void onTransferFinished(RetryingTransfer transfer) {
        // RetryingTransfer calls this from its finally block, so success, failure and cancellation
        // all count down.
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return STRINGS[4] + delegate +
          STRINGS[8] + remotePath + '\'' +
          STRINGS[11] + verifyChecksum +
          STRINGS[3] + preserveTimestamps +
          STRINGS[5] + maxRetries +
          STRINGS[9] + retryDelay +
          STRINGS[2] + separator + '\'' +
          STRINGS[6] + threadCount +
          STRINGS[7] + remoteTree +
          STRINGS[10] + cancelled +
          '}';
    }

    private void connect() throws Exception {
        // Only an unconnected session is connected here and has delegate applied; a session that
        // is already connected is used as it is.
        if (!session.isConnected()) {
            connectedByUs = true;
            connectAndApply(session);
        }
    }

    private void buildTree() throws Exception {
        remoteTree = RemoteTreeBuilder.buildRemoteTree(remotePath, session);
    }

    private void createLocalDirectories() throws Exception {
        createDirectories(session.getLocalRoot(), remoteTree);
    }

    private void createTransfers() throws Exception {
        transfersByName = new HashMap<String, RetryingTransfer>();
        // The path list starts with the session's current remote directory, and collectTransfers
        // appends each node's directory name to it.
        collectTransfers(rootPathList(), remoteTree, session.getLocalRoot());
    }

    private LinkedList<String> rootPathList() throws Exception {
        LinkedList<String> result = new LinkedList<String>();
        result.add(session.getDir());
        return result;
    }

    /**
     * Walks the tree depth first. Each child gets its own copy of path, so siblings never see each
     * other's names. The local directory follows the last segment of each name, the same way
     * createDirectories builds it.
     */
    private void collectTransfers(List<String> path, TreeNode<DirectoryContents<RemoteFileInfo>> node, File localDir) {
        String dirName = node.getValue().item.getName();
        path.add(dirName);
        File childDir = childFile(localDir, lastPathSegment(dirName));
        addTransfers(path, node.getValue().files, childDir);
        for (TreeNode<DirectoryContents<RemoteFileInfo>> child : node.getChildren()) {
            collectTransfers(new LinkedList<String>(path), child, childDir);
        }
    }

    private void initLatch() {
        // The count must match the number of transfers that will call onTransferFinished, which is
        // every entry in the map.
        completionLatch = new CountDownLatch(transfersByName.size());
    }

    /**
     * Creates this node's local directory under localDir, named by the last segment of the remote
     * name, then recurses into each child with that directory as the parent.
     */
    private void createDirectories(File localDir, TreeNode<DirectoryContents<RemoteFileInfo>> node) throws Exception {
        String fileName = lastPathSegment(node.getValue().item.getName());
        File childDir = childFile(localDir, fileName);
        FileUtils.mkdirs(childDir);
        for (TreeNode<DirectoryContents<RemoteFileInfo>> child : node.getChildren()) {
            createDirectories(childDir, child);
        }
    }

    private String lastPathSegment(String path) {
        if (path.endsWith("")) {
            path = path.substring(0, path.length() - 1);
        }
        // Takes the text after the last '/' or, when there is none, the whole string. Only '/' is
        // searched here, not the configured separator.
        int lastSlash = path.lastIndexOf('/');
        return lastSlash >= 0 ? path.substring(lastSlash + 1) : path;
    }

    private void addTransfers(List<String> path, Collection<RemoteFileInfo> files, File localDir) {
        // One directory object is shared by all files of this node, because they all live in the
        // same remote path.
        RemoteDirectory.PathElementsDirectory directory = new RemoteDirectory.PathElementsDirectory(path);
        for (RemoteFileInfo file : files) {
            String name = file.getName();
            RetryingTransfer transfer = newTransfer(directory, childFile(localDir, name));
            transfersByName.put(joinPath(path, name), transfer);
        }
    }

    /**
     * Resolves name under dir and rejects any result that normalizes outside dir. For example,
     * '../x' under '/data' normalizes to '/x', which does not start with '/data', so
     * IllegalArgumentException is thrown carrying the name. Path.startsWith compares whole
     * elements, so '/database' does not count as being under '/data'.
     */
    private static File childFile(File dir, String name) {
        File child = new File(dir, name);
        Path base = dir.getAbsoluteFile().toPath().normalize();
        if (!child.getAbsoluteFile().toPath().normalize().startsWith(base)) {
            throw new IllegalArgumentException(name);
        }
        return child;
    }

    /**
     * Adds the separator only after elements that do not already end in it, then appends the file
     * name. For example, ['/home/', 'a'] with '/' and 'f.txt' gives '/home/' + 'a/' + 'f.txt' =
     * '/home/a/f.txt'.
     */
    private String joinPath(List<String> path, String name) {
        StringBuilder builder = new StringBuilder();
        for (String s : path) {
            builder.append(s);
            if (!s.endsWith(separator)) {
                builder.append(separator);
            }
        }
        builder.append(name);
        return builder.toString();
    }

    private boolean isParallel() {
        return threadCount > 1;
    }

    private void startWorkers() throws Exception {
        // Uses no more workers than transfers; for example, 8 threads and 3 files gives 3. With
        // zero transfers this is 0, and Executors.newFixedThreadPool throws
        // IllegalArgumentException for that.
        int workerCount = Math.min(threadCount, transfersByName.size());
        executor = Executors.newFixedThreadPool(workerCount);
        fillWorkQueue(workerCount);
        for (Transfer transfer : transfersByName.values()) {
            // Every transfer is submitted at once and the pool runs at most workerCount of them at
            // a time. Each task is handed the shared session queue.
            executor.submit(new QueuedTransferTask(transfer, workQueue));
        }
    }

    private void fillWorkQueue(int workerCount) throws Exception {
        // With capacity workerCount, the original session plus workerCount - 1 copies fill the
        // queue exactly, so no offer is refused.
        workQueue = new ArrayBlockingQueue<RemoteSession>(workerCount);
        workQueue.offer(session);
        try {
            // Counting starts at 1 because the original session already holds the first slot. Each
            // copy is connected and has delegate applied before it is queued.
            for (int i = 1; i < workerCount; i++) {
                RemoteSession copy = session.copy();
                connectAndApply(copy);
                workQueue.offer(copy);
            }
        } catch (Exception e) {
            // If a copy fails, every session already queued is closed, the original included, and
            // the error is rethrown.
            drainWorkQueue();
            throw e;
        }
    }

    private void drainWorkQueue() {
        // Null before the first parallel run, so sequential runs and cleanup can call this without
        // effect.
        if (workQueue == null) {
            return;
        }
        RemoteSession s;
        // poll() does not block and returns null once the queue is empty, which ends the loop.
        while ((s = workQueue.poll()) != null) {
            s.close();
        }
    }

    private void connectAndApply(RemoteSession s) throws TransferException {
        s.connect();
        delegate.applyTo(s);
    }

    private void awaitCompletion() {
        try {
            // Blocks until every transfer has counted down. An interrupt ends the wait early and
            // is swallowed, so applyTo moves on to the cancellation check even if some transfers
            // are still running.
            completionLatch.await();
        } catch (InterruptedException ignored) {
        } finally {
            // Closes the queued sessions whether the wait completed or was interrupted.
            drainWorkQueue();
        }
    }

    private void throwIfCancelled() throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
    }

    private void cleanup() {
        if (executor != null) {
            // shutdownNow interrupts worker threads that are still running. The field is then
            // cleared, so the next sequential run does not see an old pool.
            executor.shutdownNow();
            executor = null;
        }
        drainWorkQueue();
        remoteTree = null;
        completionLatch = null;
        if (connectedByUs) {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            // Errors while disconnecting are swallowed so that cleanup cannot hide the outcome of
            // the transfer.
            session.disconnect();
        } catch (Exception ignored) {
        }
    }

    private RetryingTransfer findTransfer(String name) {
        return transfersByName.get(name);
    }

    private RetryingTransfer newTransfer(RemoteDirectory directory, File file) {
        // No remote name is passed, so RetryingTransfer uses the local file's name. The transfer
        // uses the LOCAL scheduler, never deletes remote files, and reports back to this object as
        // its listener.
        return new RetryingTransfer(delegate, directory, null, file, TransferScheduler.LOCAL, verifyChecksum,
          preserveTimestamps, maxRetries, retryDelay, false, this);
    }

    private void runSequentially() throws Exception {
        // Runs each transfer on the caller's single session in HashMap iteration order, which is
        // unspecified.
        for (Transfer t : transfersByName.values()) {
            runTransfer(t);
        }
    }

    private void runTransfer(Transfer transfer) throws Exception {
        try {
            // A CancelledException from one file is ignored, so the loop goes on to the next file.
            // Any other exception ends the loop and propagates out of applyTo.
            transfer.applyTo(session);
        } catch (CancelledException ignored) {
        }
    }

    // Decodes the masked string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
