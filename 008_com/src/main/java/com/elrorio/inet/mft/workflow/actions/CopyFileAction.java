package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileManager;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class CopyFileAction
  extends AbstractAction {

  protected String file;
  protected String destinationDirectory;

  protected File source;
  protected File destination;

  protected static final PropertyDescriptor[] DESCRIPTORS = {
          new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
          new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
          TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
          LOG_ACTION_DESCRIPTOR
  };

  protected static final String DESCRIPTION = decode(toChars(""));

  private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

  public CopyFileAction() {
    super(STRINGS[0]);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setFile(String file) {
    Assert.isValidString(file);
    this.file = file;
  }

  public void setDestinationDirectory(String destinationDirectory) {
    Assert.isValidString(destinationDirectory);
    this.destinationDirectory = destinationDirectory;
  }

  @Override
  protected void execute() throws Exception {
    init();
    copyFile();
    setResultMessage();
  }

  protected void init() {
    source = new File(file);
    destination = new File(destinationDirectory);
  }

  protected void copyFile() throws Exception {
    new FileManager().copyPath(source, destination);
  }

  protected void setResultMessage() {
    resultMessage = String.format(STRINGS[1], source.getAbsolutePath());
  }

  // Masked string constants are restored by toChars followed by decode.
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x51;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 14;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 81;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
