package com.elrorio.filetransfer;

import com.elrorio.util.Measure2;
import com.elrorio.util.Time;
import com.elrorio.util.security2.KeyStores;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpFileTransferParameters
  extends FileTransferParameters
{
  protected AftpSecurityMode securityMode;
  protected File clientKeyFile;
  protected String clientKeyFilePassword;
  protected Measure2 uploadRate;
  protected Measure2 downloadRate;
  protected Boolean useCongestionControl;
  protected Boolean useCompression;
  protected String[] compressionExcludedFileExtensions;
  protected Long compressionMinFileSize;
  protected TimeZone timeZone;

  public AftpFileTransferParameters(
    String host,
    Integer port,
    Time connectTimeout,
    String login,
    String password,
    Boolean passive,
    Boolean icmpValidation,
    Boolean convertHexToBinaryDigits,
    PrintStream logStream,
    File logFile,
    AftpSecurityMode securityMode,
    File clientKeyFile,
    String clientKeyFilePassword,
    Measure2 uploadRate,
    Measure2 downloadRate,
    Boolean useCongestionControl,
    Boolean useCompression,
    String[] compressionExcludedFileExtensions,
    Long compressionMinFileSize,
    TimeZone timeZone)
  {
    super(
      Protocol.AFTP,
      host,
      port,
      connectTimeout,
      login,
      password,
      passive,
      icmpValidation,
      convertHexToBinaryDigits,
      logStream,
      logFile);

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

  public Measure2 getUploadRate()
  {
    return uploadRate;
  }

  public void setUploadRate(Measure2 uploadRate)
  {
    this.uploadRate = uploadRate;
  }

  public Measure2 getDownloadRate()
  {
    return downloadRate;
  }

  public void setDownloadRate(Measure2 downloadRate)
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
      applySpecificTo((AftpFileTransfer) transfer);
    }
    return this;
  }

  public void applySpecificTo(AftpFileTransfer transfer)
    throws FileTransferException
  {
    if (securityMode != null)
    {
      securityMode.applyTo(transfer);
    }

    applyClientKeyFile(transfer);

    if (uploadRate != null)
    {
      transfer.setUploadRate(uploadRate.toBaseValue());
    }

    if (downloadRate != null)
    {
      transfer.setDownloadRate(downloadRate.toBaseValue());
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
        transfer.setCompressionDecision(
          compressionMinFileSize,
          compressionExcludedFileExtensions == null
            ? new String[0]
            : compressionExcludedFileExtensions);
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
    try
    {
      if (clientKeyFile != null)
      {
        transfer.setSslKeyStore(KeyStores.toKeyStore(KeyStores.load(clientKeyFile, clientKeyFilePassword), clientKeyFilePassword));
      }
    }
    catch (Exception e)
    {
      throw FileTransferException.wrap(e);
    }
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append(labels[3]);
    builder.append(securityMode);
         builder.append(labels[2]);
    builder.append(clientKeyFile);
           builder.append(labels[0]);
    builder.append(uploadRate);
             builder.append(labels[7]);
    builder.append(downloadRate);
             builder.append(labels[1]);
    builder.append(useCongestionControl);
         builder.append(labels[5]);
    builder.append(useCompression);
      builder.append(labels[8]);
    builder.append(Arrays.toString(compressionExcludedFileExtensions));
                        builder.append(labels[6]);
    builder.append(compressionMinFileSize);
   builder.append(labels[4]);
    builder.append(timeZone);
    builder.append('}');

    return builder.toString();
  }

  private static final String[] labels;

  // decodes the toString labels, read as length-prefixed segments from two encoded strings
  static
  {
    {
      String[] arr = new String[10];
      int count = 0;
      String str = "";
      int cLen = str.length();
      int segmentLength = 13;
      int pos = -1;
      int key = 126;
      boolean secondPart = false;
      while (true)
      {
        pos++;
        String segment = str.substring(pos, pos + segmentLength);
        char[] cArray = segment.toCharArray();
        for (int i = 0; cArray.length > i; i++) { cArray[i] ^= (char) (key ^ (i % 7 == 0 ? 107 : i % 7 == 1 ? 37 : i % 7 == 2 ? 3 : i % 7 == 3 ? 83 : i % 7 == 4 ? 43 : i % 7 == 5 ? 52 : 14)); }
        arr[count++] = new String(cArray).intern();
        pos += segmentLength;
        if (pos < cLen)
        {
          segmentLength = str.charAt(pos);
          continue;
        }
        if (secondPart)
        {
          break;
        }
        secondPart = true;
        str = "";
        cLen = str.length();
        segmentLength = 36;
        pos = -1;
        key = 32;
      }

      labels = arr;
    }
  }
}
