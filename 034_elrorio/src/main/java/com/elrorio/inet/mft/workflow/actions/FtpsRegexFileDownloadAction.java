package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FileEntry;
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

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class FtpsRegexFileDownloadAction
  extends AbstractFtpsAction
{
  private static final String DESCRIPTION = xorToString(toCharBuffer(""));
  private static final PropertyDescriptor[] DESCRIPTORS = { new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) })), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) })), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(false)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)), new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()), LOG_ACTION_DESCRIPTOR };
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
    List fileList = null;
    try
    {
      for (int i = 0; i <= this.retryLimit; i++) {
        try
        {
          ftps.connect();
          ftps.setDir(this.remoteDirectory);
          ftps.setLocalDir(new File(this.localDirectory));
          setTransferMode(ftps);
          fileList = initFileList(ftps, fileList);
          while (!fileList.isEmpty())
          {
            FileEntry entry = (FileEntry)fileList.remove(fileList.size() - 1);
            checkLocalPath(entry.getFilename());
            final File file = new File(this.localDirectory + "" + entry.getFilename());
            downloadFile(i, ftps, entry, file);
            checkIntegrity(ftps, file, entry);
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
  
  private void checkLocalPath(String filename)
    throws IOException
  {
    File base = new File(this.localDirectory).getCanonicalFile();
    File target = new File(base, filename).getCanonicalFile();
    if (new File(filename).isAbsolute() || !target.toPath().startsWith(base.toPath())) {
      throw new IOException("Invalid file name: " + filename);
    }
  }
  
  private List initFileList(FtpSession ftps, List fileList)
    throws FtpException
  {
    if (fileList == null)
    {
      fileList = Collections.list(ftps.listByRegex(this.regularExpression));
    }
    return fileList;
  }
  
  private void downloadFile(int attempt, FtpSession ftps, FileEntry entry, File file)
    throws FtpException
  {
    // on a retry, try to resume first and fall back to a full download
    if (attempt > 0) {
      try
      {
        ftps.resumeDownload(entry.getFilename(), file.length());
      }
      catch (Exception exception)
      {
        ftps.download(entry.getFilename(), entry.getFilename());
        if (AbstractRemoteAction.earlyExitFlag != 0) {
          ftps.download(entry.getFilename(), entry.getFilename());
        }
      }
    } else {
      ftps.download(entry.getFilename(), entry.getFilename());
    }
    fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
  }
  
  private void checkIntegrity(FtpSession ftps, File file, FileEntry entry)
    throws FtpException
  {
    if (this.performChecksum) {
      if (ftps.isFeatureSupported(xorToString(toCharBuffer("")))) {
        ftps.verifyChecksum(file, entry.getFilename());
      }
    }
  }
  
  // decodes the class's encoded string constants
  private static char[] toCharBuffer(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x14;
    }
    return chars;
  }
  
  private static String xorToString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 20;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
