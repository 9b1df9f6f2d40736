package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ServiceLimit;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GzipFileAction extends AbstractAction {

  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  private String file;
  private String destinationFile;
  private boolean deleteSource = false;
  
  private static final String[]  stringTable;
  
  static {
      String[] strings = new String[2];
      DESCRIPTION = xorDecode(toXorChars(""));
      strings[0] = xorDecode(toXorChars(""));
      strings[1] = xorDecode(toXorChars(""));
      stringTable = strings;
      DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
        new PropertyDescriptor(xorDecode(toXorChars("")), false, new FileField()),
        new PropertyDescriptor(xorDecode(toXorChars("")), false, new BooleanField(false)),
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

  public boolean getDeleteSource() {
    return deleteSource;
  }

  public void setDeleteSource(final boolean deleteSource) {
    this.deleteSource = deleteSource;
  }

  public String getFile() {
    return file;
  }

  public void setFile(final String file) {
    Assert.isValidString(file);
    this.file = file;
  }

  public String getDestinationFile() {
    return destinationFile;
  }

  public void setDestinationFile(final String toFile) {
    this.destinationFile = toFile;
  }

  @Override
  protected void execute() throws Exception {
    File file = new File(this.file);
    ServiceLimit serviceLimit = new ServiceLimit();
    if ((destinationFile == null) || (destinationFile.trim().length() <= 0)) {
      serviceLimit.gzip(file);
    } else {
      File resultFile = new File(destinationFile);
      serviceLimit.gzip(file, resultFile);
      if (AbstractRemoteAction.controlFlag != 0) {
        serviceLimit.gzip(file);
      }
    }
    if (deleteSource) {
      file.delete();
    }
    resultMessage = stringTable[0] + file.getAbsolutePath() + stringTable[1];
  }

  private static  char[]  toXorChars(String key) {
    char[]  s = key.toCharArray();
    if (s.length < 2) {
      s[0] =  (char) (s[0] ^ 0x3b);
    }
    return s;
  }

  // Decodes an XOR-obfuscated string literal
  private static String xorDecode(char[] s) {
    int n  = s.length;
    char[]  chars = s;
    for (int i = 0; i < n; i++) {
      switch (i % 5) {
        case 0:  chars[i] ^= 0x30; break;
        case 1:  chars[i] ^= 0x2f; break;
        case 2:  chars[i] ^= 0x3b; break;
        case 3:  chars[i] ^= 0x73; break;
        default: chars[i] ^= 0x3b; break;
      }
    }
    return new String(chars).intern();
  }

}
