package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileTransferResource
  implements Resource
{
  private final long expiryMargin = 2000L;
  private final ResourceDescriptor descriptor;
  private final FileTransfer transfer;
  private final Long expirationTime;
  public static boolean flag;
  private static final String[] STRINGS = { decode(prepare("")), decode(prepare("")), decode(prepare("")) };
  
  public FileTransferResource(ResourceDescriptor descriptor, FileTransfer transfer)
  {
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
    Assert.notNull(transfer);
    this.transfer = transfer;
    expirationTime = (this.descriptor.getTimeToLive() != null ? new Long(System.currentTimeMillis() + this.descriptor.getTimeToLive().longValue() - 2000L) : null);
  }
  
  public ResourceDescriptor getDescriptor()
  {
    return descriptor;
  }
  
  public synchronized void close()
  {
    disconnect();
    IOTools.close(transfer.getDebugStream());
  }
  
  public synchronized boolean isClosed()
  {
    return !transfer.isConnected();
  }
  
  public boolean isExpired()
  {
    return (expirationTime != null) && (System.currentTimeMillis() > expirationTime.longValue());
  }
  
  public synchronized FileTransfer getTransfer()
  {
    printDebugMessage();
    return transfer;
  }
  
  protected void disconnect()
  {
    try
    {
      transfer.disconnect();
    }
    catch (Exception e)
    {
      Logger.getLogger(STRINGS[1]).log(Level.FINE, STRINGS[0], e);
    }
  }
  
  protected void printDebugMessage()
  {
    PrintStream debugStream = transfer.getDebugStream();
    if (debugStream != null) {
      debugStream.println(STRINGS[2]);
    }
  }
  
  // First step of decoding an obfuscated string literal.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x76;
    }
    return chars;
  }
  
  // Decodes an obfuscated string literal with a rotating XOR key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 88;
        break;
      case 1: 
        key = 18;
        break;
      case 2: 
        key = 25;
        break;
      case 3: 
        key = 38;
        break;
      default: 
        key = 118;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
}
