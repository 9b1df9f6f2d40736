package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;
import com.elrorio.EnumerationIterator;
import com.elrorio.NameMatcher;
import com.elrorio.util.Time;

import java.io.File;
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
 * Transfers the files of a remote directory that are accepted by a filter to the local directory
 * of the session. With more than one thread the files are transferred in parallel, each thread
 * using its own copy of the session.
 * @see RemoteDirectory
 * @see RetryingTransfer
 * @see Transfer
 * */
public class MultiConnectionTransfer implements Transfer, TransferListener {

    private final Transfer inner;
    private final String remoteDir;
    private final NameMatcher filter;
    private final boolean requireMatches;
    private final boolean keepExisting;
    private final boolean useSubdirectories;
    private final int maxRetries;
    private final Time timer;
    private final String separator;
    private final int threadCount;
    private final boolean preserveTimes;

    private RemoteSession connection;
    private boolean connectedHere;
    private Map<String, RetryingTransfer> entries;
    private ExecutorService executor;
    private BlockingQueue<RemoteSession> connectionPool;
    private CountDownLatch completionLatch;
    private volatile boolean cancelled;

    private static final String messages[] = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    /**
     * Constructs a new <code>MultiConnectionTransfer</code> instance and populates its properties
     * based on parameters.
     * @param inner defines a command that is applied to every session before it is used
     * @param remoteDir defines the path to the remote location, relative to the connection directory
     * @param filter selects the remote files to transfer by name
     * @param requireMatches <tt>true</tt> to indicate that the task should fail if no remote files match
     * the filter, <tt>false</tt> to allow task to succeed in this case
     * @param keepExisting option handed to each single file transfer
     * @param useSubdirectories option handed to each single file transfer
     * @param maxRetries defines the maximum number of retries to accomplish the task
     * @param timer retry timing handed to each single file transfer
     * @param separator defines the separator character for remote paths
     * @param maxThreads defines the maximum number of threads that can be launched for this operation
     * @param preserveTimes option handed to each single file transfer
     * @see Transfer
     * @see RemoteDirectory
     * */
    public MultiConnectionTransfer(Transfer inner, String remoteDir, NameMatcher filter, boolean requireMatches,
                                   boolean keepExisting, boolean useSubdirectories, int maxRetries, Time timer,
                                   String separator, Integer maxThreads, boolean preserveTimes) {
        ArgumentChecks.requireNonNull(inner);
        this.inner = inner;
        ArgumentChecks.requireNonNull((Object) remoteDir);
        this.remoteDir = remoteDir;
        ArgumentChecks.requireNonNull(filter);
        this.filter = filter;
        this.requireMatches = requireMatches;
        this.keepExisting = keepExisting;
        this.useSubdirectories = useSubdirectories;
        ArgumentChecks.checkGreater(maxRetries, 0L, messages[0]);
        this.maxRetries = maxRetries;
        ArgumentChecks.requireNonNull(timer);
        this.timer = timer;
        ArgumentChecks.requireNonNull((Object) separator);
        this.separator = separator;
        ArgumentChecks.checkArgument(maxThreads == null || maxThreads >= 0, messages[1]);
        this.threadCount = maxThreads != null ? maxThreads : 0;
        this.preserveTimes = preserveTimes;
    }

    /**
     *
     * @param remote a remote session that is used to accomplish the task
     * @return self to support chaining
     * @throws TransferException if an error occurs during operation
     * */
    @Override
    public Transfer applyTo(RemoteSession remote) throws TransferException {
        ArgumentChecks.requireNonNull(remote);
        this.connection = remote;
        this.cancelled = false;
        try {
            ensureConnected();
            buildEntries();
            initLatch();
            if (isMultiThreaded()) {
                startThreadPool();
            }
            else {
                applyToEntries();
            }
            awaitCompletion();
            return checkCancellation();
        }
        catch (Exception ex) {
            throw TransferException.wrap(ex);
        }
        finally {
            close();
        }
    }

    /**
     * Cancels the task and every entry
     * */
    public void cancel() {
        cancelled = true;
        for(RetryingTransfer entry : entries.values()) {
            entry.cancel();
        }
    }

    public void cancelPath(String path) {
        RetryingTransfer entry = getEntry(path);
        if (entry != null) {
            entry.cancel();
        }
    }

    public int entryCount() {
        return entries.size();
    }

    /**
     * This method is invoked when the single entry's transfer operation is complete.
     * @param transfer a retrying transfer linked to a remote file
     * */
    @Override
    public void onEntryDone(RetryingTransfer transfer) {
        completionLatch.countDown();
    }

    @Override
    public String toString() {
        return messages[4] + inner + messages[6] + remoteDir + '\'' + messages[9] + filter + messages[8] + requireMatches +
                messages[5] + keepExisting + messages[12] + useSubdirectories + messages[11] + maxRetries + messages[10] +
                timer + messages[14] + separator + '\'' + messages[3] + threadCount + messages[7] + preserveTimes +
                messages[13] + cancelled + '}';
    }

