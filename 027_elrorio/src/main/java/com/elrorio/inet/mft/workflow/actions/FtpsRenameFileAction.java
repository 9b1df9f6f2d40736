package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsRenameFileAction extends AbstractFtpsAction {

  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  private String remoteDirectory;
  private String remoteFile;
  private String destinationFile;
  private static final String[]  stringTable;
  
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
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new ChoiceField(new String[]{
          xorDecode(toXorChars("")),
          xorDecode(toXorChars("")),
          xorDecode(toXorChars(""))
        })),
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
      };
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getRemoteDirectory() {
    return remoteDirectory;
  }

  public void setRemoteDirectory(final String remoteDirectory) {
    Assert.isValidString(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  public String getRemoteFile() {
    return remoteFile;
  }

  public void setRemoteFile(final String remoteFile) {
    Assert.isValidString(remoteFile);
    this.remoteFile = remoteFile;
  }

  public String getDestinationFile() {
    return destinationFile;
  }

  public void setDestinationFile(final String destinationFile) {
    Assert.isValidString(destinationFile);
    this.destinationFile = destinationFile;
  }

  @Override
  protected void execute() throws Exception {
    Ftps ftps = createFtps();
    try {
      ftps.connect();
      ftps.setDir(remoteDirectory);
      ftps.renameFile(remoteFile, destinationFile);
      resultMessage = stringTable[2] + remoteFile + stringTable[0] + remoteDirectory + stringTable[1];
    } finally {
      ftps.disconnect();
      IOTools.close(ftps.getDebugStream());
    }
  }

  private static  char[]  toXorChars(String key) {
    char[]  s = key.toCharArray();
    if (s.length < 2) {
      s[0] =  (char) (s[0] ^ 0x45);
    }
    return s;
  }

  // Decodes an XOR-obfuscated string literal
  private static String xorDecode(char[] s) {
    int n  = s.length;
    char[]  chars = s;
    for (int i = 0; i < n; i++) {
      switch (i % 5) {
        case 0:  chars[i] ^= 0x63; break;
        case 1:  chars[i] ^= 0x3f; break;
        case 2:  chars[i] ^= 0x55; break;
        case 3:  chars[i] ^= 0x47; break;
        default: chars[i] ^= 0x45; break;
      }
    }
    return new String(chars).intern();
  }

}
