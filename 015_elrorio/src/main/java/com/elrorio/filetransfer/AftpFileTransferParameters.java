package com.elrorio.filetransfer;

import com.elrorio.util.security.KeyStores;
import com.elrorio.util.ProxySettings;
import com.elrorio.util.TransferRate;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpFileTransferParameters
  extends FileTransferParameters
{
  private static final String[] strings;
  protected AftpSecurityMode securityMode;
  protected File clientKeyFile;
  protected String clientKeyFilePassword;
  protected TransferRate uploadRate;
  protected TransferRate downloadRate;
  protected Boolean useCongestionControl;
  protected Boolean useCompression;
  protected String[] compressionExcludedFileExtensions;
  protected Long compressionMinFileSize;
  protected TimeZone timeZone;

  public AftpFileTransferParameters(String hostname,
                                    Integer port,
                                    ProxySettings socksProxy,
                                    String username,
                                    String password,
                                    Boolean passive,
                                    Boolean binary,
                                    Boolean keepAlive,
                                    PrintStream log,
                                    File logFile,
                                    AftpSecurityMode securityMode,
                                    File clientKeyFile,
                                    String clientKeyFilePassword,
                                    TransferRate uploadRate,
                                    TransferRate downloadRate,
                                    Boolean useCongestionControl,
                                    Boolean useCompression,
                                    String[] compressionExcludedFileExtensions,
                                    Long compressionMinFileSize,
                                    TimeZone timeZone)
  {
    super(Protocol.AFTP, hostname, port, socksProxy, username, password, passive, binary, keepAlive, log, logFile);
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

  public AftpSecurityMode getSecurityMode()
  {
    return securityMode;
  }

  public void setSecurityMode(AftpSecurityMode securityMode)
  {
    this.securityMode = securityMode;
  }

  public File getClientKeyFile()
  {
    return clientKeyFile;
  }

  public void setClientKeyFile(File clientKeyFile)
  {
    this.clientKeyFile = clientKeyFile;
  }

  public String getClientKeyFilePassword()
  {
    return clientKeyFilePassword;
  }

  public void setClientKeyFilePassword(String clientKeyFilePassword)
  {
    this.clientKeyFilePassword = clientKeyFilePassword;
  }

  public TransferRate getUploadRate()
  {
    return uploadRate;
  }

  public void setUploadRate(TransferRate uploadRate)
  {
    this.uploadRate = uploadRate;
  }

  public TransferRate getDownloadRate()
  {
    return downloadRate;
  }

  public void setDownloadRate(TransferRate downloadRate)
  {
    this.downloadRate = downloadRate;
  }

  public Boolean getUseCongestionControl()
  {
    return useCongestionControl;
  }

  public void setUseCongestionControl(Boolean useCongestionControl)
  {
    this.useCongestionControl = useCongestionControl;
  }

  public Boolean getUseCompression()
  {
    return useCompression;
  }

  public void setUseCompression(Boolean useCompression)
  {
    this.useCompression = useCompression;
  }

  public String[] getCompressionExcludedFileExtensions()
  {
    return compressionExcludedFileExtensions;
  }

  public void setCompressionExcludedFileExtensions(String[] compressionExcludedFileExtensions)
  {
    this.compressionExcludedFileExtensions = compressionExcludedFileExtensions;
  }

  public Long getCompressionMinFileSize()
  {
    return compressionMinFileSize;
  }

  public void setCompressionMinFileSize(Long compressionMinFileSize)
  {
    this.compressionMinFileSize = compressionMinFileSize;
  }

  public TimeZone getTimeZone()
  {
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    this.timeZone = timeZone;
  }

  @Override
  public FileTransferOperation applyTo(FileTransfer transfer)
    throws FileTransferException
  {
    super.applyTo(transfer);
    if (transfer instanceof AftpFileTransfer)
    {
      AftpFileTransfer component = (AftpFileTransfer) transfer;
      applySpecificTo(component);
    }
    return this;
  }

  public void applySpecificTo(AftpFileTransfer transfer)
    throws FileTransferException
  {
    if (this.securityMode != null)
    {
      securityMode.applyTo(transfer);
    }
    applyClientKeyFile(transfer);
    if (uploadRate != null)
    {
      transfer.setUploadRate(uploadRate.value());
    }
    if (downloadRate != null)
    {
      transfer.setDownloadRate(downloadRate.value());
    }
    if (useCongestionControl != null)
    {
      transfer.setUseCongestionControl(useCongestionControl);
    }
    if (useCompression != null)
    {
      if (!useCompression)
      {
        transfer.suppressCompressionDecision();
      }
      else
      {
        Long minFileSize = compressionMinFileSize;
        String[] excludedFileExtensions = FileTransferEvent.breakFlag() || compressionExcludedFileExtensions != null ? compressionExcludedFileExtensions : new String[0];
        transfer.setCompressionDecision(minFileSize, excludedFileExtensions);
      }
    }
    if (timeZone != null)
    {
      transfer.setTimeZone(timeZone);
    }
  }

  public void applyClientKeyFile(AftpFileTransfer transfer)
    throws FileTransferException
  {
    if (FileTransferEvent.breakFlag() || clientKeyFile != null)
    {
      try
      {
        transfer.setSslKeyStore(KeyStores.toKeyStore(KeyStores.read(clientKeyFile, clientKeyFilePassword), clientKeyFilePassword));
      } catch (Exception ex)
      {
        throw FileTransferException.wrap(ex);
      }
    }
  }

  @Override
  public String toString()
  {
    return strings[2] +
      securityMode +
      strings[6] +
      clientKeyFile +
      strings[9] +
      uploadRate +
      strings[4] +
      downloadRate +
      strings[0] +
      useCongestionControl +
      strings[7] +
      useCompression +
      strings[1] +
      Arrays.toString(compressionExcludedFileExtensions) +
      strings[5] +
      compressionMinFileSize +
      strings[3] +
      timeZone +
      '}';
  }

  // Decodes the XOR-masked labels used by toString.
  static
  {
    String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++)
      {
        int key;
        switch (position % 5)
        {
          case 0:
            key = 109;
            break;
          case 1:
            key = 68;
            break;
          case 2:
            key = 89;
            break;
          case 3:
            key = 120;
            break;
          default:
            key = 30;
        }
        chars[position] = (char) (chars[position] ^ key);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
}
