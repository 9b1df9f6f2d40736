package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileMover;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class MoveDirectoryAction extends AbstractAction {

  private static final String DESCRIPTION = xorToString(toXorChars(""));

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
      new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
      LOG_ACTION_DESCRIPTOR
  };

  private static final String[] encodedStrings =
  new String[] {
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
  };

  private String directory;

  private String destinationDirectory;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    Assert.isValidString(directory);

    this.directory = directory;
  }

  public String getDestinationDirectory() {
    return destinationDirectory;
  }

  public void setDestinationDirectory(String destinationDirectory) {
    Assert.isValidString(destinationDirectory);

    this.destinationDirectory = destinationDirectory;
  }

  @Override
  protected void execute() throws Exception {
    File sourceDir = new File(directory);
    File destinationDir = new File(destinationDirectory);

    new FileMover().move(sourceDir, destinationDir);
    resultMessage = encodedStrings[1] + sourceDir.getAbsolutePath() + encodedStrings[0];
  }
  
  private static char[] toXorChars(String encodedValue) {
    char[] chars = encodedValue.toCharArray();
    
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 15);
    }
    
    return chars;
  }
  
  private static String xorToString(char[] chars) {
    String ret = null;
    
    for (int i = 0, length2 = chars.length; i < length2; ++i) {
      chars[i] = (char) ((int) chars[i] ^ (int) (i % 5 == 3 ? 52
                                           : i % 5 == 2 ? 11
                                           : i % 5 == 4 ? 15
                                           : i % 5 == 1 ? '~'
                                           : '&'));
    }
    
    ret = new String(chars);
    
    return ret.intern();
  }

}
