package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpsRenameFileAction extends AbstractFtpsAction {

  protected static final String DESCRIPTION = decodeXor(toXorChars(""));

  protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      HOSTNAME_DESCRIPTOR,
      PORT_DESCRIPTOR,
      TIMEOUT_DESCRIPTOR,
      CERTIFICATE_FILE_DESCRIPTOR,
      CERTIFICATE_FILE_PASSWORD_DESCRIPTOR,
      HOST_CERTIFICATE_DESCRIPTOR,
      USERNAME_DESCRIPTOR,
      PASSWORD_DESCRIPTOR,
      POSTLOGIN_COMMAND_DESCRIPTOR,
      PASSIVE_MODE_DESCRIPTOR,
      CONNECTION_TYPE_DESCRIPTOR,
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new StringField(), true, false),
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new StringField(), true, false),
      new PropertyDescriptor(
          decodeXor(toXorChars("")),
          new StringField(), true, false),
      DEBUG_FILE_DESCRIPTOR,
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR};
  protected String remoteDirectory;
  protected String remoteFile;
  protected String destinationFile;

  public FtpsRenameFileAction() {
    super(decodedStrings[1]);
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public void setRemoteDirectory(String remoteDirectory) {
    Assert.isValidString(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  public void setRemoteFile(String remoteFile) {
    Assert.isValidString(remoteFile);

    this.remoteFile = remoteFile;
  }

  public void setDestinationFile(String destinationFile) {
    Assert.isValidString(destinationFile);
    this.destinationFile = destinationFile;
  }

  @Override
  protected void execute()
      throws Exception {
    init();
    renameRemoteFile();
    setResultMessage();
  }

  protected void init()
      throws Exception {
    initClient();
  }

  private void renameRemoteFile()
      throws Exception {
    try {
      connect();
      prepareOperation();
      client.renameFile(remoteFile, destinationFile);
    } finally {
      cleanup();
    }
  }

  protected void setResultMessage() {
    resultMessage = String.format(
        decodedStrings[0],
        remoteFile,
        destinationFile);
  }

  private void prepareOperation()
      throws Exception {
    client.setDir(remoteDirectory);
  }

  private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();

    if (result.length < 2) {
      // single characters get an extra XOR pass
      result[0] ^= 126;
    }

    return result;
  }

  private static String decodeXor(char[] ca) {
    for (int i = 0, n = ca.length; i < n; i++) {
      switch (i % 5) {
      case 0:
        ca[i] ^= 102;
        break;
      case 1:
        ca[i] ^= 35;
        break;
      case 2:
        ca[i] ^= 31;
        break;
      case 3:
        ca[i] ^= 55;
        break;
      default:
        ca[i] ^= 126;
      }
    }
    return new String(ca).intern();
  }

  private static final String[] decodedStrings = new String[]{
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
  };
}
