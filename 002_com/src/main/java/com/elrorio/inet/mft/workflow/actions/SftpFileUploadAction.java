/*
 * Uploads one local file into a remote directory, making up to retryLimit + 1 attempts with a new
 * connection each time. execute loops over the attempts, sets the remote directory on each
 * connection and disconnects in the inner finally. uploadFile sends the whole file on the first
 * attempt. On later attempts it resumes from the size the remote copy already has, and it falls
 * back to a full upload if that fails. The debug stream is closed once, after all attempts.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpFileUploadAction extends AbstractSshAction {

  private static final String DESCRIPTION = "Uploads file to SSH server using SFTP protocol.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor("Hostname", true),
      new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
      new PropertyDescriptor("Username", true),
      new PropertyDescriptor("Password", true, new PasswordField()),
      new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
      new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
      new PropertyDescriptor("LocalFile", true, new FileField()),
      new PropertyDescriptor("RemoteDirectory", true),
      new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[] {"binary", "auto", "ascii"})),
      new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
      new PropertyDescriptor("DebugFile", false, new FileField()),
      LOG_ACTION_DESCRIPTOR
  };

  private String localFile;
  private String remoteDirectory;
  private int retryLimit;

  /**
   * @{@inheritDoc}
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  /**
   * @{@inheritDoc}
   */
  public String getDescription() {
    return DESCRIPTION;
  }

  public String getLocalFile() {
    return localFile;
  }

  public void setLocalFile(String localFile) {
    this.localFile = localFile;
  }

  public String getRemoteDirectory() {
    return remoteDirectory;
  }

  public void setRemoteDirectory(String remoteDirectory) {
    this.remoteDirectory = remoteDirectory;
  }

  public int getRetryLimit() {
    return retryLimit;
  }

  public void setRetryLimit(int retryLimit) {
    this.retryLimit = retryLimit;
  }

  protected void execute() throws Exception {
    Sftp sftp = createSftp();
    try {
      File file = new File(localFile);
      // There are retryLimit + 1 attempts; with retryLimit 0 the first failure is final.
      for (int i = 0; i <= retryLimit; i++) {
        try {
          sftp.connect();
          setTransferMode(sftp);
          // setDir is repeated each attempt because every attempt opens a new connection.
          sftp.setDir(remoteDirectory);
          uploadFile(sftp, file, i);
          resultMessage = new StringBuffer().append("the file ")
              .append(localFile)
              .append(" has been uploaded")
              .toString();
          // Returning on success skips the remaining attempts; the inner finally still
          // disconnects.
          return;
        } catch (Exception e) {
          // Failures before the last attempt are dropped so the loop retries; the last one is
          // rethrown.
          if (i == retryLimit) {
            throw e;
          }
        } finally {
          sftp.disconnect();
        }
      }
    } finally {
      IOTools.close(sftp.getDebugStream());
    }
  }

  private void uploadFile(Sftp sftp, File file, int i) throws SftpException {
    if (i > 0) {
      try {
        // The offset is the remote size of the file under its local name in the current remote
        // directory; for example, 1000 bytes already on the server resumes from byte 1000.
        sftp.resumeUpload(file, sftp.getFilesize(file.getName()));
      } catch (Exception e) {
        // If getFilesize or resumeUpload throws, for instance when no remote copy exists yet, the
        // whole file is uploaded again.
        sftp.upload(file);
      }
    } else {
      sftp.upload(file);
    }
  }
}
