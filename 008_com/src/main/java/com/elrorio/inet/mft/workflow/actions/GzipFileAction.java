package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.GzipTool;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GzipFileAction extends AbstractAction {

  protected static final String DESCRIPTION = decodeXor(toXorChars(""));

  protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new FileField(), true, false),
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new FileField(), false, false),
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new BooleanField(false), false, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR};
  protected String file;
  protected String destinationFile;
  protected boolean deleteSource;
  protected File source;

  public GzipFileAction() {
    super(decodedStrings[0]);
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

  public void setDestinationFile(String destinationFile) {
    this.destinationFile = destinationFile;
  }

  public void setDeleteSource(boolean deleteSource) {
    this.deleteSource = deleteSource;
  }

  @Override
  protected void execute()
      throws Exception {
    init();
    compressFile();
    if (deleteSource) {
      deleteSource();
    }
    setResultMessage();
  }

  protected void init() {
    source = new File(file);
  }

  protected void compressFile()
      throws Exception {
    GzipTool compressor = new GzipTool();
    if (StringTools.isValidString(destinationFile)) {
      compressor.compressTo(source, new File(destinationFile));
      if (!AbstractRemoteAction.fallThroughFlag) {
        return;
      }
    }

    compressor.compress(source);
  }

  protected void deleteSource() {
    source.delete();
  }

  protected void setResultMessage() {
    resultMessage = String.format(decodedStrings[1],
        source.getAbsolutePath());
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();

    if (result.length < 2) {
      // single characters get an extra XOR pass
      result[0] ^= 101;
    }

    return result;
  }

  private static String decodeXor(char[] ca) {
    for (int i = 0, n = ca.length; i < n; i++) {
      switch (i % 5) {
      case 0:
        ca[i] ^= 37;
        break;
      case 1:
        ca[i] ^= 80;
        break;
      case 2:
        ca[i] ^= 103;
        break;
      case 3:
        ca[i] ^= 77;
        break;
      default:
        ca[i] ^= 101;
      }
    }
    return new String(ca).intern();
  }

  private static final String[] decodedStrings = new String[]{
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
  };
}
