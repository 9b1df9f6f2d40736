package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.DataRate;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.io.PrintStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpFileTransferParameters extends FileTransferParameters {
  //~ Instance fields --------------------------------------------------------------------------------------------------
  protected AftpSecurityMode securityMode;
  protected File clientKeyFile;
  protected String clientKeyFilePassword;
  protected DataRate uploadRate;
  protected DataRate downloadRate;
  protected Boolean useCongestionControl;
  protected Boolean useCompression;
  protected String[] compressionExcludedFileExtensions;
  protected Long compressionMinFileSize;
  protected TimeZone timeZone;

  //~ Static fields/initializers ---------------------------------------------------------------------------------------

  private static final String[] toStringLabels;

  static {
    // Decodes the labels from two encoded parts, each made of length-prefixed chunks.
    String[] labels = new String[9];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = ')';
    int position = -1;
    int key = 64;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 35;
            break;
          case 1:
            mask = 38;
            break;
          case 2:
            mask = 126;
            break;
          case 3:
            mask = 75;
            break;
          case 4:
            mask = 123;
            break;
          case 5:
            mask = 7;
            break;
          default:
            mask = 81;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      labels[count++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\u0017';
      position = -1;
      key = 91;
    }
    toStringLabels = labels;
  }

  //~ Constructors -----------------------------------------------------------------------------------------------------

  public AftpFileTransferParameters(String hostname,
                                    Integer port,
                                    Time connectTimeout,
                                    String login,
                                    String password,
                                    Boolean includeDotDirs,
                                    Boolean serverTimeZoneEqualsToLocal,
                                    Boolean recursive,
                                    PrintStream debugStream,
                                    File protocolLogFile,
                                    AftpSecurityMode securityMode,
                                    File clientKeyFile,
                                    String clientKeyFilePassword,
                                    DataRate uploadRate,
                                    DataRate downloadRate,
                                    Boolean useCongestionControl,
                                    Boolean useCompression,
                                    String[] compressionExcludedFileExtensions,
                                    Long compressionMinFileSize,
                                    TimeZone timeZone) {
    super(
        Protocol.AFTP, hostname, port, connectTimeout, login, password, includeDotDirs, serverTimeZoneEqualsToLocal, recursive, debugStream,
        protocolLogFile);
    this.securityMode = securityMode;
    this.clientKeyFile = clientKeyFile;
    this.clientKeyFilePassword = clientKeyFilePassword;
    this.uploadRate = uploadRate;
    this.downloadRate = downloadRate;
    this.useCongestionControl = useCongestionControl;
    this.useCompression = useCompression;
    this.compressionExcludedFileExtensions = compressionExcludedFileExtensions;
    this.compressionMinFileSize = compressionMinFileSize;
    this.timeZone = timeZone;
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  public AftpSecurityMode getSecurityMode() {
    return securityMode;
  }

  public void setSecurityMode(AftpSecurityMode securityMode) {
    this.securityMode = securityMode;
  }

  public File getClientKeyFile() {
    return clientKeyFile;
  }

  public void setClientKeyFile(File clientKeyFile) {
    this.clientKeyFile = clientKeyFile;
  }

  public String getClientKeyFilePassword() {
    return clientKeyFilePassword;
  }

  public void setClientKeyFilePassword(String clientKeyFilePassword) {
    this.clientKeyFilePassword = clientKeyFilePassword;
  }

  public DataRate getUploadRate() {
    return uploadRate;
  }

  public void setUploadRate(DataRate uploadRate) {
    this.uploadRate = uploadRate;
  }

  public Boolean getUseCongestionControl() {
    return useCongestionControl;
  }

  public void setUseCongestionControl(Boolean useCongestionControl) {
    this.useCongestionControl = useCongestionControl;
  }

  public Boolean getUseCompression() {
    return useCompression;
  }

  public void setUseCompression(Boolean useCompression) {
    this.useCompression = useCompression;
  }

  public String[] getCompressionExcludedFileExtensions() {
    return compressionExcludedFileExtensions;
  }

  public void setCompressionExcludedFileExtensions(String[] compressionExcludedFileExtensions) {
    this.compressionExcludedFileExtensions = compressionExcludedFileExtensions;
  }

  public Long getCompressionMinFileSize() {
    return compressionMinFileSize;
  }

  public void setCompressionMinFileSize(Long compressionMinFileSize) {
    this.compressionMinFileSize = compressionMinFileSize;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  public DataRate getDownloadRate() {
    return downloadRate;
  }

  public void setDownloadRate(DataRate downloadRate) {
    this.downloadRate = downloadRate;
  }

  @Override
  public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
    super.applyTo(transfer);
    if (transfer instanceof AftpFileTransfer) {
      applySpecificTo((AftpFileTransfer) transfer);
    }

    return this;
  }

  public void applySpecificTo(AftpFileTransfer transfer) throws FileTransferException {
    Parameters[] ftes = FileTransferEvent.parameterSets();
    if (securityMode != null) {
      securityMode.applyTo(transfer);
    }
    applyClientKeyFile(transfer);
    if (uploadRate != null) {
      transfer.setUploadRate(uploadRate.value());
    }
    if (downloadRate != null) {
      transfer.setDownloadRate(downloadRate.value());
    }
    if (useCongestionControl != null) {
      transfer.setUseCongestionControl(useCongestionControl);
    }
    if (useCompression != null) {
      if (!useCompression) {
        transfer.suppressCompressionDecision();
      }
      if (useCompression || ftes == null) {
        transfer.setCompressionDecision(
            compressionMinFileSize,
            compressionExcludedFileExtensions == null ? new String[0] : compressionExcludedFileExtensions);
      }
    }
    if (timeZone != null) {
      transfer.setTimeZone(timeZone);
    }
  }

  public void applyClientKeyFile(AftpFileTransfer transfer) throws FileTransferException {
    if (clientKeyFile == null) {
      return;
    }

    try {
      KeyStore store = KeyStores.load(clientKeyFile, clientKeyFilePassword);
      transfer.setSslKeyStore(KeyStores.toSslKeyStore(store, clientKeyFilePassword));
    } catch (Exception ex) {
      throw FileTransferException.wrap(ex);
    }
  }

  @Override
  public String toString() {
    return new StringBuilder().
        append(toStringLabels[0]).append(securityMode).
        append(toStringLabels[2]).append(clientKeyFile).
        append(toStringLabels[5]).append(uploadRate).
        append(toStringLabels[4]).append(downloadRate).
        append(toStringLabels[7]).append(useCongestionControl).
        append(toStringLabels[8]).append(useCompression).
        append(toStringLabels[1]).append(Arrays.toString(compressionExcludedFileExtensions)).
        append(toStringLabels[3]).append(compressionMinFileSize).
        append(toStringLabels[6]).append(timeZone).
        append('}').toString();
  }
}
