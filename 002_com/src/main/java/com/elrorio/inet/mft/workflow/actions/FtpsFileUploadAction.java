/*
 * Uploads one local file to a remote directory over FTPS as a workflow action, with its settings
 * filled through the bean accessors named by the property descriptors. execute connects, changes
 * to the remote directory, applies the transfer mode, uploads and optionally verifies the file,
 * and repeats that whole sequence up to retryLimit more times if it fails. A single Ftps instance
 * from createFtps is reused for every attempt, and its debug stream is closed once after the loop
 * ends. Attempts after the first try to resume the upload rather than send the whole file.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileUploadAction extends AbstractFtpsAction {

  private static final String DESCRIPTION = "Uploads file to FTP server using FTPS (FTP over SSL).";

  /**
   * Descriptor names match bean properties. Only LocalFile, RemoteDirectory, PerformChecksum and
   * RetryLimit have accessors in this class.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("Hostname", true),
    new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
    new PropertyDescriptor("Username", true),
    new PropertyDescriptor("Password", true, new PasswordField()),
    new PropertyDescriptor("LocalFile", true, new FileField()),
    new PropertyDescriptor("RemoteDirectory", true),
    new PropertyDescriptor("ConnectionType", true, new ChoiceField(new String[] {"auth ssl", "auth tls", "implicit ssl"})),
    new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[] {"binary", "auto", "ascii"})),
    new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
    new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
    new PropertyDescriptor("DebugFile", false, new FileField()),
    LOG_ACTION_DESCRIPTOR
  };

  private String localFile;
  private String remoteDirectory;
  private boolean performChecksum;
  private int retryLimit;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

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

  public boolean getPerformChecksum() {
    return performChecksum;
  }

  public void setPerformChecksum(boolean performChecksum) {
    this.performChecksum = performChecksum;
  }

  public int getRetryLimit() {
    return retryLimit;
  }

  public void setRetryLimit(int retryLimit) {
    this.retryLimit = retryLimit;
  }

  protected void execute() throws Exception {
    Ftps ftps = createFtps();
    try {
      // Runs retryLimit + 1 attempts. With retryLimit 2, i takes 0, 1 and 2, and only an exception
      // on i == 2 leaves the method; earlier failures are dropped and the loop reconnects.
      for (int i = 0; i <= retryLimit; ++i) {
        try {
          ftps.connect();
          ftps.setDir(remoteDirectory);
          setTransferMode(ftps);

          File file = new File(localFile);
          uploadFile(ftps, file, i);
          checkIntegrity(ftps, file);

          resultMessage = new StringBuffer()
            .append("the file ")
            .append(localFile)
            .append(" has been uploaded")
            .toString();
          break;
        } catch (Exception e) {
          if (i == retryLimit) {
            throw e;
          }
        } finally {
          // Runs after every attempt, including the successful one that breaks out, so each
          // attempt begins with a fresh connect.
          ftps.disconnect();
        }
      }
    } finally {
      // Closed after all attempts rather than after each one, so the same debug stream stays open
      // across retries.
      IOTools.close(ftps.getDebugStream());
    }
  }

  private void uploadFile(Ftps ftps, File file, int i) throws FtpException {
    // on a retry, resume from the size already on the server, else upload it all again
    if (i > 0) {
      try {
        ftps.resumeUpload(file, ftps.getFilesize(file.getName()));
      } catch (Exception e) {
        ftps.upload(file);
      }
    } else {
      ftps.upload(file);
    }
  }

  /**
   * Verification is skipped silently when PerformChecksum is off or the server does not report
   * XCRC. An exception from checksum fails the attempt like any transfer error and leads to a
   * resumed upload on the next try.
   */
  private void checkIntegrity(Ftps ftps, File file) throws FtpException {
    if (performChecksum && ftps.isFeatureSupported("XCRC")) {
      ftps.checksum(file, file.getName());
    }
  }
}
