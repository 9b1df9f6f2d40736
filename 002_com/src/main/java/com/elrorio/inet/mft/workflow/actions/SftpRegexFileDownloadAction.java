/*
 * Downloads every file from a remote directory listing fetched with a regular expression into a
 * local directory, treating the whole set as one job with up to retryLimit + 1 attempts. The
 * listing is fetched by initFileList only until it first succeeds, and is then kept in a local
 * list shared across attempts. Files are taken from the end of that list and removed once
 * downloaded. Each attempt reconnects and sets both directories again. On attempts after the
 * first, downloadFile resumes each file from its local length and falls back to a full download.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SftpRegexFileDownloadAction extends AbstractSshAction {

  private static final String DESCRIPTION = "Downloads file list from SSH server using SFTP protocol. File list must match with a regular expression.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor("Hostname", true),
      new PropertyDescriptor("Port", true, new IntegerField(22, 1, 65535, 1)),
      new PropertyDescriptor("Username", true),
      new PropertyDescriptor("Password", true, new PasswordField()),
      new PropertyDescriptor("PrivateKeyFile", false, new FileField()),
      new PropertyDescriptor("PrivateKeyFilePassword", false, new PasswordField()),
      new PropertyDescriptor("RegularExpression", true),
      new PropertyDescriptor("RemoteDirectory", true),
      new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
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
    // list stays null until a listing succeeds and then survives across attempts, carrying the
    // files still to fetch.
    List list = null;
    try {
      for (int i = 0; i <= retryLimit; i++) {
        try {
          sftp.connect();
          setTransferMode(sftp);
          // The local directory must be set before downloading, because downloadFile passes only
          // bare file names as the local target.
          sftp.setLocalDir(new File(localDirectory));
          sftp.setDir(remoteDirectory);
          // If the listing itself failed on an earlier attempt, list is still null and the listing
          // is fetched again here.
          list = initFileList(sftp, list);
          while (!list.isEmpty()) {
            // Files are taken from the end of the list and removed once their download completes,
            // so a later attempt sees every file not yet fully downloaded.
            SftpFile file = (SftpFile) list.get(list.size() - 1);
            // The path localDirectory + "/" + filename is used only to read the existing length
            // for a resume; for example, "/data" and "a.csv" give "/data/a.csv".
            downloadFile(sftp, file, new File(new StringBuffer().append(localDirectory).append("/")
                .append(file.getFilename())
                .toString()), i);
            list.remove(list.size() - 1);
          }
          // The message is reached only once the list is empty, which includes a listing that
          // matched nothing.
          resultMessage = new StringBuffer().append("files which matches ")
              .append(regularExpression)
              .append(" has been downloaded")
              .toString();
          return;
        } catch (Exception e) {
          // Failures before the last attempt are swallowed so the loop reconnects; the last one is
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

  /**
   * Collections.list copies the enumeration into an ArrayList, so execute can remove entries from
   * it.
   */
  private List initFileList(Sftp sftp, List list) throws SftpException {
    if (list == null) {
      list = Collections.list(sftp.getDirListing(regularExpression));
    }
    return list;
  }

  /**
   * The attempt index is shared by the whole batch, so once i > 0 every remaining file goes
   * through the resume path, even files not started before.
   */
  private void downloadFile(Sftp sftp, SftpFile file, File localFile, int i) throws SftpException {
    if (i > 0) {
      try {
        // For a file never written locally, File.length gives 0, so the resume starts at the
        // beginning.
        sftp.resumeDownload(file.getFilename(), localFile.length());
      } catch (Exception e) {
        // If the resume throws, the file is downloaded again in full, using the remote name as the
        // local name too.
        sftp.download(file.getFilename(), file.getFilename());
      }
    } else {
      sftp.download(file.getFilename(), file.getFilename());
    }
  }
}
