/*
 * Uploads every file in a local directory whose name matches a regular expression into a remote
 * directory, with up to retryLimit + 1 attempts for the whole batch. listFiles builds the match
 * list once, before any connection is made. Each attempt reconnects, sets the remote directory and
 * works through the shared list from its end. uploadFile sends whole files on the first attempt.
 * On later attempts it resumes from the remote size, and it falls back to a full upload if that
 * fails. The debug stream is closed once, after all attempts.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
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

public class SftpRegexFileUploadAction extends AbstractSshAction {

  private static final String DESCRIPTION = "Uploads file list to SSH server using SFTP protocol. File list must match with a regular expression.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor("Hostname", true),
      new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
      new PropertyDescriptor("Username", true),
      new PropertyDescriptor("Password", true, new PasswordField()),
      new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
      new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
      new PropertyDescriptor("RegularExpression", true),
      new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
      new PropertyDescriptor("RemoteDirectory", true),
      new PropertyDescriptor("TransferMode", false, new ChoiceField(new String[] {"binary", "auto", "ascii"})),
      new PropertyDescriptor("RetryLimit", true, ChoiceField.createRangeChoice(0, 9)),
      new PropertyDescriptor("DebugFile", false, new FileField()),
      LOG_ACTION_DESCRIPTOR
  };

  private String localDirectory;
  private String regularExpression;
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
    Sftp sftp = createSftp();
    // The list is built outside the try, so a failure while listing propagates before any
    // connection is attempted.
    List list = listFiles();
    try {
      for (int i = 0; i <= retryLimit; i++) {
        try {
          sftp.connect();
          setTransferMode(sftp);
          // The remote directory is set again on every attempt because each attempt opens a new
          // connection.
          sftp.setDir(remoteDirectory);
          // Each file is removed after its upload completes, so a later attempt only handles files
          // not yet finished. An empty match list still ends in success.
          while (!list.isEmpty()) {
            uploadFile(sftp, (File) list.get(list.size() - 1), i);
            list.remove(list.size() - 1);
          }
          resultMessage = new StringBuffer().append("files which matches with ")
              .append(regularExpression)
              .append(" has been uploaded")
              .toString();
          // Returning on success skips the remaining attempts; the inner finally still
          // disconnects.
          return;
        } catch (Exception e) {
          // Only the failure of the last attempt is rethrown; earlier ones let the loop retry with
          // the files still left in the list.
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
   * Filters the local directory with a FileRegexFilter built from the inherited createRegex.
   */
  private List listFiles() throws Exception {
    FileRegexFilter filter = new FileRegexFilter(createRegex(regularExpression));
    // File.listFiles returns null if localDirectory is not a readable directory, and Arrays.asList
    // then throws NullPointerException.
    File[] files = new File(localDirectory).listFiles(filter);
    // The result is copied into an ArrayList because Arrays.asList is fixed-size and execute
    // removes entries.
    return new ArrayList<File>(Arrays.asList(files));
  }

  /**
   * When i > 0, every remaining file is resumed, including files this job never started.
   */
  private void uploadFile(Sftp sftp, File file, int i) throws SftpException {
    if (i > 0) {
      try {
        // The resume offset is the size of the remote file with the same name in the current
        // remote directory.
        sftp.resumeUpload(file, sftp.getFilesize(file.getName()));
      } catch (Exception e) {
        // If the remote size cannot be read or the resume fails, the file is uploaded again in
        // full.
        sftp.upload(file);
      }
    } else {
      sftp.upload(file);
    }
  }
}
