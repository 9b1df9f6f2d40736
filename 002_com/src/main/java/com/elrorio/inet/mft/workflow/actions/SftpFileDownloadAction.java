/*
 * Downloads one remote file to a local path, making up to retryLimit + 1 attempts with a fresh
 * connection for each. execute runs the attempt loop and disconnects after every attempt.
 * downloadFile does a full download on the first attempt. On later attempts it resumes from the
 * current local file length, and if the resume throws it falls back to a full download. The debug
 * stream is closed once, after the last attempt.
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

public class SftpFileDownloadAction extends AbstractSshAction {

  private static final String DESCRIPTION = "Downloads file from SSH server using SFTP protocol.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor("Hostname", true),
      new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
      new PropertyDescriptor("Username", true),
      new PropertyDescriptor("Password", true, new PasswordField()),
      new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
      new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
      new PropertyDescriptor("RemoteFile", true),
      new PropertyDescriptor("LocalFile", true, new FileField()),
      new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[] {"binary", "auto", "ascii"})),
      new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
      new PropertyDescriptor("DebugFile", false, new FileField()),
      LOG_ACTION_DESCRIPTOR
  };

  private String remoteFile;
  private String localFile;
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

  public String getRemoteFile() {
    return remoteFile;
  }

  public void setRemoteFile(String remoteFile) {
    this.remoteFile = remoteFile;
  }

  public String getLocalFile() {
    return localFile;
  }

  public void setLocalFile(String localFile) {
    this.localFile = localFile;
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
      // i runs from 0 to retryLimit inclusive; for example, retryLimit 2 gives attempts 0, 1 and
      // 2, three in all.
      for (int i = 0; i <= retryLimit; i++) {
        try {
          sftp.connect();
          setTransferMode(sftp);
          // The local directory becomes the parent of localFile, and downloadFile passes only
          // file.getName(), so the local name is resolved inside that parent.
          sftp.setLocalDir(file.getParentFile());
          downloadFile(sftp, file, i);
          resultMessage = new StringBuffer().append("the file ")
              .append(remoteFile)
              .append(" has been downloaded")
              .toString();
          // return leaves the loop on the first success; the inner finally still disconnects
          // before the method exits.
          return;
        } catch (Exception e) {
          // Earlier failures are swallowed so the loop can reconnect and retry; only the failure
          // on the last attempt is rethrown to the caller.
          if (i >= retryLimit) {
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

  /**
   * The attempt index i selects the mode: 0 means a fresh download, and any later value means
   * resume.
   */
  private void downloadFile(Sftp sftp, File file, int i) throws SftpException {
    if (i > 0) {
      try {
        // The resume offset is the number of bytes already on disk; for example, a failure after
        // 4096 bytes resumes at 4096. File.length is 0 if the local file does not exist.
        sftp.resumeDownload(remoteFile, file.length());
      } catch (Exception e) {
        // Any exception from the resume falls back to a full download with the same arguments as
        // the first attempt.
        sftp.download(file.getName(), remoteFile);
      }
    } else {
      sftp.download(file.getName(), remoteFile);
    }
  }
}
