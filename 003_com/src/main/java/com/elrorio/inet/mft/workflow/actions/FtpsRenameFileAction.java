package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Connection2;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpsRenameFileAction extends AbstractFtpsAction {

  private static final String DESCRIPTION = xorToString(toXorChars(""));

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor(xorToString(toXorChars("")), true),
      new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
      new PropertyDescriptor(xorToString(toXorChars("")), true),
      new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
      new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
      new PropertyDescriptor(
          xorToString(toXorChars("")),
          true,
          new ChoiceField(
              new String[]{
                  xorToString(toXorChars("")),
                  xorToString(toXorChars("")),
                  xorToString(toXorChars(""))
              })),
      new PropertyDescriptor(xorToString(toXorChars("")), true),
      new PropertyDescriptor(xorToString(toXorChars("")), true),
      new PropertyDescriptor(xorToString(toXorChars("")), true),
      LOG_ACTION_DESCRIPTOR
  };

  private static final String[] encodedStrings =
  new String[] {
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
  };

  private String remoteDirectory;

  private String remoteFile;

  private String destinationFile;

  public String getDescription() {
    return DESCRIPTION;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getRemoteDirectory() {
    return remoteDirectory;
  }

  public void setRemoteDirectory(String remoteDirectory) {
    Assert.isValidString(remoteDirectory);

    this.remoteDirectory = remoteDirectory;
  }

  public String getRemoteFile() {
    return remoteFile;
  }

  public void setRemoteFile(String remoteFile) {
    Assert.isValidString(remoteFile);

    this.remoteFile = remoteFile;
  }

  public String getDestinationFile() {
    return destinationFile;
  }

  public void setDestinationFile(String destinationFile) {
    Assert.isValidString(destinationFile);

    this.destinationFile = destinationFile;
  }

  @Override
  protected void execute() throws Exception {
    Connection2 ftps = createFtps();

    try {
      ftps.connect();
      ftps.setDir(remoteDirectory);
      ftps.renameFile(remoteFile, destinationFile);

      resultMessage = encodedStrings[0] + remoteFile + encodedStrings[2]
        + remoteDirectory + encodedStrings[1];
    } finally {
      ftps.disconnect();
      IOTools.close(ftps.getChannel());
    }
  }
  
  private static char[] toXorChars(String encodedValue) {
    char[] chars = encodedValue.toCharArray();
    
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 'A');
    }
    
    return chars;
  }
  
  private static String xorToString(char[] chars) {
    String ret = null;
    
    for (int i = 0, length2 = chars.length; i < length2; ++i) {
      chars[i] = (char) ((int) chars[i] ^ (int) (i % 5 == 3 ? '*'
                                           : i % 5 == 2 ? '+'
                                           : i % 5 == 4 ? 'A'
                                           : i % 5 == 1 ? 'P'
                                           : 15));
    }
    
    ret = new String(chars);
    
    return ret.intern();
  }

}
