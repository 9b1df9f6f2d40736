/*
 * Uploads to a remote directory over FTPS every file in a local directory that passes a
 * FileRegexFilter built from the regular expression. listFiles builds the local list once, before
 * any connection. Each attempt connects, changes directory, applies the transfer mode and drains
 * the list from the end, removing a file only after its upload and optional checksum succeed. On
 * failure the loop reconnects up to retryLimit more times and continues with the files still
 * listed, resuming each upload from its remote size.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;
import com.elrorio.util.regex.FileRegexFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FtpsRegexFileUploadAction extends AbstractFtpsAction {

  private static final String DESCRIPTION = "Uploads a file list to FTP server using FTPS (FTP over SSL). " +
    "File list must match with a regular expression.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("Hostname", true),
    new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
    new PropertyDescriptor("Username", true),
    new PropertyDescriptor("Password", true, new PasswordField()),
    new PropertyDescriptor("RegularExpression", true),
    new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
    new PropertyDescriptor("RemoteDirectory", true),
    new PropertyDescriptor("ConnectionType", true, new ChoiceField(new String[] {"auth ssl", "auth tls", "implicit ssl"})),
    new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[] {"binary", "auto", "ascii"})),
    new PropertyDescriptor("PerformChecksum", true, new BooleanField(false)),
    new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
    new PropertyDescriptor("DebugFile", false, new FileField()),
    LOG_ACTION_DESCRIPTOR
  };

  private String localDirectory;
  private String regularExpression;
  private String remoteDirectory;
  private boolean performChecksum;
  private int retryLimit;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setLocalDirectory(String localDirectory) {
    this.localDirectory = localDirectory;
  }

  public String getLocalDirectory() {
    return localDirectory;
  }

  public void setPerformChecksum(boolean performChecksum) {
    this.performChecksum = performChecksum;
  }

  public boolean getPerformChecksum() {
    return performChecksum;
  }

  public void setRegularExpression(String regularExpression) {
    this.regularExpression = regularExpression;
  }

  public String getRegularExpression() {
    return regularExpression;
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

  protected void execute() throws Exception {
    Ftps ftps = createFtps();
    // This call sits outside both try blocks, so a listing error is thrown at once: it is not
    // retried, and it never reaches the disconnect or the debug-stream close.
    List fileList = listFiles();

    try {
      // There are retryLimit + 1 attempts. With retryLimit 0, the first failure is rethrown at
      // once.
      for (int i = 0; i <= retryLimit; ++i) {
        try {
          ftps.connect();
          ftps.setDir(remoteDirectory);
          setTransferMode(ftps);

          while (!fileList.isEmpty()) {
            File file = (File) fileList.get(fileList.size() - 1);
            uploadFile(i, ftps, file);
            checkIntegrity(ftps, file);
            // The entry is dropped only on success, so a retry restarts at the file that failed
            // and skips those already done.
            fileList.remove(fileList.size() - 1);
          }

          resultMessage = new StringBuffer()
            .append("files which matches with ")
            .append(regularExpression)
            .append(" has been uploaded")
            .toString();
          break;
        } catch (Exception e) {
          if (i == retryLimit) {
            throw e;
          }
        } finally {
          // Runs after each attempt, including the one that breaks out on success.
          ftps.disconnect();
        }
      }
    } finally {
      IOTools.close(ftps.getDebugStream());
    }
  }

  private List listFiles() throws Exception {
    FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
    File[] files = new File(localDirectory).listFiles(filter);
    // The files are copied into an ArrayList because the list from Arrays.asList is fixed-size,
    // and the remove calls in execute would throw UnsupportedOperationException.
    return new ArrayList(Arrays.asList(files));
  }

  private void uploadFile(int i, Ftps ftps, File file) throws FtpException {
    // on a retry, resume from the size already on the server, else upload it all again
    if (i > 0) {
      // An exception from either getFilesize or resumeUpload falls back to a full upload. This
      // path also covers files that were never attempted before the failure.
      try {
        ftps.resumeUpload(file, ftps.getFilesize(file.getName()));
      } catch (Exception e) {
        ftps.upload(file);
      }
    } else {
      ftps.upload(file);
    }
  }

  private void checkIntegrity(Ftps ftps, File file) throws FtpException {
    // Skipped when PerformChecksum is off or the server lacks XCRC. An exception from checksum
    // fails the attempt and leaves the file in the list.
    if (performChecksum && ftps.isFeatureSupported("XCRC")) {
      ftps.checksum(file, file.getName());
    }
  }
}
