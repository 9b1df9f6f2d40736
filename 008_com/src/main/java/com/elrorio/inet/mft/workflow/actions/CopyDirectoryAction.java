package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileManager;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CopyDirectoryAction
  extends AbstractAction {

  protected static final String DIRECTORY_AND_CONTENTS = decode(toChars(""));
  protected static final String CONTENTS = decode(toChars(""));

  protected String directory;
  protected String destinationDirectory;
  protected String copy;

  protected File source;
  protected File destination;

  protected static final PropertyDescriptor[] DESCRIPTORS = {
          new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
          new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
          new PropertyDescriptor(decode(toChars("")), new ChoiceField(new String[]{DIRECTORY_AND_CONTENTS, CONTENTS}), true, false),
          TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
          LOG_ACTION_DESCRIPTOR
  };

  protected static final String DESCRIPTION = decode(toChars(""));

  private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

  public CopyDirectoryAction() {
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

  public void setDestinationDirectory(String destinationDirectory) {
    Assert.isValidString(destinationDirectory);
    this.destinationDirectory = destinationDirectory;
  }

  public void setCopy(String copy) {
    this.copy = copy;
  }

  @Override
  protected void execute() throws Exception {
    init();
    copyDirectory();
    setResultMessage();
  }

  protected void init() {
    source = new File(directory);
    destination = new File(destinationDirectory);
  }

  protected void copyDirectory() throws Exception {
    boolean directoryAndContents = DIRECTORY_AND_CONTENTS.equals(copy);
    new FileManager().copyDirectory(source, destination, directoryAndContents);
  }

  protected void setResultMessage() {
    resultMessage = String.format(STRINGS[1], source.getAbsolutePath());
  }

  // Masked string constants are restored by toChars followed by decode.
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x34;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 45;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
