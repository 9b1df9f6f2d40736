package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.GzipTool;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GunzipFileAction extends AbstractAction {

  protected static final String DESCRIPTION = decodeXor(toXorChars(""));

  protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new FileField(), true, false),
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new DirectoryField(), true, false),
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new BooleanField(false), false, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR};
  protected String file;
  protected String destinationDirectory;
  protected boolean deleteSource;
  protected File source;
  protected File destination;

  public GunzipFileAction() {
    super(decodedStrings[1]);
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

  public void setDeleteSource(boolean deleteSource) {
    this.deleteSource = deleteSource;
  }

  @Override
  protected void execute()
      throws Exception {
    init();
    decompressFile();
    if (deleteSource) {
      deleteSource();
    }
    setResultMessage();
  }

  protected void init() {
    source = new File(file);
    destination = new File(destinationDirectory);
  }

  protected void decompressFile()
      throws Exception {
    new GzipTool().decompress(source, destination);
  }

  protected void deleteSource() {
    source.delete();
  }

  protected void setResultMessage() {
    resultMessage = String.format(
        decodedStrings[0],
        source.getAbsolutePath());
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();

    if (result.length < 2) {
      // single characters get an extra XOR pass
      result[0] ^= 47;
    }

    return result;
  }

  private static String decodeXor(char[] ca) {
    for (int i = 0, n = ca.length; i < n; i++) {
      switch (i % 5) {
      case 0:
        ca[i] ^= 52;
        break;
      case 1:
        ca[i] ^= 60;
        break;
      case 2:
        ca[i] ^= 78;
        break;
      case 3:
        ca[i] ^= 18;
        break;
      default:
        ca[i] ^= 47;
      }
    }
    return new String(ca).intern();
  }

  private static final String[] decodedStrings = new String[]{
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
  };
}
