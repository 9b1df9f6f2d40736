package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

public class FtpsCreateDirectoryAction extends  AbstractFtpsAction {
  protected static final String DESCRIPTION =
    decodeXor(toXorChars(""));

  protected static final PropertyDescriptor[] DESCRIPTORS =
    new PropertyDescriptor[]{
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
      new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
      DEBUG_FILE_DESCRIPTOR,
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR,
    };
  protected String remoteDirectory;

  public FtpsCreateDirectoryAction() {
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

  @Override
  protected void execute() throws Exception {
    init();
    createRemoteDirectory();
    setResultMessage();
  }

  protected void init() throws Exception {
    initClient();
  }

  protected void createRemoteDirectory() throws Exception {
    try {
      connect();
      client.makeDirRecursive(remoteDirectory);
    } finally {
      cleanup();
    }
  }

  protected void setResultMessage() {
    resultMessage = String.format(strings[0], remoteDirectory);
  }

  private static String decodeXor(final char chars[]) {
    for (int c = 0, l = chars.length; c < l; c++) {
      switch (c % 5) {
        case 0:
          chars[c] ^= 3;
          break;
        case 1:
          chars[c] ^= 60;
          break;
        case 2:
          chars[c] ^= 104;
          break;
        case 3:
          chars[c] ^= 110;
          break;
        default:
          chars[c] ^= 58;
          break;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(final String s) {
    char c[] = s.toCharArray();
    if(c.length < 2) c[0] ^= 58;
    return c;
  }
  private static final String strings[] = {
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
  };
}
