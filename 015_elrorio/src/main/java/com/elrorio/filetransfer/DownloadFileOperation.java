/*
 * Downloads one remote file to a local file with retries, using the FileTransfer passed to
 * applyTo. applyTo calls attempt() in a loop until a run completes, the failure count reaches
 * maxAttempts, or cancel() is called. Each attempt connects if needed (then runs preOperation) and
 * switches into remoteDir. It then runs the strategy, applies the optional checksum, timestamp and
 * remote-delete steps, and restores the previous remote directory. Any exception in an attempt is
 * stored, counts as a failure and drops the connection, so the next attempt reconnects after a
 * DelayPolicy pause; once the loop ends, the last attempt's error is rethrown wrapped.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.Clock;
import com.elrorio.util.DelayPolicy;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.util.Date;

public class DownloadFileOperation implements FileTransferOperation {

   private static final String[] strings = {
         decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode("")
   };
   private final FileTransferOperation preOperation;
   private final RemoteDirectory remoteDir;
   private final String filename;
   private final File localFile;
   private final DownloadFileOperation$TransferStrategy strategy;
   private final boolean verifyChecksum;
   private final boolean preserveTimestamp;
   private final int maxAttempts;
   private final DelayPolicy delayPolicy;
   private final boolean deleteOnFailure;
   private final DownloadFileOperation$Listener listener;
   /**
    * Set by applyTo and read by cancel and the static accessors; it is null until applyTo runs,
    * which cancel checks for.
    */
   private FileTransfer transfer;
   /**
    * True once this operation opened the connection itself; only then does applyTo's finally block
    * disconnect, so a connection the caller supplied is left open on success.
    */
   private boolean connected;
   /**
    * Remote working directory captured before remoteDir is applied, so restoreDir can return the
    * transfer to it.
    */
   private String originalDir;
   /**
    * Counts failed attempts and is never reset, so it bounds the total number of attempts and
    * triggers the pause before every retry.
    */
   private int failures;
   private boolean done;
   private Exception error;
   /**
    * Volatile so that a cancel() from another thread is seen by hasAttemptsLeft between attempts.
    */
   private volatile boolean cancelled;

   /**
    * Decodes an XOR-masked string literal.
    */
   private static String decode(String encoded) {
      // Each character is XORed with one of five masks chosen by its index modulo 5, and the
      // result is interned so equal constants share one instance.
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 79;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 64;
               break;
            case 3:
               key = 89;
               break;
            default:
               key = 54;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public DownloadFileOperation(FileTransferOperation preOperation, RemoteDirectory remoteDir,
         String filename, File localFile, DownloadFileOperation$TransferStrategy strategy,
         boolean verifyChecksum, boolean preserveTimestamp, int maxAttempts, DelayPolicy delayPolicy,
         boolean deleteOnFailure, DownloadFileOperation$Listener listener) {
      Preconditions.checkNotNull(preOperation);
      this.preOperation = preOperation;
      Preconditions.checkNotNull(remoteDir);
      this.remoteDir = remoteDir;
      // An empty or null filename falls back to the local file's name, so the remote and local
      // names then match.
      if(filename == null || filename.isEmpty()) {
         filename = localFile.getName();
      }

      this.filename = filename;
      Preconditions.checkNotNull(localFile);
      this.localFile = localFile;
      Preconditions.checkNotNull(strategy);
      this.strategy = strategy;
      this.verifyChecksum = verifyChecksum;
      this.preserveTimestamp = preserveTimestamp;
      // maxAttempts may be 0, in which case the loop in applyTo never runs and applyTo returns
      // without transferring anything.
      Preconditions.checkMinimum(maxAttempts, 0L, strings[15]);
      this.maxAttempts = maxAttempts;
      Preconditions.checkNotNull(delayPolicy);
      this.delayPolicy = delayPolicy;
      this.deleteOnFailure = deleteOnFailure;
      Preconditions.checkNotNull(listener);
      this.listener = listener;
   }

   @Override
   public DownloadFileOperation applyTo(FileTransfer transfer) throws FileTransferException {
      Preconditions.checkNotNull(transfer);
      this.transfer = transfer;

      try {
         // Example with maxAttempts 3 and every attempt failing: failures goes 1, 2, 3,
         // hasAttemptsLeft turns false, and the third error is rethrown below.
         while(this.hasAttemptsLeft()) {
            this.attempt();
         }

         // Cancellation is checked before the stored error, so a cancelled run reports
         // TransferOperationCancelledException even if an attempt had failed.
         this.checkCancelled();
         this.rethrowError();
         return this;
      } catch (Exception e) {
         throw FileTransferException.wrap(e);
      } finally {
         // Runs on success and on failure alike: the connection this operation opened is closed
         // first, then the listener is told the operation completed.
         this.disconnectIfConnected();
         this.listener.onOperationCompleted(this);
      }
   }

   public void cancel() {
      this.cancelled = true;
      // Copied into a local so the null check and interrupt() see the same reference; before
      // applyTo runs, only the flag is set.
      FileTransfer transfer = this.transfer;
      if(transfer == null) {
         return;
      }

      transfer.interrupt();
   }

   @Override
   public String toString() {
      return strings[10] + this.preOperation + strings[3] + this.remoteDir + strings[5]
            + this.filename + '\'' + strings[9] + this.localFile + strings[13] + this.strategy
            + strings[6] + this.verifyChecksum + strings[4] + this.preserveTimestamp + strings[2]
            + this.maxAttempts + strings[8] + this.delayPolicy + strings[7] + this.deleteOnFailure
            + strings[1] + this.failures + strings[0] + this.done + strings[12] + this.error
            + strings[11] + this.cancelled + '}';
   }

   private boolean hasAttemptsLeft() {
      return !this.done && this.failures < this.maxAttempts && !this.cancelled;
   }

   private void attempt() {
      // Clearing done and error first means a stored error always belongs to the latest attempt.
      this.reset();
      this.delay();

      try {
         // The order matters: the strategy needs the connection and directories in place, the
         // checksum, timestamp and delete steps address filename inside remoteDir so they run
         // before restoreDir, and markComplete comes last so done is set only when all steps
         // finished.
         this.prepareTransfer();
         this.applyStrategy();
         this.verifyChecksum();
         this.applyTimestamp();
         this.deleteRemoteFile();
         this.restoreDir();
         this.markComplete();
      } catch (Exception e) {
         // Disconnecting on any failure makes the next prepareTransfer reconnect and rerun
         // preOperation, so each retry starts on a new connection.
         this.recordError(e);
         this.disconnect();
      }

   }

   private void checkCancelled() throws TransferOperationCancelledException {
      if(this.cancelled) {
         throw new TransferOperationCancelledException();
      }
   }

   private void rethrowError() throws Exception {
      Exception error = this.error;
      if(error == null) {
         return;
      }

      throw error;
   }

   private void reset() {
      this.done = false;
      this.error = null;
   }

   private void delay() {
      // There is no pause before the first attempt; each later attempt first waits for
      // delayPolicy.nextDelay().
      if(this.failures <= 0) {
         return;
      }

      Clock.sleep(this.delayPolicy.nextDelay());
   }

   private void prepareTransfer() throws Exception {
      if(!this.transfer.isConnected()) {
         // The flag is set before connect(), so a failing connect or preOperation still leads
         // applyTo to disconnect at the end.
         this.connected = true;
         this.transfer.connect();
         this.preOperation.applyTo(this.transfer);
      }

      this.originalDir = this.transfer.getDir();
      this.remoteDir.applyTo(this.transfer);

      File parentDir = this.localFile.getParentFile();
      // An empty path is used when localFile has no parent, as with new File("a.txt").
      this.transfer.setLocalDir(parentDir != null ? parentDir : new File(""));
   }

   private void applyStrategy() throws Exception {
      this.strategy.apply(this);
   }

   private void verifyChecksum() throws Exception {
      if(!this.verifyChecksum) {
         return;
      }

      boolean sameChecksum;
      try {
         sameChecksum = this.transfer.sameChecksum(this.localFile, this.filename);
      } catch (FileTransferException e) {
         // verification is skipped when the checksum cannot be obtained
         return;
      }

      // A mismatch fails the attempt, so the download is retried while attempts remain.
      if(!sameChecksum) {
         throw new Exception(String.format(strings[14], this.localFile, this.filename));
      }
   }

   private void applyTimestamp() {
      if(!this.preserveTimestamp) {
         return;
      }

      // Copying the timestamp is best effort: any exception is swallowed, the result of
      // setLastModified is ignored, and the attempt still succeeds.
      try {
         Date timestamp = this.transfer.getFileTimestamp(this.filename);
         this.localFile.setLastModified(timestamp.getTime());
      } catch (Exception e) {
         ;
      }
   }

   private void deleteRemoteFile() {
      if(!this.deleteOnFailure) {
         return;
      }

      // This runs only after a successful download and checksum check; deletion errors are
      // ignored, so the attempt still completes.
      try {
         this.transfer.deleteFile(this.filename);
      } catch (Exception e) {
         ;
      }
   }

   private void restoreDir() {
      try {
         // Errors are ignored, so the attempt is marked complete even if the directory cannot be
         // restored.
         this.transfer.setDir(this.originalDir);
      } catch (Exception e) {
         ;
      }

   }

   private void markComplete() {
      this.done = true;
   }

   private void recordError(Exception error) {
      // failures only grows here, so it counts failed attempts across the whole applyTo call.
      this.error = error;
      ++this.failures;
   }

   private void disconnectIfConnected() {
      if(!this.connected) {
         return;
      }

      this.disconnect();
   }

   private void disconnect() {
      try {
         // Errors while closing are ignored so they do not replace the error already recorded for
         // the attempt.
         this.transfer.disconnect();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * These static accessors give code in the same package read access to private state; the
    * strategy receives this operation through applyStrategy.
    */
   static File getLocalFile(DownloadFileOperation operation) {
      return operation.localFile;
   }

   static String getFilename(DownloadFileOperation operation) {
      return operation.filename;
   }

   static FileTransfer getTransfer(DownloadFileOperation operation) {
      return operation.transfer;
   }

   static int getFailures(DownloadFileOperation operation) {
      return operation.failures;
   }
}
