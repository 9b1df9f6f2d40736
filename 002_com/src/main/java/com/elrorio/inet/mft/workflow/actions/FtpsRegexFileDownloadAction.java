/*
 * Downloads into a local directory every remote file whose listing matches a regular expression,
 * over FTPS, and retries the whole connection up to retryLimit more times. execute builds the file
 * list once through initFileList, then drains it from the end. For each entry it checks that the
 * local path stays inside localDirectory, downloads the file, optionally verifies it, and only
 * then removes the entry. Because fileList survives across attempts, a retry skips files already
 * finished and starts again at the file that failed. The Ftps instance is reused for every attempt
 * and its debug stream is closed once at the end.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FtpsRegexFileDownloadAction extends AbstractFtpsAction {

  private static final String DESCRIPTION = "Downloads a file list from FTP server using FTPS (FTP over SSL). " +
    " File list must match with a regular expression.";

  private static final PropertyDescriptor[] DESCRIPTORS = {
    new PropertyDescriptor("Hostname", true),
    new PropertyDescriptor("Port", true, new IntegerField(21, 1, 65535, 1)),
    new PropertyDescriptor("Username", true),
    new PropertyDescriptor("Password", true, new PasswordField()),
    new PropertyDescriptor("RegularExpression", true),
    new PropertyDescriptor("RemoteDirectory", true),
    new PropertyDescriptor("LocalDirectory", true, new DirectoryField()),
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
    // Null until the first successful listing. It is kept outside the loop so that retries reuse
    // the remaining entries.
    List fileList = null;
    try {
      // There are retryLimit + 1 attempts in total, and an exception is rethrown only on the last
      // one.
      for (int i = 0; i <= retryLimit; ++i) {
        try {
          ftps.connect();
          ftps.setDir(remoteDirectory);
          ftps.setLocalDir(new File(localDirectory));
          setTransferMode(ftps);
          fileList = initFileList(ftps, fileList);

          while (!fileList.isEmpty()) {
            // Taking the last element lets remove(size - 1) drop it without shifting the rest of
            // the list.
            FtpFile file = (FtpFile) fileList.get(fileList.size() - 1);
            File localFile = new File(new StringBuffer()
              .append(localDirectory)
              .append("/")
              .append(file.getFilename())
              .toString());
            // An IOException here counts as a failed attempt. Since the entry is not removed,
            // every retry meets the same file, and the last attempt throws.
            checkLocalFile(localFile);

            downloadFile(i, ftps, file, localFile);
            checkIntegrity(ftps, localFile, file);
            // The entry is removed only after the download and checksum succeed, which is what
            // lets a retry pick up at the failed file.
            fileList.remove(fileList.size() - 1);
          }

          resultMessage = new StringBuffer()
            .append("files which matches ")
            .append(regularExpression)
            .append(" has been downloaded")
            .toString();
          break;
        } catch (Exception e) {
          if (i == retryLimit) {
            throw e;
          }
        } finally {
          // Runs after each attempt, including the successful one, so the next attempt reconnects
          // from scratch.
          ftps.disconnect();
        }
      }
    } finally {
      IOTools.close(ftps.getDebugStream());
    }
  }

  private void checkLocalFile(File localFile) throws IOException {
    // Canonical paths resolve '..' and symbolic links, so a remote name such as ../x that would
    // land beside localDirectory is rejected.
    String base = new File(localDirectory).getCanonicalPath();
    // Appending the separator stops a sibling with a longer name from passing the prefix test. The
    // base /data/in becomes /data/in/, so /data/inbox/f no longer matches.
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    if (!localFile.getCanonicalPath().startsWith(base)) {
      throw new IOException("file name outside of local directory: " + localFile.getPath());
    }
  }

  // the remote listing is taken once and kept across retries
  private List initFileList(Ftps ftps, List fileList) throws FtpException {
    if (fileList == null) {
      fileList = Collections.list(ftps.getDirListingRegex(regularExpression));
    }
    return fileList;
  }

  private void downloadFile(int i, Ftps ftps, FtpFile file, File localFile) throws FtpException {
    // on a retry, resume from the local size, else download it all again
    if (i > 0) {
      try {
        ftps.resumeDownload(file.getFilename(), localFile.length());
      } catch (Exception e) {
        ftps.download(file.getFilename(), file.getFilename());
      }
    } else {
      ftps.download(file.getFilename(), file.getFilename());
    }
  }

  private void checkIntegrity(Ftps ftps, File localFile, FtpFile ftpFile) throws FtpException {
    // Skipped when PerformChecksum is off or the server does not report XCRC. checksum receives
    // the local copy together with the remote file name.
    if (performChecksum && ftps.isFeatureSupported("XCRC")) {
      ftps.checksum(localFile, ftpFile.getFilename());
    }
  }
}
