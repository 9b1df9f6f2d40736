package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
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

public class FtpsRegexFileUploadAction extends AbstractFtpsAction {

  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  private String remoteDirectory;
  private String localDirectory;
  private String regularExpression;
  private boolean performChecksum;
  private int retryLimit;
  private static final String[] stringTable;
  
  static {
      String[] strings = new String[3];
      DESCRIPTION = xorDecode(toXorChars(""));
      strings[0] = xorDecode(toXorChars(""));
      strings[1] = xorDecode(toXorChars(""));
      strings[2] = xorDecode(toXorChars(""));
      stringTable = strings;
      DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(true)),
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(new String[]{
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars(""))
        })),
        new PropertyDescriptor(xorDecode(toXorChars("")), false, new ChoiceField(new String[]{
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars(""))
        })),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(false)),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(60)),
        new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
      };
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setLocalDirectory(final String localDirectory) {
    this.localDirectory = localDirectory;
  }

  public String getLocalDirectory() {
    return localDirectory;
  }
  
  public void setPerformChecksum(final boolean performChecksum) {
    this.performChecksum = performChecksum;
  }

  public boolean getPerformChecksum() {
    return performChecksum;
  }
  
  public void setRegularExpression(final String regularExpression) {
    this.regularExpression = regularExpression;
  }

  public String getRegularExpression() {
    return regularExpression;
  }

  public void setRemoteDirectory(final String remoteDirectory) {
    this.remoteDirectory = remoteDirectory;
  }

  public String getRemoteDirectory() {
    return remoteDirectory;
  }
  
  public void setRetryLimit(final int retryLimit) {
    this.retryLimit = retryLimit;
  }
  
  public int getRetryLimit() {
    return retryLimit;
  }
  
  @Override
  protected void execute() throws Exception {
    int flag = AbstractRemoteAction.controlFlag;
    Ftps ftps = createFtps();
    List<File> filesToUpload = listFiles();
    try {
      int i = 0;
      // Each pass after the first is a retry that resumes partially uploaded files
      do {
        if (i > retryLimit) {
          break;
        }
        try {
          ftps.connect();
          ftps.setDir(remoteDirectory);
          setTransferMode(ftps);
          while (!filesToUpload.isEmpty()) {
            File fileToUpload = (File)filesToUpload.get(filesToUpload.size() - 1);
            uploadFile(i, ftps, fileToUpload);
            checkIntegrity(ftps, fileToUpload);
            filesToUpload.remove(filesToUpload.size() - 1); 
            if (flag != 0) {
              break;
            }
          }
          resultMessage = stringTable[1] + regularExpression + stringTable[0];
          return;
        } catch (Exception exception) {
          if (i == retryLimit) {
            throw exception; 
          } 
          if (i < retryLimit) {
            try {
              Thread.sleep(this.retryInterval * 1000);
            } catch (InterruptedException exception1) {
            }
          }
        } finally {
          ftps.disconnect();
        } 
        i++;
      } while (flag == 0);
    } finally {
      IOTools.close(ftps.getDebugStream());
    } 
  }
  
  private List listFiles() throws Exception {
    FileRegexFilter fileFilter = new FileRegexFilter(createRegex(regularExpression));
    File[] files = (new File(localDirectory)).listFiles(fileFilter);
    return new ArrayList(Arrays.asList(files));
  }
  
  private void uploadFile(final int currentIndex, final Ftps ftps, final File file) throws FtpException {
    if (currentIndex > 0) {
      try {
        ftps.resumeUpload(file, ftps.getFilesize(file.getName()));
      } catch (Exception exception) {
        ftps.upload(file);
        if (AbstractRemoteAction.controlFlag != 0)
          ftps.upload(file); 
      } 
    } else {
      ftps.upload(file);
    } 
    fireExternalFileUploaded(file.getAbsolutePath(), file.getName(), file.length());
  }
  
  private void checkIntegrity(final Ftps ftps, final File file) throws FtpException {
    if (performChecksum && ftps.isFeatureSupported(stringTable[2]))
      ftps.checksum(file, file.getName()); 
  }

  private static  char[]  toXorChars(String key) {
    char[]  s = key.toCharArray();
    if (s.length < 2) {
      s[0] =  (char) (s[0] ^ 0x15);
    }
    return s;
  }

  // Decodes an XOR-obfuscated string literal
  private static String xorDecode(char[] s) {
    int n  = s.length;
    char[]  chars = s;
    for (int i = 0; i < n; i++) {
      switch (i % 5) {
        case 0:  chars[i] ^= 0x20; break;
        case 1:  chars[i] ^= 0x2b; break;
        case 2:  chars[i] ^= 0x12; break;
        case 3:  chars[i] ^= 0x1a; break;
        default: chars[i] ^= 0x15; break;
      }
    }
    return new String(chars).intern();
  }

}
