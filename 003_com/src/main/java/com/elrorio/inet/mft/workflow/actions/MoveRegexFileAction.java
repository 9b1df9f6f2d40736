package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileMover;

import java.io.File;

public class MoveRegexFileAction extends AbstractRegexFileAction {

  private static final String DESCRIPTION = xorToString(toXorChars(""));

  private static final String[] encodedStrings =
  new String[] {
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
  };

  public String getDescription() {
    return DESCRIPTION;
  }

  @Override
  protected void performAction(File[] files, File destinationDir) throws Exception {
    FileMover mover = new FileMover();
    mover.moveAll(files, destinationDir);
    resultMessage = encodedStrings[1] + getFilePathes(files, encodedStrings[0]) + encodedStrings[2];
  }
  
  private static char[] toXorChars(String encodedValue) {
    char[] chars = encodedValue.toCharArray();
    
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 'b');
    }
    
    return chars;
  }
  
  private static String xorToString(char[] chars) {
    String ret = null;
    
    for (int i = 0, length2 = chars.length; i < length2; ++i) {
      chars[i] = (char) ((int) chars[i] ^ (int) (i % 5 == 3 ? 16
                                           : i % 5 == 2 ? 4
                                           : i % 5 == 4 ? 'b'
                                           : i % 5 == 1 ? ']'
                                           : '1'));
    }
    
    ret = new String(chars);
    
    return ret.intern();
  }

}
