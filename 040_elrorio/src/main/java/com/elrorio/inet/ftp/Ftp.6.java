package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
import com.elrorio.util.log.Logger;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

public class Ftp implements AutoCloseable
{
  private static final Logger logger;

  private static final String[] messages;

  public synchronized void upload(File file, String filename, boolean resume) throws FtpException
  {
    InputStream sourceInputStream = null;
    boolean uploadFailed = false;

    File sourceFile = file;
    // Anything that is not a regular file goes to uploadDir, and then filename and resume are not
    // used.
    if (!sourceFile.isFile())
    {
      uploadDir(file);
      return;
    }
    sourceInputStream = openInputStream(sourceFile);
    implementation.setTargetPath(file.getAbsolutePath());
    implementation.setTargetFile(filename);

    // Captured before the transfer so that a reconnect in the finally block can return to the same
    // remote directory.
    String directory = implementation.getDir();
    try
    {
      long sourceFileSize = file.length();
      long resumePosition = 0;
      // The resume start offset is always 0; only the resume flag changes.
      implementation.upload(sourceInputStream, filename, resume, resumePosition, sourceFileSize, false);
    }
    catch (FtpException e)
    {
      uploadFailed = true;
      throw e;
    } finally
    {
      // Cleared on every path so the next transfer does not see this file's target.
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
      StreamUtils.closeQuietly(sourceInputStream);

      // The timestamp is set only if the upload threw no FtpException, preservation is on, and the
      // transfer was not interrupted.
      if (!uploadFailed)
      {
        try
        {
          if (implementation.getPreserveUploadTimestamp() && !implementation.interrupted())
          {
            // reconnect if the transfer dropped the control connection
            if (!implementation.isConnected())
            {
              implementation.connect();
              implementation.reset();
              implementation.setDir(directory);
            }

            Date timestamp = new Date(file.lastModified());
            implementation.setFileModificationTime(filename, timestamp);

            if (implementation.getDebug())
            {
              implementation.getDebugStream().println(messages[27] + filename + messages[4] + timestamp.toString() + "]");
            }
          }
        }
        catch (FtpException e)
        {
          // retry setting the timestamp once
          try
          {
            // The second attempt does not reconnect. If it also fails, the error only goes to the
            // debug stream and the upload still counts as complete.
            Date timestamp = new Date(file.lastModified());
            implementation.setFileModificationTime(filename, timestamp);

            if (implementation.getDebug())
            {
              implementation.getDebugStream().println(messages[27] + filename + messages[4] + timestamp.toString() + "]");
            }
          }
          catch (FtpException e2)
          {
            if (implementation.getDebug())
            {
              implementation.getDebugStream().println(messages[27] + filename + messages[28]);
            }
          }
        }
      }
    }
  }

  public synchronized void upload(InputStream sourceInputStream, String targetFilename, boolean resume)
    throws FtpException
  {
    implementation.setTargetPath(null);
    implementation.setTargetFile(targetFilename);
    int sourceFileSize = -1;
    try
    {
      // The size is whatever available() reports, and it stays -1 if that call throws.
      sourceFileSize = sourceInputStream.available();
    }
    catch (IOException e)
    {
      // size stays unknown
    }
    long resumePosition = 0;
    try
    {
      // The stream is not closed here; the caller keeps ownership of it.
      implementation.upload(sourceInputStream, targetFilename, resume, resumePosition, sourceFileSize, false);
    } finally
    {
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
    }
  }

  public synchronized void upload(InputStream sourceInputStream, String filename) throws FtpException
  {
    upload(sourceInputStream, filename, false);
  }

  public synchronized void upload(File sourceFile, boolean resume) throws FtpException
  {
    upload(sourceFile, sourceFile.getName(), resume);
  }

  public synchronized void upload(File file, String filename) throws FtpException
  {
    upload(file, filename, false);
  }

  public synchronized void upload(File sourceFile) throws FtpException
  {
    upload(sourceFile, false);
  }

  public synchronized void upload(String localDir, File file) throws FtpException
  {
    // A null or empty suffix uploads directly under the file's own name.
    if (!Strings.isNotEmpty(localDir))
    {
      upload(file, false);
      return;
    }

    String tempRemoteFilename = null;

    // localDir is used as a suffix for the temporary name. "a.txt" with "tmp" gives "a.txt.tmp",
    // and with ".part" gives "a.txt.part".
    if (localDir.startsWith("."))
    {
      tempRemoteFilename = file.getName() + localDir;
    }
    else
    {
      tempRemoteFilename = file.getName() + "." + localDir;
    }

    String continueDir = getDir();
    upload(file, tempRemoteFilename);
    // Reconnect and restore the directory so that delete and rename run where the file was
    // uploaded.
    if (!isConnected())
    {
      connect();
      reset();
      setDir(continueDir);
    }
    boolean wasInterrupted = implementation.interrupted();
    if (!wasInterrupted)
    {
      // replace the target with the uploaded temporary file
      String remoteFilename = file.getName();
      try
      {
        // A failure is ignored so that a missing target does not block the rename.
        deleteFile(remoteFilename);
      }
      catch (FtpException e2)
      {
      }
      try
      {
        // A failed rename is swallowed, and the upload keeps its temporary name.
        renameFile(tempRemoteFilename, remoteFilename);
      }
      catch (FtpException e2)
      {
      }
    }
  }

  public synchronized void upload(String filename, String targetFilename, boolean resume) throws FtpException
  {
    // Relative names are resolved against the local directory.
    File localFile = new File(getLocalDir(), filename);
    upload(localFile, targetFilename, resume);
  }

  public synchronized void upload(String filename, String targetFilename) throws FtpException
  {
    upload(filename, targetFilename, false);
  }

  public synchronized void upload(String filename, boolean resume) throws FtpException
  {
    upload(filename, filename, resume);
  }

  public synchronized void upload(String filename) throws FtpException
  {
    upload(filename, false);
  }

  public synchronized void upload(byte[] source, String targetFilename, boolean resume) throws FtpException
  {
    ByteArrayInputStream sourceInputStream = new ByteArrayInputStream(source);
    implementation.setTargetFile(targetFilename);
    long resumePosition = 0;
    try
    {
      // Here the size is exact: the array length.
      implementation.upload(sourceInputStream, targetFilename, resume, resumePosition, source.length, false);
    } finally
    {
      implementation.setTargetFile(null);
      StreamUtils.closeQuietly(sourceInputStream);
    }
  }

  public synchronized void upload(byte[] source, String targetFilename) throws FtpException
  {
    upload(source, targetFilename, false);
  }

  public synchronized void uploadDir(File localDir) throws FtpException
  {
    uploadDir(localDir, null);
  }

  private File localDir;
  private FtpImplementation implementation;
  private Vector entries;
}
