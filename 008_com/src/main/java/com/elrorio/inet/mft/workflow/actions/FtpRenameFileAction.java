package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpRenameFileAction extends AbstractFtpAction {
  protected static final String DESCRIPTION =
    decodeXor(toXorChars(""));

  protected static final PropertyDescriptor[] DESCRIPTORS =
    new PropertyDescriptor[]{
      HOSTNAME_DESCRIPTOR,
      PORT_DESCRIPTOR,
      TIMEOUT_DESCRIPTOR,
      USERNAME_DESCRIPTOR,
      PASSWORD_DESCRIPTOR,
      POSTLOGIN_COMMAND_DESCRIPTOR,
      PASSIVE_MODE_DESCRIPTOR,
      new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
      new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
      new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
      DEBUG_FILE_DESCRIPTOR,
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR,
    };

  protected String remoteDirectory;
  protected String remoteFile;
  protected String destinationFile;

  public FtpRenameFileAction() {
    super(strings[1]);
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
  protected void execute() throws Exception {
    init();
    renameRemoteFile();
    setResultMessage();
  }

  protected void init() throws Exception {
    initClient();
  }

  private void renameRemoteFile() throws Exception {
    try {
      connect();
      prepareOperation();
      client.renameFile(remoteFile, destinationFile);
    } finally {
      cleanup();
    }
  }

  protected void setResultMessage() {
    resultMessage = String.format(strings[0], remoteFile, destinationFile);
  }

  private void prepareOperation() throws Exception {
    client.setDir(remoteDirectory);
  }

  private static String decodeXor(final char chars[]) {
    for (int c = 0, l = chars.length; c < l; c++) {
      switch (c % 5) {
        case 0:
          chars[c] ^= 93;
          break;
        case 1:
          chars[c] ^= 107;
          break;
        case 2:
          chars[c] ^= 85;
          break;
        case 3:
          chars[c] ^= 63;
          break;
        default:
          chars[c] ^= 66;
          break;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(final String s) {
    char c[] = s.toCharArray();
    if(c.length < 2) c[0] ^= 66;
    return c;
  }
  private static final String strings[] = {
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
  };
}
