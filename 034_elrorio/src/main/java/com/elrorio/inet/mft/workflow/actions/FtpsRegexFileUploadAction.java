package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp3.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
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

public class FtpsRegexFileUploadAction
  extends AbstractFtpsAction
{
  private static final String DESCRIPTION = xorToString(toCharBuffer(""));
  private static final PropertyDescriptor[] DESCRIPTORS = { new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) })), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) })), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(false)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), LOG_ACTION_DESCRIPTOR };
  private String localDirectory;
  private String regularExpression;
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
  
  public void setLocalDirectory(String localDirectory)
  {
    this.localDirectory = localDirectory;
  }
  
  public String getLocalDirectory()
  {
    return this.localDirectory;
  }
  
  public void setPerformChecksum(boolean performChecksum)
  {
    this.performChecksum = performChecksum;
  }
  
  public boolean getPerformChecksum()
  {
    return this.performChecksum;
  }
  
  public void setRegularExpression(String regularExpression)
  {
    this.regularExpression = regularExpression;
  }
  
  public String getRegularExpression()
  {
    return this.regularExpression;
  }
  
  public void setRemoteDirectory(String remoteDirectory)
  {
    this.remoteDirectory = remoteDirectory;
  }
  
  public String getRemoteDirectory()
  {
    return this.remoteDirectory;
  }
  
  public void setRetryLimit(int retryLimit)
  {
    this.retryLimit = retryLimit;
  }
  
  public int getRetryLimit()
  {
    return this.retryLimit;
  }
  
  @Override
  protected void execute()
    throws Exception
  {
    boolean exitEarly = AbstractRemoteAction.earlyExitFlag != 0;
    FtpSession ftps = createFtps();
    List fileList = listFiles();
    try
    {
      for (int i = 0; i <= this.retryLimit; i++) {
        try
        {
          ftps.connect();
          ftps.setDir(this.remoteDirectory);
          setTransferMode(ftps);
          while (!fileList.isEmpty())
          {
            File file = (File)fileList.remove(fileList.size() - 1);
            uploadFile(i, ftps, file);
            checkIntegrity(ftps, file);
            if (exitEarly) {
              break;
            }
          }
          this.resultMessage = (xorToString(toCharBuffer("")) + this.regularExpression + xorToString(toCharBuffer("")));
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
        if (exitEarly) {
          break;
        }
      }
    }
    finally
    {
      IOTools.close(ftps.getConnection());
    }
  }
  
  private List listFiles()
    throws Exception
  {
    FileRegexFilter filter = new FileRegexFilter(createRegex(this.regularExpression));
    File[] files = new File(this.localDirectory).listFiles(filter);
    return new ArrayList(Arrays.asList(files));
  }
  
  private void uploadFile(int attempt, FtpSession ftps, File file)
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
      chars[0] ^= 0x10;
    }
    return chars;
  }
  
  private static String xorToString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 26;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
