package com.elrorio.filetransfer;

import com.elrorio.Clock;
import com.elrorio.Preconditions;
import com.elrorio.StringUtils;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

public class FileUploader
  implements DirectoryTransferMode
{
  private final DirectoryTransferMode uploadTask;
  final File sourceFile;
  private final RemoteDirectory remoteDir;
  final String remoteName;
  private final TransferDefaults listener;
  private final boolean renameAfterUpload;
  private final boolean verifyChecksum;
  private final boolean preserveTimestamp;
  private final int maxAttempts;
  private final Time retryDelay;
  private final boolean deleteAfterUpload;
  private final TransferListener callback;
  FileTransferClient connection;
  private boolean connected;
  private String workingDir;
  int attempts;
  private boolean finished;
  private Exception lastError;
  private volatile boolean cancelled;
  private static final String[] messages = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
  
  public FileUploader(DirectoryTransferMode uploadTask, File sourceFile, RemoteDirectory remoteDir, String tempSuffix, TransferDefaults listener, boolean verifyChecksum, boolean preserveTimestamp, int maxAttempts, Time retryDelay, boolean deleteAfterUpload, TransferListener callback)
  {
    Preconditions.checkNotNull(uploadTask);
    this.uploadTask = uploadTask;
    Preconditions.checkNotNull(remoteDir);
    this.remoteDir = remoteDir;
    Preconditions.checkArgument(sourceFile.isFile(), messages[0]);
    this.sourceFile = sourceFile;
    String suffix = StringUtils.hasText(tempSuffix) ? tempSuffix.startsWith("") ? tempSuffix : "" + tempSuffix : "";
    remoteName = (sourceFile.getName() + suffix);
    Preconditions.checkNotNull(listener);
    this.listener = listener;
    renameAfterUpload = (suffix.length() > 0);
    this.verifyChecksum = verifyChecksum;
    this.preserveTimestamp = preserveTimestamp;
    Preconditions.checkAtLeast(maxAttempts, 0L, messages[1]);
    this.maxAttempts = maxAttempts;
    Preconditions.checkNotNull(retryDelay);
    this.retryDelay = retryDelay;
    this.deleteAfterUpload = deleteAfterUpload;
    Preconditions.checkNotNull(callback);
    this.callback = callback;
  }
  
  @Override
  public FileUploader applyTo(FileTransferClient connection)
    throws TransferException
  {
    int flag = FileTransferEvent.flag;
    Preconditions.checkNotNull(connection);
    this.connection = connection;
    try
    {
      while (shouldRetry())
      {
        attemptUpload();
        if (flag != 0) {
          break;
        }
      }
      throwIfCancelled();
      rethrowLastError();
      return this;
    }
    catch (Exception e)
    {
      throw TransferException.wrap(e);
    }
    finally
    {
      disconnectIfConnected();
      callback.handleEvent(this);
    }
  }
  
  public void cancel()
  {
    cancelled = true;
    FileTransferClient connection = this.connection;
    if (connection != null) {
      connection.interrupt();
    }
  }
  
  @Override
  public String toString()
  {
    return messages[12] + uploadTask + messages[11] + sourceFile + messages[3] + remoteDir + messages[16] + remoteName + '\'' + messages[8] + listener + messages[6] + renameAfterUpload + messages[15] + verifyChecksum + messages[14] + preserveTimestamp + messages[13] + maxAttempts + messages[7] + retryDelay + messages[10] + deleteAfterUpload + messages[5] + attempts + messages[4] + finished + messages[9] + lastError + messages[2] + cancelled + '}';
  }
  
  private boolean shouldRetry()
  {
    return (!finished) && (attempts < maxAttempts) && (!cancelled);
  }
  
  private void attemptUpload()
  {
    resetState();
    waitBeforeRetry();
    try
    {
      connectAndPrepare();
      performTransfer();
      verifyRemoteChecksum();
      renameRemoteFile();
      setRemoteTimestamp();
      deleteLocalFile();
      restoreDir();
      markFinished();
    }
    catch (Exception e)
    {
      recordFailure(e);
      disconnect();
    }
  }
  
  private void throwIfCancelled()
    throws TransferCancelledException
  {
    if (cancelled) {
      throw new TransferCancelledException();
    }
  }
  
  private void rethrowLastError()
    throws Exception
  {
    if (lastError != null) {
      throw lastError;
    }
  }
  
  private void resetState()
  {
    finished = false;
    lastError = null;
  }
  
  private void waitBeforeRetry()
  {
    if (attempts > 0) {
      Clock.sleepMillis(retryDelay.toMillis());
    }
  }
  
  private void connectAndPrepare()
    throws Exception
  {
    if (!connection.isConnected())
    {
      connected = true;
      connection.connect();
      uploadTask.applyTo(connection);
    }
    workingDir = connection.getDir();
    remoteDir.applyTo(connection);
  }
  
  private void performTransfer()
    throws Exception
  {
    listener.handleEvent(this);
  }
  
  private void verifyRemoteChecksum()
    throws Exception
  {
    if (!verifyChecksum) {
      return;
    }
    try
    {
      if (!connection.sameChecksum(sourceFile, remoteName)) {
        throw new Exception(String.format(messages[17], new Object[] { sourceFile, remoteName }));
      }
    }
    catch (TransferException e) {}
  }
  
  private void renameRemoteFile()
    throws Exception
  {
    if (renameAfterUpload) {
      connection.renameFile(remoteName, sourceFile.getName());
    }
  }
  
  private void setRemoteTimestamp()
  {
    if (!preserveTimestamp) {
      return;
    }
    try
    {
      connection.setRemoteTimestamp(remoteName, new Date(sourceFile.lastModified()));
    }
    catch (Exception e) {}
  }
  
  private void deleteLocalFile()
  {
    if (!deleteAfterUpload) {
      return;
    }
    try
    {
      Files.delete(sourceFile.toPath());
    }
    catch (Exception e) {}
  }
  
  private void restoreDir()
  {
    try
    {
      connection.setDir(workingDir);
    }
    catch (Exception e) {}
  }
  
  private void markFinished()
  {
    finished = true;
  }
  
  private void recordFailure(Exception error)
  {
    lastError = error;
    attempts += 1;
  }
  
  private void disconnectIfConnected()
  {
    if (connected) {
      disconnect();
    }
  }
  
  private void disconnect()
  {
    try
    {
      connection.disconnect();
    }
    catch (Exception e) {}
  }
  
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] = ((char)(chars[0] ^ 0x19));
    }
    return chars;
  }
  
  // Restores a message by XOR with a repeating five-character key.
  private static String xorDecode(char[] chars) {
    int i = 0;int length = chars.length;
    while (length > i)
    {
      char c = chars[i];
      switch (i % 5)
      {
      case 0: 
        c = (char)(c ^ 0x47);
        break;
      case 1: 
        c = (char)(c ^ 0x1B);
        break;
      case 2: 
        c = (char)(c ^ 0x10);
        break;
      case 3: 
        c = (char)(c ^ 0x64);
        break;
      default: 
        c = (char)(c ^ 0x19);
      }
      
      chars[i] = c;i++;
    }
    return new String(chars).intern();
  }
}
