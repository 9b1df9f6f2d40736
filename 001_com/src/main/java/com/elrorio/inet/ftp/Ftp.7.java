package com.elrorio.inet.ftp;
import com.elrorio.util.Strings;
import com.elrorio.util.logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

public class Ftp implements AutoCloseable {

 private static final Logger logger;

 private File localDir;

 private FtpImplementation implementation;

 private Vector items = new Vector<>();

 private static final String[] messages;

  public synchronized void upload(File file, String filename, boolean force) throws FtpException {
    InputStream data = null;
    if(!file.isFile()) {
      uploadDir(file);
      return;
    }

    data = openInputStream(file);
    implementation.setTargetPath(file.getAbsolutePath());
    implementation.setTargetFile(filename);
    // The directory is taken before the transfer so a reconnect for the timestamp step can return
    // to it.
    String dir = implementation.getDir();
    boolean failed = false;

    try {
      implementation.upload(data,filename,force,0L,file.length(),false);
    }
    catch(FtpException e) {
      // This flag keeps the finally block from setting a timestamp on a file whose upload threw.
      failed = true;
      throw e;
    }
    finally {
      // Target path and file are cleared on every exit, so later calls never see stale values.
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
      closeQuietly(data);
      if(     !failed
           && implementation.getPreserveUploadTimestamp()
           && !implementation.interrupted()
        ) {
        try {
          if(!implementation.isConnected()) {
            implementation.connect();
            implementation.reset();
            implementation.setDir(dir);
          }
          Date timestamp = new Date(file.lastModified());
          implementation.setFileModificationTime(filename,timestamp);

          if(implementation.getDebug()) {
            implementation.getDebugStream().println(messages[15]+filename+messages[3]+timestamp.toString()+"]");
          }
        }
        catch(FtpException e) {
          // one more attempt before reporting the failure
          try {
            Date timestamp = new Date(file.lastModified());
            implementation.setFileModificationTime(filename,timestamp);

            if(implementation.getDebug()) {
              implementation.getDebugStream().println(messages[15]+filename+messages[3]+timestamp.toString()+"]");
            }
          }
          catch(FtpException e2) {
            // A second failure is only logged, never thrown, so the upload itself still counts as
            // successful.
            if(implementation.getDebug()) {
              implementation.getDebugStream().println(messages[15]+filename+messages[25]);
            }
          }
        }
      }
    }
  }

  public synchronized void upload(InputStream stream, String remoteFilename, boolean force) throws FtpException {
        implementation.setTargetPath(null);
    implementation.setTargetFile(remoteFilename);
    int size = -1;

    try {
      // available() is only an estimate of the length; the size stays -1 if it throws.
      size = stream.available();
    }
    catch (IOException e) {
      // nop
    }

    try {
      implementation.upload(stream, remoteFilename, force, 0, size, false);
    }
    finally {
      implementation.setTargetPath(null);
      implementation.setTargetFile(null);
    }
  }

  public synchronized void upload(InputStream stream, String remoteFilename) throws FtpException {
    upload(stream, remoteFilename, false);
  }

  public synchronized void upload(File file, boolean force) throws FtpException {
    upload(file, file.getName(), force);
  }

  public synchronized void upload(File file, String filename) throws FtpException {
    upload(file, filename, false);
  }

  public synchronized void upload(File file) throws FtpException {
    upload(file, false);
  }

  public synchronized void upload(String localFilename, File file) throws FtpException {
    String uploadTo;
    if (Strings.isNotEmpty(localFilename)) {
      if (localFilename.startsWith(".")) {
        uploadTo = file.getName() + localFilename;
      }
      else {
        // The argument is a suffix rather than a file name; for example, "a.txt" with "tmp"
        // uploads as "a.txt.tmp", and with ".part" as "a.txt.part".
        uploadTo = file.getName() + "." + localFilename;
      }
    }
    else {
      upload(file, false);
      return;
    }
    // The working directory is captured before the upload so it can be restored if the connection
    // has to be re-established.
    String dir = getDir();
    upload(file, uploadTo);
    if (!isConnected()) {
      connect();
      reset();
      setDir(dir);
    }
    // replace the target with the temporary upload unless it was interrupted
    if (!implementation.interrupted()) {
      String name = file.getName();
      try {
        // Delete and rename failures are swallowed, so a failed swap leaves the suffixed copy on
        // the server without raising an error.
        deleteFile(name);
      }
      catch (FtpException e) {
        //ok
      }

      try {
        renameFile(uploadTo, name);
      }
      catch (FtpException e) {
        //ok
      }
    }
  }

  public synchronized void upload(String localFilename, String remoteFilename, boolean force) throws FtpException {
    // Relative names resolve against the local directory.
    upload(new File(getLocalDir(), localFilename), remoteFilename, force);
  }

  public synchronized void upload(String localFilename, String remoteFilename) throws FtpException {
    upload( localFilename, remoteFilename, false );
  }

  public synchronized void upload(String localFile, boolean force) throws FtpException {
    // The remote name is the same as the local name.
    upload(localFile, localFile, force);
  }

  public synchronized void upload(String localFile) throws FtpException {
    upload(localFile, false);
  }

  public synchronized void upload(byte[] data, String filename, boolean force) throws FtpException {
    ByteArrayInputStream stream = new ByteArrayInputStream(data);
    implementation.setTargetFile(filename);

    try {
      implementation.upload(stream,filename,force,0,data.length,false);
    }
    finally {
      implementation.setTargetFile(null);
      closeQuietly(stream);
    }
  }

  public synchronized void upload(byte[] data, String filename) throws FtpException {
    upload(data, filename, false);
  }

  public synchronized void uploadDir(File dir) throws FtpException {
        uploadDir(dir, null);
  }

}
