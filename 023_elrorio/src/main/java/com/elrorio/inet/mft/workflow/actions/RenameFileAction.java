package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class RenameFileAction extends AbstractAction
{
  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  private String file;
  private String destinationFile;
  private static final String[] strings;

  public RenameFileAction()
  {
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    return DESCRIPTORS;
  }

  public String getDescription()
  {
    return DESCRIPTION;
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    Assert.isValidString(file);
    this.file = file;
  }

  public String getDestinationFile() {
    return destinationFile;
  }

  public void setDestinationFile(String destinationFile) {
    Assert.isValidString(destinationFile);
    this.destinationFile = destinationFile;
  }

  @Override
  protected void execute()
    throws Exception
  {
    File sourceFile = new File(file);
    if (!sourceFile.renameTo(new File(destinationFile))) {
      throw new IOException(strings[0] + sourceFile.getAbsolutePath());
    }
    resultMessage = (strings[2] + sourceFile.getAbsolutePath() + strings[1]);
  }
  static {
      DESCRIPTION =
              decodeString(toScrambledChars(""));

      strings = new String[] {
          decodeString(toScrambledChars("")),
          decodeString(toScrambledChars("")),
          decodeString(toScrambledChars(""))
      };

      DESCRIPTORS = new PropertyDescriptor[] {
              new PropertyDescriptor(
                      decodeString(toScrambledChars("")),
                      true,
                      new FileField()),
              new PropertyDescriptor(
                      decodeString(toScrambledChars("")),
                      true,
                      new FileField()),
              LOG_ACTION_DESCRIPTOR
      };

  }
  private static char[] toScrambledChars(String string) {
      char[] charArray = string.toCharArray();
      if (charArray.length < 2) {
          charArray[0] ^= 0x72;
      }
      return charArray;
  }

  private static String decodeString(char[] chars) {
      int cnt = chars.length;
      for (int i=0; i<cnt; i++) {
          switch (i % 5) {
              case 0: chars[i] ^= 0x1A; break;
              case 1: chars[i] ^= 0x72; break;
              case 2: chars[i] ^= 0x27; break;
              case 3: chars[i] ^= 0x4A; break;
              default: chars[i] ^= 0x72; break;
          }
      }

      return (new String(chars)).intern();
  }
}
