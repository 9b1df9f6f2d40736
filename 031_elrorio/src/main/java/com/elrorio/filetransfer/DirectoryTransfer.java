package com.elrorio.filetransfer;

import com.elrorio.NameMatcher;
import com.elrorio.ParserFileFilter;
import com.elrorio.Preconditions;
import com.elrorio.util.Time;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DirectoryTransfer implements DirectoryTransferMode, TransferListener {
      private final DirectoryTransferMode step;
      private final File directory;
      private final NameMatcher fileFilter;
      private final String remoteSubdir;
      private final String remotePattern;
      private final boolean failOnEmpty;
      private final boolean keepTimestamps;
      private final boolean verifyChecksums;
      private final int blockSize;
      private final Time time;
      private final int threadCount;
      private final boolean overwrite;
      private FileTransferClient connection;
      private boolean connectedHere;
      private Map<File, FileUploader> tasks;
      private ExecutorService executor;
      private BlockingQueue<FileTransferClient> queue;
      private CountDownLatch latch;
      private volatile boolean cancelled;
      private static final String[] strings = new String[]{decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};

      public DirectoryTransfer(DirectoryTransferMode step, File directory, NameMatcher fileFilter, String remoteSubdir, String remotePattern, boolean failOnEmpty, boolean keepTimestamps, boolean verifyChecksums, int blockSize, Time time, Integer threadCount, boolean overwrite) {
          Preconditions.checkNotNull(step);
          this.step = step;
          Preconditions.checkArgument(directory.isDirectory(), strings[1]);
          this.directory = directory;
          Preconditions.checkNotNull(fileFilter);
          this.fileFilter = fileFilter;
          this.remoteSubdir = remoteSubdir;
          this.remotePattern = remotePattern;
          this.failOnEmpty = failOnEmpty;
          this.keepTimestamps = keepTimestamps;
          this.verifyChecksums = verifyChecksums;
          Preconditions.checkAtLeast(blockSize, 0L, strings[0]);
          this.blockSize = blockSize;
          Preconditions.checkNotNull(time);
          this.time = time;
          Preconditions.checkArgument(threadCount == null || threadCount >= 0, strings[2]);
          this.threadCount = threadCount != null ? threadCount : 0;
          this.overwrite = overwrite;
      }

      @Override
      public DirectoryTransferMode applyTo(FileTransferClient connection) throws TransferException {
          Preconditions.checkNotNull(connection);
          this.connection = connection;
          this.cancelled = false;

          DirectoryTransferMode result;
          try {
              this.connectIfNeeded();
              this.createTasks();
              this.initLatch();
              if (this.isMultiThreaded()) {
                  this.startThreads();
                  if (com.elrorio.filetransfer.FileTransferEvent.controlFlag != 0) {
                      this.applyToTasks();
                  }
              } else {
                  this.applyToTasks();
              }

              this.awaitCompletion();
              this.checkCancelled();
              result = this;
          } catch (Exception e) {
              throw TransferException.wrap(e);
          } finally {
              this.cleanup();
          }

          return result;
      }

      public void cancel() {
          int flag = com.elrorio.filetransfer.FileTransferEvent.controlFlag;
          this.cancelled = true;
          Iterator iterator = this.tasks.values().iterator();

          while(iterator.hasNext()) {
              FileUploader task = (FileUploader)iterator.next();
              task.cancel();
              if (flag != 0) {
                  break;
              }
          }

      }

      public void cancelFile(File file) {
          FileUploader task = this.getTask(file);
          if (task != null) {
              task.cancel();
          }

      }

      public int taskCount() {
          return this.tasks.size();
      }

      @Override
      public void handleEvent(FileUploader source) {
          this.latch.countDown();
      }

      @Override
      public String toString() {
          return strings[11] + this.step + strings[5] + this.directory + strings[10] + this.fileFilter + strings[16] + this.remoteSubdir + '\'' + strings[9] + this.remotePattern + '\'' + strings[8] + this.failOnEmpty + strings[14] + this.keepTimestamps + strings[15] + this.verifyChecksums + strings[7] + this.blockSize + strings[6] + this.time + strings[13] + this.threadCount + strings[17] + this.overwrite + strings[12] + this.cancelled + '}';
      }

      private void connectIfNeeded() throws Exception {
          if (!this.connection.isConnected()) {
              this.connectedHere = true;
              this.connection.connect();
              this.step.applyTo(this.connection);
          }

      }

      private void createTasks() throws Exception {
          int flag = com.elrorio.filetransfer.FileTransferEvent.controlFlag;
          this.tasks = new HashMap();
          RemoteDirectory remoteDir = this.buildRemoteDirectory();
          File[] files = this.listLocalFiles();
          File[] localFiles = files;
          int count = files.length;
          int index = 0;

          while(index < count) {
              File file = localFiles[index];
              FileUploader task = this.createTask(file, remoteDir);
              this.tasks.put(file, task);
              ++index;
              if (flag != 0) {
                  break;
              }
          }

      }

      private void initLatch() {
          this.latch = new CountDownLatch(this.tasks.size());
      }

      private boolean isMultiThreaded() {
          return this.threadCount > 1;
      }

      private void startThreads() throws Exception {
          int flag = com.elrorio.filetransfer.FileTransferEvent.controlFlag;
          int threads = Math.min(this.threadCount, this.tasks.size());
          this.executor = Executors.newFixedThreadPool(threads);
          this.prepareConnections(threads);
          Iterator iterator = this.tasks.values().iterator();

          while(iterator.hasNext()) {
              FileUploader upload = (FileUploader)iterator.next();
              this.executor.submit(new TransferWorker(upload, this.queue));
              if (flag != 0) {
                  break;
              }
          }

      }

      private void prepareConnections(int threads) throws Exception {
          int flag = com.elrorio.filetransfer.FileTransferEvent.controlFlag;
          this.queue = new ArrayBlockingQueue(threads);
          this.queue.offer(this.connection);

          try {
              int i = 1;

              do {
                  if (i >= threads) {
                      return;
                  }

                  FileTransferClient toPrepare = this.connection.copy();
                  this.prepareConnection(toPrepare);
                  this.queue.offer(toPrepare);
                  ++i;
              } while(flag == 0);

          } catch (Exception e) {
              this.closeQueued();
              throw e;
          }
      }

      private void closeQueued() {
          int flag = com.elrorio.filetransfer.FileTransferEvent.controlFlag;
          if (this.queue != null) {
              FileTransferClient client;
              do {
                  client = this.queue.poll();
                  if (client == null) {
                      break;
                  }

                  client.close();
              } while(flag == 0);

          }
      }

      private void prepareConnection(FileTransferClient conn) throws TransferException {
          conn.connect();
          this.step.applyTo(conn);
      }

      private void awaitCompletion() {
          try {
              this.latch.await();
          } catch (InterruptedException e) {
          } finally {
              this.closeQueued();
          }

      }

      private void checkCancelled() throws TransferCancelledException {
          if (this.cancelled) {
              throw new TransferCancelledException();
          }
      }

      private void cleanup() {
          if (this.executor != null) {
              this.executor.shutdownNow();
              this.executor = null;
          }

          this.latch = null;
          if (this.connectedHere) {
              this.disconnectQuietly();
          }

      }

      private void disconnectQuietly() {
          try {
              this.connection.disconnect();
          } catch (Exception e) {
          }

      }

      private FileUploader getTask(File file) {
          return this.tasks.get(file);
      }

      private RemoteDirectory buildRemoteDirectory() throws Exception {
          LinkedList elements = new LinkedList();
          elements.add(this.connection.getDir());
          if (this.remoteSubdir != null && !this.remoteSubdir.isEmpty()) {
              elements.add(this.remoteSubdir);
          }

          return new RemoteDirectory.PathElementsDirectory(elements);
      }

      private File[] listLocalFiles() throws Exception {
          File[] files = this.directory.listFiles(new ParserFileFilter(this.fileFilter));
          if (files == null) {
              throw new Exception(strings[4]);
          } else if (this.failOnEmpty && files.length == 0) {
              throw new Exception(strings[3]);
          } else {
              return files;
          }
      }

      private FileUploader createTask(File file, RemoteDirectory remoteDir) {
          return new FileUploader(this.step, file, remoteDir, this.remotePattern, TransferDefaults.DEFAULT, this.keepTimestamps, this.verifyChecksums, this.blockSize, this.time, this.overwrite, this);
      }

      private void applyToTasks() throws Exception {
          int flag = com.elrorio.filetransfer.FileTransferEvent.controlFlag;
          Iterator iterator = this.tasks.values().iterator();

          while(iterator.hasNext()) {
              FileUploader task = (FileUploader)iterator.next();
              this.applyToTask(task);
              if (flag != 0) {
                  break;
              }
          }

      }

      private void applyToTask(FileUploader task) throws Exception {
          try {
              task.applyTo(this.connection);
          } catch (TransferCancelledException e) {
          }

      }

	private static char[] decryptChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 108);
		}
		return chars;
	}

	// Decodes the obfuscated string constants with a five-part XOR key.
	private static String decryptString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
  }
