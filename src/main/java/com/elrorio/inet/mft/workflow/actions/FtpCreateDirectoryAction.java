package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class FtpCreateDirectoryAction extends AbstractFtpAction {

  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  
  private String remoteDirectory;
  
  private static final String[] STRINGS;

  public FtpCreateDirectoryAction() {
    super(STRINGS[0]);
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

  public void setRemoteDirectory(String remoteDirectory) {
    Assert.isValidString(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  @Override
  protected void execute() throws Exception {
    Ftp ftp = createFtp();
    try {
      ftp.connect();
      issuePostLoginCommand(ftp);
      ftp.makeDirRecursive(remoteDirectory);
      resultMessage = STRINGS[2] + remoteDirectory + STRINGS[1];
    } finally {
      ftp.disconnect();
      IOTools.close(ftp.getDebugStream());
    }
  }

  static {
    String[] strings = new String[3];
    DESCRIPTION = decode(prepare(""));
    strings[0] = decode(prepare(""));
    strings[1] = decode(prepare(""));
    strings[2] = decode(prepare(""));
    STRINGS = strings;
    DESCRIPTORS = new PropertyDescriptor[] {
      new PropertyDescriptor(decode(prepare("")), true),
      new PropertyDescriptor(decode(prepare("")), true, new IntegerField(21, 1, 65535, 1)),
      new PropertyDescriptor(decode(prepare("")), true, new IntegerField(30, 1, 7200, 10)),
      new PropertyDescriptor(decode(prepare("")), false),
      new PropertyDescriptor(decode(prepare("")), true),
      new PropertyDescriptor(decode(prepare("")), true, new PasswordField()),
      new PropertyDescriptor(decode(prepare("")), true),
      new PropertyDescriptor(decode(prepare("")), true, new BooleanField(true)),
      new PropertyDescriptor(decode(prepare("")), true),
      new PropertyDescriptor(decode(prepare("")), false, new FileField()),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
    };
  }

  // Short inputs get an extra XOR on their first character
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 90;
    return chars;
  }

  // XORs each character with a key chosen by its position
  private static String decode(char[] c) {
    int i = c.length;
    for (int j=0; i > j; j++) {
      c[j] ^= (j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? ((j % 5) != 4 ? 90 : 90) : 84) : 56) : 87) : 123;
    }
    return new String(c).intern();
  }
  
}
