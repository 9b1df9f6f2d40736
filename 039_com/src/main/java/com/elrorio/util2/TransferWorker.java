package com.elrorio.util2;

import com.elrorio.FileEntry;
import com.elrorio.PathUtils;
import com.elrorio.connection.ConnectionException;
import com.elrorio.connection.FileTransferSettings;
import com.elrorio.connection.TransferLog;
import com.elrorio.events.TransferCompletedEvent;
import com.elrorio.events.TransferProgressEvent;
import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslHandshakeEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class TransferWorker extends StoppableThread implements FileTransferListener
{
  FileTransferSettings settings = null;
  File localDir = null;
  int index = -1;
  TransferQueue queue = null;
  FileTransfer transfer = null;
  int maxRetries;
  private int direction;
  int transferMode = -1;
  String asciiSuffix = null;
  int connectionType;
  TransferLog log = null;
  long size = 0L;
  long time = 0L;
  String remotePath = null;
  String localPath = null;
  private static final String[] messages;

  // Decodes the message strings used by this class.
  static
  {
    String[] decoded = new String[6];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '0';
    int position = -1;
    outer:
    while (true)
    {
      int key = 43;
      String part = data.substring(++position, position + partLength);
      int stage = -1;
      while (true)
      {
        char[] chars = part.toCharArray();
        int index = 0;
        do
        {
          int mask;
          switch (index % 7)
          {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 50;
            break;
          case 2:
            mask = 1;
            break;
          case 3:
            mask = 78;
            break;
          case 4:
            mask = 29;
            break;
          case 5:
            mask = 84;
            break;
          default:
            mask = 12;
          }
          chars[index] = (char)(chars[index] ^ (key ^ mask));
          index++;
        }
        while (index < chars.length);
        String value = new String(chars).intern();
        decoded[count++] = value;
        if (stage == 0)
        {
          if ((position += partLength) >= dataLength)
          {
            messages = decoded;
            break outer;
          }
          partLength = data.charAt(position);
        }
        else
        {
          if ((position += partLength) < dataLength)
          {
            partLength = data.charAt(position);
            continue outer;
          }
          data = "";
          dataLength = "".length();
          partLength = '\u0007';
          position = -1;
        }
        key = 21;
        part = data.substring(++position, position + partLength);
        stage = 0;
      }
    }
  }

  public TransferWorker(TransferQueue queue, int index, int direction, TransferLog log, FileTransferSettings settings, File localDir)
    throws FileTransferException
  {
    super(queue, messages[5] + (index + 1));
    this.queue = queue;
    this.index = index;
    this.direction = direction;
    this.settings = settings;
    this.localDir = localDir;
    this.transfer = settings.connect();
    this.transfer.setPassive(log.getEnabled());
    this.transfer.addFileTransferListener(this);
    this.transferMode = log.getTransferMode();
    this.maxRetries = log.getRetryCount();
    if ((log.getPassword() != null) && (log.getPassword().trim().length() > 0))
      this.asciiSuffix = log.getPassword();
    this.connectionType = log.getConnectionType();
    this.log = log;
  }

  public void run()
  {
    try
    {
      Set<String> createdDirs = new HashSet<String>();
      if (this.transfer != null)
      {
        FileEntry entry;
        while ((entry = (FileEntry)this.queue.next()) != null)
        {
          checkInterrupted();
          String relativePath = entry.getRelativePath();
          this.remotePath = PathUtils.stripMarkers(this.settings.getAccount() + relativePath);
          this.localPath = PathUtils.stripMarkers(this.localDir + relativePath);
          if ((this.direction == 1) && !isInsideDir(new File(this.localPath), this.localDir))
          {
            this.log.log(this.index + ": skipping " + relativePath + " (local path outside " + this.localDir + ")");
            continue;
          }
          int attempt = 1;
          boolean done = false;
          while (!done && attempt < this.maxRetries && !Thread.currentThread().isInterrupted())
          {
            try
            {
              checkInterrupted();
              if (!this.transfer.isConnected())
                this.transfer.connect();
              if ((this.asciiSuffix != null) && entry.matchesSuffix(this.asciiSuffix))
              {
                this.transfer.setAscii();
              }
              else
              {
                this.transfer.setAuto(false);
                switch (this.transferMode)
                {
                case 0:
                  this.transfer.setAuto(true);
                  break;
                case 1:
                  this.transfer.setAscii();
                  break;
                case 2:
                  this.transfer.setBinary();
                  break;
                default:
                  this.transfer.setBinary();
                }
              }
              checkInterrupted();
              if (this.direction == 1)
              {
                File file = null;
                try
                {
                  file = new File(this.localPath);
                  FileUtils.createDirs(file.getParentFile());
                }
                catch (Exception exception)
                {
                  exception.printStackTrace();
                }
                if (file != null)
                {
                  this.transfer.setLocalDir(file.getParentFile());
                  this.transfer.download(file.getName(), this.remotePath);
                }
              }
              else
              {
                String remoteDir = PathUtils.stripMarkers(this.settings.getAccount() + "" + entry.getPath());
                if ((this.transfer instanceof SftpFileTransfer))
                {
                  try
                  {
                    if (!this.transfer.exists(remoteDir))
                    {
                      this.log.log(this.index + messages[0] + remoteDir);
                      this.transfer.makeDirRecursive(remoteDir);
                    }
                    this.log.log(this.index + messages[2] + PathUtils.stripMarkers(this.settings.getAccount() + "" + entry.getPath()));
                    this.transfer.setDir(remoteDir);
                    File file = new File(this.localPath);
                    this.transfer.setLocalDir(file.getParentFile());
                    this.transfer.upload(file.getName(), entry.getName());
                  }
                  catch (FileTransferException exception)
                  {
                    exception.printStackTrace();
                    throw exception;
                  }
                  finally
                  {
                    this.transfer.setDir(this.settings.getAccount());
                  }
                }
                else
                {
                  try
                  {
                    if (!isKnownDir(remoteDir, createdDirs, this.transfer instanceof AmazonS3FileTransfer))
                    {
                      if (!this.transfer.exists(remoteDir))
                        this.transfer.makeDirRecursive(remoteDir);
                      createdDirs.add(remoteDir);
                    }
                    this.transfer.setDir(remoteDir);
                    File file = new File(this.localPath);
                    this.transfer.setLocalDir(file.getParentFile());
                    this.transfer.upload(file.getName(), entry.getName());
                  }
                  catch (FileTransferException exception)
                  {
                    exception.printStackTrace();
                    throw exception;
                  }
                  finally
                  {
                    this.transfer.setDir(this.settings.getAccount());
                  }
                }
              }
              checkInterrupted();
              if (this.connectionType == 0)
              {
                Date timestamp = this.transfer.getFileTimestamp(this.remotePath);
                if (timestamp != null)
                  FileUtils.setLastModified(new File(this.localPath), timestamp.getTime());
              }
              done = true;
              checkInterrupted();
              if (this.direction == 1)
              {
                this.log.fireTransferEvent(new TransferCompletedEvent(this.remotePath, new File(this.localPath).getAbsolutePath(), this.direction, this.index, this.transfer.getMode(), this.size, this.time, this.transfer));
              }
              if (this.direction == 0)
              {
                this.log.fireTransferEvent(new TransferCompletedEvent(this.localPath, this.remotePath, this.direction, this.index, this.transfer.getMode(), this.size, this.time, this.transfer));
              }
            }
            catch (FileTransferException exception)
            {
              if (((this.direction == 1) && (exception.getMessage().trim().startsWith(""))) || ((this.direction == 0) && (exception.getMessage().toLowerCase(Locale.ENGLISH).indexOf(messages[3]) >= 0)))
              {
                done = true;
                checkInterrupted();
              }
              else
              {
                checkInterrupted();
                if (attempt >= this.maxRetries)
                {
                  ConnectionException failure = new ConnectionException(messages[1] + attempt + messages[4] + relativePath, exception);
                  getThreadGroup().uncaughtException(this, failure);
                }
                else
                {
                  attempt++;
                }
                try
                {
                  this.transfer.disconnect();
                }
                catch (Exception ignored)
                {
                }
              }
            }
          }
        }
      }
      this.stopRequested = true;
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
      getThreadGroup().uncaughtException(this, throwable);
    }
    finally
    {
      if (this.transfer != null)
      {
        this.transfer.removeFileTransferListener(this);
        try
        {
          this.transfer.disconnect();
        }
        catch (Exception ignored)
        {
        }
      }
    }
  }

  @Override
  protected void checkInterrupted()
    throws ConnectionException
  {
    if ((this.stopRequested) && (this.transfer != null))
    {
    }
    super.checkInterrupted();
  }

  // Returns whether the file resolves to the given directory or a location below it.
  private static boolean isInsideDir(File file, File dir)
  {
    try
    {
      String base = (dir != null ? dir : new File("")).getCanonicalPath();
      String path = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.equals(base) || path.startsWith(prefix);
    }
    catch (IOException exception)
    {
      return false;
    }
  }

  // Returns whether the directory, or a directory below it, was already created in this run; never for Amazon S3.
  private boolean isKnownDir(String dir, Set<String> createdDirs, boolean amazonS3)
  {
    boolean known = false;
    if (!createdDirs.contains(dir))
    {
      if (!amazonS3)
      {
        for (String createdDir : createdDirs)
        {
          known = createdDir.startsWith(dir);
          if (known)
            break;
        }
        return known;
      }
      return false;
    }
    return true;
  }

  public void interrupt()
  {
    super.interrupt();
    try
    {
      checkInterrupted();
    }
    catch (ConnectionException ignored)
    {
    }
  }

  public void connected(FileTransferConnectedEvent event)
  {
  }

  public void disconnected(FileTransferDisconnectedEvent event)
  {
  }

  public void upload(FileTransferUploadEvent event)
  {
    this.size = event.getSize();
    this.time = event.getTime();
  }

  public void download(FileTransferDownloadEvent event)
  {
    this.size = event.getSize();
    this.time = event.getTime();
  }

  public void progress(FileTransferProgressEvent event)
  {
    if (event.getMode() == 1)
    {
      TransferProgressEvent progressEvent = new TransferProgressEvent(this.remotePath, this.localPath, event.getBytes(), event.getTotalBytes(), event.getMode());
      this.log.fireProgressEvent(progressEvent);
    }
    else
    {
      TransferProgressEvent progressEvent = new TransferProgressEvent(this.localPath, this.remotePath, event.getBytes(), event.getTotalBytes(), event.getMode());
      this.log.fireProgressEvent(progressEvent);
    }
  }

  public void commandSent(FileTransferCommandEvent event)
  {
  }

  public void responseReceived(FileTransferResponseEvent event)
  {
  }

  public void deleteDir(FileTransferDeleteDirEvent event)
  {
  }

  public void deleteFile(FileTransferDeleteFileEvent event)
  {
  }

  public void renameFile(FileTransferRenameFileEvent event)
  {
  }

  public void createDir(FileTransferCreateDirEvent event)
  {
  }

  public void changeDir(FileTransferChangeDirEvent event)
  {
  }

  public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event)
  {
  }

}
