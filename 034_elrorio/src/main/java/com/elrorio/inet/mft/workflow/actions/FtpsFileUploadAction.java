package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp3.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileUploadAction
  extends AbstractFtpsAction
{
  private static final String DESCRIPTION = xorToString(toCharBuffer(""));
  private static final PropertyDescriptor[] DESCRIPTORS = { new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) })), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) })), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(false)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), LOG_ACTION_DESCRIPTOR };
  private String localFile;
  private String remoteDirectory;
  private boolean performChecksum;
  private int retryLimit;
  
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    return DESCRIPTORS;
  }
  
  public String getDescription()
  {
    return DESCRIPTION;
  }
  
  public String getLocalFile()
  {
    return this.localFile;
  }
  
  public void setLocalFile(String localFile)
  {
    this.localFile = localFile;
  }
  
  public String getRemoteDirectory()
  {
    return this.remoteDirectory;
  }
  
  public void setRemoteDirectory(String remoteDirectory)
  {
    this.remoteDirectory = remoteDirectory;
  }
  
  public boolean getPerformChecksum()
  {
    return this.performChecksum;
  }
  
  public void setPerformChecksum(boolean performChecksum)
  {
    this.performChecksum = performChecksum;
  }
  
  public int getRetryLimit()
  {
    return this.retryLimit;
  }
  
  public void setRetryLimit(int retryLimit)
  {
    this.retryLimit = retryLimit;
  }
  
  @Override
  protected void execute()
    throws Exception
  {
    FtpSession ftps = createFtps();
    try
    {
      for (int i = 0; i <= this.retryLimit; i++) {
        try
        {
          ftps.connect();
          ftps.setDir(this.remoteDirectory);
          setTransferMode(ftps);
          File file = new File(this.localFile);
          uploadFile(ftps, file, i);
          checkIntegrity(ftps, file);
          this.resultMessage = (xorToString(toCharBuffer("")) + this.localFile + xorToString(toCharBuffer("")));
          return;
        }
        catch (Exception exception)
        {
          if (i == this.retryLimit) {
            throw exception;
          }
          if (i < this.retryLimit) {
            try
            {
              Thread.sleep(this.retryInterval * 1000);
            }
            catch (InterruptedException interruptedException) {}
          }
        }
        finally
        {
          ftps.disconnect();
        }
        if (AbstractRemoteAction.earlyExitFlag != 0) {
          break;
        }
      }
    }
    finally
    {
      IOTools.close(ftps.getConnection());
    }
  }
  
  private void uploadFile(FtpSession ftps, File file, int attempt)
    throws FtpException
  {
    // on a retry, try to resume first and fall back to a full upload
    if (attempt > 0) {
      try
      {
        ftps.resumeUpload(file, ftps.getFilesize(file.getName()));
      }
      catch (Exception exception)
      {
        ftps.upload(file);
        if (AbstractRemoteAction.earlyExitFlag != 0) {
          ftps.upload(file);
        }
      }
    } else {
      ftps.upload(file);
    }
    fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
  }
  
  private void checkIntegrity(FtpSession ftps, File file)
    throws FtpException
  {
    if (this.performChecksum) {
      if (ftps.isFeatureSupported(xorToString(toCharBuffer("")))) {
        ftps.verifyChecksum(file, file.getName());
      }
    }
  }
  
  // decodes the class's encoded string constants
  private static char[] toCharBuffer(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x65;
    }
    return chars;
  }
  
  private static String xorToString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
