package com.elrorio.filetransfer;

import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringMatcher;
import com.elrorio.util.Time;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRegexOperation implements FileTransferOperation, DownloadFileOperation.Listener {

    // Decodes the string table from two length-prefixed data blocks.
    static { String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0014';
        int position = -1;
        int key = 5;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            position = -1;
            key = 40;
            lastPart = true;
        }
        strings = decoded; }  private final FileTransferOperation delegate; private final String remoteDir; private final StringMatcher filenameFilter; private final boolean allowEmptyListing; private final boolean retryOnError; private final boolean overwrite; private final int blockSize; private final Time retryDelay; private final String separator; private final int threadCount; private final boolean keepPartialFiles; private FileTransfer transfer; private boolean ownsConnection; private Map<String, DownloadFileOperation> operations; private ExecutorService executor; private BlockingQueue<FileTransfer> transferQueue; private CountDownLatch completionLatch; private volatile boolean cancelled; private static final String[] strings;
    
    public DownloadRegexOperation(FileTransferOperation delegate, String remoteDir, StringMatcher pattern, boolean allowEmptyListing, boolean retryOnError, boolean overwrite, int blockSize, Time retryDelay, String separator, Integer threadCount, boolean keepPartialFiles) {
        Parameters.assertNotNull(delegate); this.delegate = delegate;
        Parameters.assertNotNull(remoteDir); this.remoteDir = remoteDir;
        Parameters.assertNotNull(pattern); this.filenameFilter = pattern;
        this.allowEmptyListing = allowEmptyListing;
        this.retryOnError = retryOnError;
        this.overwrite = overwrite;
        Parameters.assertGreater(blockSize, 0L, strings[4]); this.blockSize = blockSize;
        Parameters.assertNotNull(retryDelay); this.retryDelay = retryDelay;
        Parameters.assertNotNull(separator); this.separator = separator;
        Parameters.assertTrue((threadCount == null) || (threadCount >= 0), strings[1]); this.threadCount = ((threadCount != null) ? threadCount : 0);
        this.keepPartialFiles = keepPartialFiles;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException { Parameters.assertNotNull(transfer); int flag = FileTransferEvent.breakFlag(); this.transfer = transfer;
        cancelled = false;

        try { connect();
            createOperations();
            createLatch();
            if (hasMultipleThreads()) { startExecutor(); if (flag != 0) applyToAll(); } else applyToAll();
            awaitCompletion();
            checkCancelled();
        } catch (Exception e) { throw FileTransferException.wrap(e); } finally { cleanup(); }

        return this;
    }

    public void cancel() { cancelled = true;
        int flag = FileTransferEvent.breakFlag();
        for (DownloadFileOperation operation : operations.values()) {
            operation.cancel();
            if (flag != 0) break;  }
    }

    public void cancel(String filename) { DownloadFileOperation operation = operationFor(filename);
        if (operation != null) {
            operation.cancel();
        }
    }

    public int fileCount() {
        return operations.size();
    }

    @Override
    public void onOperationCompleted(DownloadFileOperation operation) {
        completionLatch.countDown();
    }

    @Override
    public String toString() { StringBuilder stringbuilder = new StringBuilder().append(strings[8]);
        Object obj = delegate; String s = strings[10];
        stringbuilder = stringbuilder.append(obj).append(s).append(remoteDir).append('\'');
        s = strings[11];
        stringbuilder = stringbuilder.append(s).append(filenameFilter);
        s = strings[13];
        stringbuilder = stringbuilder.append(s).append(allowEmptyListing);
        s = strings[2];
        stringbuilder = stringbuilder.append(s).append(retryOnError);
        s = strings[9];
        stringbuilder = stringbuilder.append(s).append(overwrite); s = strings[12];
        stringbuilder = stringbuilder.append(s).append(blockSize); s = strings[7];
        stringbuilder = stringbuilder.append(s).append(retryDelay); s = strings[6];
        stringbuilder = stringbuilder.append(s).append(separator).append('\''); s = strings[5];
        stringbuilder = stringbuilder.append(s).append(threadCount); s = strings[0];
        stringbuilder = stringbuilder.append(s).append(keepPartialFiles); s = strings[14];
        return stringbuilder.append(s).append(cancelled).append('}').toString(); }

    private void connect() throws Exception { try { if (!transfer.isConnected()) { ownsConnection = true;
        transfer.connect();
        delegate.applyTo(transfer); }  } catch (Exception e) { throw e; }
    }

    private void createOperations() throws Exception { operations = new HashMap<String, DownloadFileOperation>();
        int flag = FileTransferEvent.continueFlag();
        LinkedList<String> pathElements = buildPathElements();
        RemoteDirectory directory = new RemoteDirectory.PathElementsDirectory(pathElements);
        for (FileTransferRemoteFile file : listMatchingFiles(directory)) {
          String filename = file.getFilename();
          DownloadFileOperation operation = createOperation(directory, new File(transfer.getLocalDir(), filename));
          String remoteFile = joinPath(pathElements, filename);
          operations.put(remoteFile, operation);
          if (flag == 0) {
            break;
          }
        }
    }

    private List<FileTransferRemoteFile> listMatchingFiles(RemoteDirectory directory) throws Exception { directory.applyTo(transfer);
        int flag = FileTransferEvent.continueFlag();
        List<FileTransferRemoteFile> matchedFiles = new LinkedList<FileTransferRemoteFile>();
        Iterator<?> iterator = CollectionUtils.toList(transfer.getDirListing()).iterator();
        // decides whether an empty result is an error
        boolean failIfEmpty = allowEmptyListing;
        while (iterator.hasNext()) { FileTransferRemoteFile file = (FileTransferRemoteFile) iterator.next();
          boolean isDirectory = file.isDirectory();
          if (flag == 0) {
            failIfEmpty = isDirectory;
            break;
          }
          if (!isDirectory && isPlainFilename(file.getFilename()) && filenameFilter.matches(file.getFilename())) matchedFiles.add(file);
        }
        if (failIfEmpty) if (matchedFiles.isEmpty()) throw new Exception(strings[3]);
        return matchedFiles;
    }

    private static boolean isPlainFilename(String filename) {
        if (filename == null || filename.isEmpty() || filename.equals(".") || filename.equals("..")) {
            return false;
        }
        return new File(filename).getName().equals(filename);
    }

    private LinkedList<String> buildPathElements() throws Exception { LinkedList<String> result = new LinkedList<String>();
        result.add(transfer.getDir());
        if (remoteDir == null) return result;
        if (!remoteDir.isEmpty()) result.add(remoteDir);
        return result;
    }

    private void createLatch() { completionLatch = new CountDownLatch(operations.size());
    }

    private String joinPath(List<String> parentPath, String filename) { StringBuilder builder = new StringBuilder();
        int flag = FileTransferEvent.continueFlag();
        for (String part : parentPath) { builder.append(part); if (flag == 0) return part;
          if (!part.endsWith(separator)) builder.append(separator);
          if (flag == 0) break; }
        
        builder.append(filename);
        return builder.toString();
    }

    private boolean hasMultipleThreads() {
        return threadCount > 1;
    }

    private void startExecutor() throws Exception { int threadCount = Math.min(this.threadCount, operations.size());
        int flag = FileTransferEvent.continueFlag();
        // nothing to download; a pool or queue of size 0 would be rejected
        if (operations.isEmpty()) return;
        executor = Executors.newFixedThreadPool(threadCount);
        fillTransferQueue(threadCount);
        for (FileTransferOperation operation : operations.values()) {
          executor.submit(new FileTransferOperation.CallableQueuedTransferOperation(operation, transferQueue));
          if (flag == 0) {
            break;
          }
        }
    }

    private void fillTransferQueue(int threadCount) throws Exception { transferQueue = new ArrayBlockingQueue<FileTransfer>(threadCount);
        int flag = FileTransferEvent.continueFlag();
        transferQueue.offer(transfer);
        try { for (int i = 1; i < threadCount; i++) { FileTransfer transfer = this.transfer.copy();
          prepareTransfer(transfer);
          transferQueue.offer(transfer);
          if (flag == 0) return;
        }  } catch (Exception re) { drainTransferQueue(); throw re; }
    }

    private void drainTransferQueue() { int flag = FileTransferEvent.breakFlag();
        if (transferQueue == null) return;
        FileTransfer transfer; while ((transfer = transferQueue.poll()) != null) {
          transfer.close();
          if (flag != 0) break;  }
    }

    private void prepareTransfer(FileTransfer transfer) throws FileTransferException { transfer.connect();
        delegate.applyTo(transfer);
    }

    private void awaitCompletion() { try { completionLatch.await(); } catch (InterruptedException ex) { return; } finally { drainTransferQueue(); }
    
    }

    private void checkCancelled() throws TransferOperationCancelledException { try { if (cancelled) throw new TransferOperationCancelledException();  } catch (TransferOperationCancelledException ce) { throw ce; }
    
    }

    private void cleanup() { if (executor != null) { executor.shutdownNow(); executor = null; }  completionLatch = null;
        if (ownsConnection) disconnectQuietly();
    }

    private void disconnectQuietly() { try { transfer.disconnect(); } catch (Exception e) {}
    
    }

    private DownloadFileOperation operationFor(String filename) {
        return operations.get(filename);
    }

    private DownloadFileOperation createOperation(RemoteDirectory directory, File destination) { return new DownloadFileOperation(delegate, directory, null, destination, DownloadFileOperation.TransferStrategy.RESUME_AFTER_FIRST_ATTEMPT, retryOnError, overwrite, blockSize, retryDelay, keepPartialFiles, this);
    }

    private void applyToAll() throws Exception { int flag = FileTransferEvent.breakFlag();
        for (FileTransferOperation operation : operations.values()) { applyOperation(operation); if (flag != 0) break; }
    }

    private void applyOperation(FileTransferOperation operation) throws Exception { try { operation.applyTo(transfer); } catch (TransferOperationCancelledException te) {}
    
    }
}