    private void ensureConnected() throws Exception {
        if (!connection.isConnected()) {
            connectedHere = true;
            connection.connect();
            inner.applyTo(connection);
        }
    }

    private void buildEntries() throws Exception {
        this.entries = new HashMap<String, RetryingTransfer>();
        LinkedList<String> path = initialPathList();
        RemoteDirectory.PathElementsDirectory rd = new RemoteDirectory.PathElementsDirectory(path);
        List<RemoteFileInfo> files = listMatchingFiles(rd);
        for(RemoteFileInfo info : files) {
            String name = info.getName();
            RetryingTransfer entry = createEntry(rd, new File(connection.getLocalDir(), name));
            entries.put(buildPath(path, name), entry);
        }
    }

    private List<RemoteFileInfo> listMatchingFiles(RemoteDirectory rd) throws Exception {
        rd.applyTo(connection);
        List<RemoteFileInfo> candidates = new LinkedList<RemoteFileInfo>();
        for(RemoteFileInfo info : EnumerationIterator.asIterable(connection.listFiles())) {
            if(!info.isDirectory() && isPlainFileName(info.getName()) && filter.accept(info.getName())) {
                candidates.add(info);
            }
        }
        if(requireMatches && candidates.isEmpty()) {
            throw new Exception(messages[2]);
        }
        return candidates;
    }

    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    private LinkedList<String> initialPathList() throws Exception {
        LinkedList<String> path = new LinkedList<String>();
        path.add(connection.getDir());
        if(remoteDir != null && !remoteDir.isEmpty()) {
            path.add(remoteDir);
        }
        return path;
    }

    /**
     * Initialise CountDownLatch to <code>entries.size()</code>
     * */
    private void initLatch() {
        completionLatch = new CountDownLatch(entries.size());
    }

    private String buildPath(List<String> path, String fileName) {
        StringBuilder result = new StringBuilder();
        for(String item : path) {
            result.append(item);
            boolean endsWithSeparator = item.endsWith(separator);
            if(!endsWithSeparator) {
                result.append(separator);
            }
        }
        return result.append(fileName).toString();
    }

    private boolean isMultiThreaded() {
        return threadCount > 1;
    }

    private void startThreadPool() throws Exception {
        int poolSize = Math.max(1, Math.min(threadCount, entries.size()));
        executor = Executors.newFixedThreadPool(poolSize);
        fillConnectionPool(poolSize);
        for(Transfer task : entries.values()) {
            executor.submit(new QueuedTransferTask(task, connectionPool));
        }
    }

    /**
     * Fills the pool with the current session and connected copies of it.
     * @param size number of sessions in the pool
     * */
    private void fillConnectionPool(int size) throws Exception {
        connectionPool = new ArrayBlockingQueue<RemoteSession>(size);
        connectionPool.offer(connection);
        try {
            for(int i = 1; i < size; i++) {
                RemoteSession copy = connection.copy();
                prepareConnection(copy);
                connectionPool.offer(copy);
            }
        }
        catch (Exception ex) {
            drainConnections();
            throw ex;
        }
    }

    private void drainConnections() {
        if(connectionPool == null) {
            return;
        }
        RemoteSession session;
        while((session = connectionPool.poll()) != null) {
            session.close();
        }
    }

    private void prepareConnection(RemoteSession remote) throws TransferException {
        remote.connect();
        inner.applyTo(remote);
    }

    /**
     * Waits until every entry reports completion; returns early if interrupted.
     * The pooled sessions are closed afterwards.
     * */
    private void awaitCompletion() {
        try {
            completionLatch.await();
        } catch (InterruptedException ignored) {}
        finally {
            drainConnections();
        }
    }

    private MultiConnectionTransfer checkCancellation() throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
        return this;
    }

    private void close() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        completionLatch = null;
        if(connectedHere) {
            disconnectQuietly();
        }
    }

    /**
     * Disconnects from the remote host, ignoring any error
     * */
    private void disconnectQuietly() {
        try {
            connection.disconnect();
        } catch (Exception ignored) {}
    }

    private RetryingTransfer getEntry(String path) {
        return entries.get(path);
    }

    private RetryingTransfer createEntry(RemoteDirectory rd, File file) {
        return new RetryingTransfer(inner, rd, null, file, TransferScheduler.DEFAULT, keepExisting,
                useSubdirectories, maxRetries, timer, preserveTimes, this);
    }

    private void applyToEntries() throws Exception {
        for(Transfer entry : entries.values()) {
            applyQuietly(entry);
        }
    }

    private void applyQuietly(Transfer entry) throws Exception {
        try {
            entry.applyTo(connection);
        }
        catch(CancelledException ignored) {}
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x37;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, n; i < (n = charArray.length); i++) {
            switch(i % 5) {
                case 0: charArray[i] ^= 0x1e; break;
                case 1: charArray[i] ^= 0x6d; break;
                case 2: charArray[i] ^= 0x39; break;
                case 3: charArray[i] ^= 0x7e; break;
                default: charArray[i] ^= 0x37;
            }
        }
        return new String(charArray).intern();
    }
}
