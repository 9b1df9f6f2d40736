package com.elrorio.filetransfer;

import com.elrorio.Quantity;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

public class FtpTransferSettings
  extends TransferConfig
{
  protected Boolean keepAlive;
  protected FtpConnectionOptions connectionOptions;
  protected Quantity bufferSize;
  protected String encoding;
  protected Boolean binaryMode;
  protected Boolean passiveMode2;
  protected Boolean useEpsv;
  protected Boolean useMlsd;
  protected String initialDirectory;
  protected TimeZone timeZone;
  private static final String[] toStringLabels = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
  
  public FtpTransferSettings(String host, Integer port, Time timeout, String user, String password, Boolean firstFlag, Boolean secondFlag, Boolean thirdFlag, PrintStream stream, File file, Boolean keepAlive, FtpConnectionOptions connectionOptions, Quantity bufferSize, String encoding, Boolean binaryMode, Boolean passiveMode2, Boolean useEpsv, Boolean useMlsd, String initialDirectory, TimeZone timeZone)
  {
    super(ConnectionInfo.FTP, host, port, timeout, user, password, firstFlag, secondFlag, thirdFlag, stream, file);
    this.keepAlive = keepAlive;
    this.connectionOptions = connectionOptions;
    this.bufferSize = bufferSize;
    this.encoding = encoding;
    this.binaryMode = binaryMode;
    this.passiveMode2 = passiveMode2;
    this.useEpsv = useEpsv;
    this.useMlsd = useMlsd;
    this.initialDirectory = initialDirectory;
    this.timeZone = timeZone;
  }
  
  public Boolean getKeepAlive()
  {
    return keepAlive;
  }
  
  public void setKeepAlive(Boolean keepAlive)
  {
    this.keepAlive = keepAlive;
  }
  
  public FtpConnectionOptions getConnectionOptions()
  {
    return connectionOptions;
  }
  
  public void setConnectionOptions(FtpConnectionOptions connectionOptions)
  {
    this.connectionOptions = connectionOptions;
  }
  
  public Quantity getBufferSize()
  {
    return bufferSize;
  }
  
  public void setBufferSize(Quantity bufferSize)
  {
    this.bufferSize = bufferSize;
  }
  
  public String getEncoding()
  {
    return encoding;
  }
  
  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }
  
  public Boolean getBinaryMode()
  {
    return binaryMode;
  }
  
  public void setBinaryMode(Boolean binaryMode)
  {
    this.binaryMode = binaryMode;
  }
  
  public Boolean getPassiveMode2()
  {
    return passiveMode2;
  }
  
  public void setPassiveMode2(Boolean passiveMode2)
  {
    this.passiveMode2 = passiveMode2;
  }
  
  public Boolean getUseEpsv()
  {
    return useEpsv;
  }
  
  public void setUseEpsv(Boolean useEpsv)
  {
    this.useEpsv = useEpsv;
  }
  
  public Boolean getUseMlsd()
  {
    return useMlsd;
  }
  
  public void setUseMlsd(Boolean useMlsd)
  {
    this.useMlsd = useMlsd;
  }
  
  public String getInitialDirectory()
  {
    return initialDirectory;
  }
  
  public void setInitialDirectory(String initialDirectory)
  {
    this.initialDirectory = initialDirectory;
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
  public FtpTransferSettings applyTo(FileTransferClient client)
    throws TransferException
  {
    super.applyTo(client);
    if ((client instanceof FtpTransfer)) {
      applyFtpSettings((FtpTransfer)client);
    }
    return this;
  }
  
  public void applyFtpSettings(FtpTransfer transfer)
    throws TransferException
  {
    if (keepAlive != null) {
      transfer.setPassiveMode(keepAlive.booleanValue());
    }
    if (connectionOptions != null) {
      connectionOptions.applyTo(transfer);
    }
    if (bufferSize != null) {
      transfer.setRetryCount((int)bufferSize.value());
    }
    if (encoding != null) {
      transfer.setRemoteSeparator(encoding);
    }
    if (binaryMode != null) {
      transfer.setVerbose(binaryMode.booleanValue());
    }
    if (passiveMode2 != null) {
      transfer.setDebugLogging(passiveMode2.booleanValue());
    }
    if (useEpsv != null) {
      transfer.setPassiveListing(useEpsv.booleanValue());
    }
    if (useMlsd != null) {
      transfer.setRetryEnabled(useMlsd.booleanValue());
    }
    if (initialDirectory != null) {
      transfer.makeDirectory(initialDirectory);
    }
    if (timeZone != null) {
      transfer.setTimeZone(timeZone);
    }
  }
  
  @Override
  public String toString()
  {
    return toStringLabels[0] + keepAlive + toStringLabels[9] + connectionOptions + toStringLabels[7] + bufferSize + toStringLabels[1] + encoding + '\'' + toStringLabels[2] + binaryMode + toStringLabels[5] + passiveMode2 + toStringLabels[6] + useEpsv + toStringLabels[4] + useMlsd + toStringLabels[3] + initialDirectory + '\'' + toStringLabels[8] + timeZone + '}';
  }
  
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] = ((char)(chars[0] ^ 0x5A));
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
        c = (char)(c ^ 0x3C);
        break;
      case 1: 
        c = (char)(c ^ 0x23);
        break;
      case 2: 
        c = (char)(c ^ 0x19);
        break;
      case 3: 
        c = (char)(c ^ 0x59);
        break;
      default: 
        c = (char)(c ^ 0x5A);
      }
      
      chars[i] = c;i++;
    }
    return new String(chars).intern();
  }
}
