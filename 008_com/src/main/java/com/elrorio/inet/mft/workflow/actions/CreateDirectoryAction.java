package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CreateDirectoryAction
  extends AbstractAction {

  protected String directory;

  protected File target;

  protected static final PropertyDescriptor[] DESCRIPTORS = {
          new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
          TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
          LOG_ACTION_DESCRIPTOR
  };

  protected static final String DESCRIPTION = decode(toChars(""));

  private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  public CreateDirectoryAction() {
    super(STRINGS[0]);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setDirectory(String directory) {
    Assert.isValidString(directory);
    this.directory = directory;
  }

  @Override
  protected void execute() throws Exception {
    init();
    createDirectory();
    setResultMessage();
  }

  protected void init() throws Exception {
    target = new File(directory);
    assertNotFile();
  }

  protected void createDirectory() throws Exception {
    FileTools.createDirectory(target);
  }

  protected void assertNotFile() throws Exception {
    if (target.isFile()) {
      throw new Exception(String.format(STRINGS[2], target.getAbsolutePath()));
    }
  }

  protected void setResultMessage() {
    resultMessage = String.format(STRINGS[1], target.getAbsolutePath());
  }

  // Masked string constants are restored by toChars followed by decode.
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 6;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 47;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 40;
          break;
        default:
          key = 6;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
