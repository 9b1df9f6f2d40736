/*
 * Uploads a whole local directory to an SFTP server in one connection, using the bean properties
 * declared in DESCRIPTORS. execute gets a client from the inherited createSftp, connects, applies
 * the transfer mode, changes into the remote directory and passes the local directory and the
 * retry limit to uploadDir. Unlike the single-file actions, this class has no retry loop of its
 * own. Disconnect and debug-stream close run in finally whether or not the upload fails.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class SftpDirUploadAction extends AbstractSshAction {

  private static final String DESCRIPTION = "Uploads local directory and contents to SSH server using SFTP protocol.";

  /**
   * Of the properties listed, only LocalDirectory, RemoteDirectory and RetryLimit have setters in
   * this class. Port is declared with an IntegerField starting from 22, and RetryLimit as a range
   * choice from 0 to 9.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor("Hostname", true),
      new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
      new PropertyDescriptor("Username", true),
      new PropertyDescriptor("Password", true, new PasswordField()),
      new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
      new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
      new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
      new PropertyDescriptor("RemoteDirectory", true),
      new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[] {"binary", "auto", "ascii"})),
      new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
      new PropertyDescriptor("DebugFile", false, new FileField()),
      LOG_ACTION_DESCRIPTOR
  };

  private String localDirectory;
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

  public void setLocalDirectory(String localDirectory) {
    this.localDirectory = localDirectory;
  }

  public String getLocalDirectory() {
    return localDirectory;
  }

  public void setRemoteDirectory(String remoteDirectory) {
    this.remoteDirectory = remoteDirectory;
  }

  public String getRemoteDirectory() {
    return remoteDirectory;
  }

  public void setRetryLimit(int retryLimit) {
    this.retryLimit = retryLimit;
  }

  public int getRetryLimit() {
    return retryLimit;
  }

  /**
   * retryLimit goes down to uploadDir rather than driving a loop here, so a failure in connect,
   * setTransferMode or setDir ends the action at once.
   */
  protected void execute() throws Exception {
    Sftp sftp = createSftp();
    try {
      sftp.connect();
      setTransferMode(sftp);
      // The remote directory must be set before uploadDir, so the uploaded tree lands inside it.
      sftp.setDir(remoteDirectory);
      sftp.uploadDir(new File(localDirectory), retryLimit);
      // The message is set only after uploadDir returns normally; on an exception resultMessage
      // keeps its earlier value.
      resultMessage = new StringBuffer().append("the directory ")
          .append(localDirectory)
          .append(" has been uploaded")
          .toString();
    } finally {
      sftp.disconnect();
      // The debug stream is closed after disconnect, so anything written during disconnect still
      // reaches it.
      IOTools.close(sftp.getDebugStream());
    }
  }
}
