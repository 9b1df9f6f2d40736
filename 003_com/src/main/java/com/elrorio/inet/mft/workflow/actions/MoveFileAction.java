package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileMover;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class MoveFileAction extends AbstractAction {

  private static final String DESCRIPTION = xorToString(toXorChars(""));

  private static final PropertyDescriptor[] DESCRIPTORS = {
      new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
      new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
      LOG_ACTION_DESCRIPTOR
  };

  private static final String[] encodedStrings =
  new String[] {
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
  };

  private String file;

  private String destinationDirectory;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    Assert.isValidString(file);

    this.file = file;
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
    File sourceFile = new File(file);
    File destinationDir = new File(destinationDirectory);

    new FileMover().move(sourceFile, destinationDir);
    resultMessage = encodedStrings[0] + sourceFile.getAbsolutePath() + encodedStrings[1];
  }
  
  private static char[] toXorChars(String encodedValue) {
    char[] chars = encodedValue.toCharArray();
    
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ '1');
    }
    
    return chars;
  }
  
  private static String xorToString(char[] chars) {
    String ret = null;
    
    for (int i = 0, length2 = chars.length; i < length2; ++i) {
      chars[i] = (char) ((int) chars[i] ^ (int) (i % 5 == 3 ? 'g'
                                           : i % 5 == 2 ? 'z'
                                           : i % 5 == 4 ? '1'
                                           : i % 5 == 1 ? 5
                                           : ' '));
    }
    
    ret = new String(chars);
    
    return ret.intern();
  }

}
