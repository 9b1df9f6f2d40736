package com.elrorio.filetransfer;

import com.elrorio.KeyStores;
import com.elrorio.Rate;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpTransferSettings
  extends TransferConfig
{
  protected AftpSessionOptions sessionOptions;
  protected File sslKeyStoreFile;
  protected String sslKeyStorePassword;
  protected Rate uploadRate;
  protected Rate downloadRate;
  protected Boolean useCongestionControl;
  protected Boolean resumeTransfers;
  protected String[] compressionTypes;
  protected Long compressionThreshold;
  protected TimeZone timeZone;
  private static final String[] toStringLabels = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
  
  public AftpTransferSettings(String host, Integer port, Time timeout, String user, String password, Boolean firstFlag, Boolean secondFlag, Boolean thirdFlag, PrintStream stream, File file, AftpSessionOptions sessionOptions, File sslKeyStoreFile, String sslKeyStorePassword, Rate uploadRate, Rate downloadRate, Boolean useCongestionControl, Boolean resumeTransfers, String[] compressionTypes, Long compressionThreshold, TimeZone timeZone)
  {
    super(ConnectionInfo.AFTP, host, port, timeout, user, password, firstFlag, secondFlag, thirdFlag, stream, file);
    this.sessionOptions = sessionOptions;
    this.sslKeyStoreFile = sslKeyStoreFile;
    this.sslKeyStorePassword = sslKeyStorePassword;
    this.uploadRate = uploadRate;
    this.downloadRate = downloadRate;
    this.useCongestionControl = useCongestionControl;
    this.resumeTransfers = resumeTransfers;
    this.compressionTypes = compressionTypes;
    this.compressionThreshold = compressionThreshold;
    this.timeZone = timeZone;
  }
  
  public AftpSessionOptions getSessionOptions()
  {
    return sessionOptions;
  }
  
  public void setSessionOptions(AftpSessionOptions sessionOptions)
  {
    this.sessionOptions = sessionOptions;
  }
  
  public File getSslKeyStoreFile()
  {
    return sslKeyStoreFile;
  }
  
  public void setSslKeyStoreFile(File sslKeyStoreFile)
  {
    this.sslKeyStoreFile = sslKeyStoreFile;
  }
  
  public String getSslKeyStorePassword()
  {
    return sslKeyStorePassword;
  }
  
  public void setSslKeyStorePassword(String sslKeyStorePassword)
  {
    this.sslKeyStorePassword = sslKeyStorePassword;
  }
  
  public Rate getUploadRate()
  {
    return uploadRate;
  }
  
  public void setUploadRate(Rate uploadRate)
  {
    this.uploadRate = uploadRate;
  }
  
  public Rate getDownloadRate()
  {
    return downloadRate;
  }
  
  public void setDownloadRate(Rate downloadRate)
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
  
  public Boolean getResumeTransfers()
  {
    return resumeTransfers;
  }
  
  public void setResumeTransfers(Boolean resumeTransfers)
  {
    this.resumeTransfers = resumeTransfers;
  }
  
  public String[] getCompressionTypes()
  {
    return compressionTypes;
  }
  
  public void setCompressionTypes(String[] compressionTypes)
  {
    this.compressionTypes = compressionTypes;
  }
  
  public Long getCompressionThreshold()
  {
    return compressionThreshold;
  }
  
  public void setCompressionThreshold(Long compressionThreshold)
  {
    this.compressionThreshold = compressionThreshold;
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
  public DirectoryTransferMode applyTo(FileTransferClient client)
    throws TransferException
  {
    super.applyTo(client);
    if ((client instanceof AftpFileTransfer)) {
      applyTransfer((AftpFileTransfer)client);
    }
    return this;
  }
  
  public void applyTransfer(AftpFileTransfer transfer)
    throws TransferException
  {
    if (sessionOptions != null) {
      sessionOptions.applyTo(transfer);
    }
    applySslKeyStore(transfer);
    if (uploadRate != null) {
      transfer.setUploadRate(uploadRate.value());
    }
    if (downloadRate != null) {
      transfer.setDownloadRate(downloadRate.value());
    }
    if (useCongestionControl != null) {
      transfer.setUseCongestionControl(useCongestionControl);
    }
    if (useCongestionControl != null)
    {
      if (!useCongestionControl.booleanValue())
      {
        transfer.suppressCompressionDecision();
        if (FileTransferEvent.flag != 0) {
          transfer.setCompressionDecision(compressionThreshold, compressionTypes != null ? compressionTypes : new String[0]);
        }
      }
      else
      {
        transfer.setCompressionDecision(compressionThreshold, compressionTypes != null ? compressionTypes : new String[0]);
      }
    }
    if (timeZone != null) {
      transfer.setTimeZone(timeZone);
    }
  }
  
  public void applySslKeyStore(AftpFileTransfer transfer)
    throws TransferException
  {
    if (sslKeyStoreFile == null) {
      return;
    }
    try
    {
      transfer.setSslKeyStore(KeyStores.withPassword(KeyStores.load(sslKeyStoreFile, sslKeyStorePassword), sslKeyStorePassword));
    }
    catch (Exception e)
    {
      throw TransferException.wrap(e);
    }
  }
  
  @Override
  public String toString()
  {
    return toStringLabels[5] + sessionOptions + toStringLabels[8] + sslKeyStoreFile + toStringLabels[4] + sslKeyStorePassword + '\'' + toStringLabels[6] + uploadRate + toStringLabels[7] + downloadRate + toStringLabels[2] + useCongestionControl + toStringLabels[1] + resumeTransfers + toStringLabels[0] + Arrays.toString(compressionTypes) + toStringLabels[3] + compressionThreshold + toStringLabels[9] + timeZone + '}';
  }
  
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] = ((char)(chars[0] ^ 0x5C));
    }
    return chars;
  }
  
  // Restores a label by XOR with a repeating five-character key.
  private static String xorDecode(char[] chars) {
    int i = 0;int length = chars.length;
    while (length > i)
    {
      char c = chars[i];
      switch (i % 5)
      {
      case 0: 
        c = (char)(c ^ 0x48);
        break;
      case 1: 
        c = (char)(c ^ 0x7B);
        break;
      case 2: 
        c = (char)(c ^ 0x1F);
        break;
      case 3: 
        c = (char)(c ^ 0x53);
        break;
      default: 
        c = (char)(c ^ 0x5C);
      }
      
      chars[i] = c;i++;
    }
    return new String(chars).intern();
  }
}
