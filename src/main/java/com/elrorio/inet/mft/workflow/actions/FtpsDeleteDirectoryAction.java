/*
 * Deletes a directory on an FTPS server as a workflow action. execute calls init to reset state
 * and set up the client, then connects and deletes, with cleanup running in the finally block, and
 * then builds the result message. When recursive is set, one client call removes the whole tree.
 * Otherwise the action deletes the plain files in the directory, and removes the directory only if
 * no subdirectory entry was seen.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Enumeration;

public class FtpsDeleteDirectoryAction extends AbstractFtpsAction {
  protected static final String DESCRIPTION =
    decodeXor(toXorChars(""));

  /**
   * Holds the shared connection properties, then two properties for this action (a string field
   * and a boolean field), then the debug, error and logging properties.
   */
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
      new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(true), false, false),
      DEBUG_FILE_DESCRIPTOR,
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR,
    };

  protected String remoteDirectory;
  protected boolean recursive = true;
  /**
   * Set during the listing scan when an entry passes isContents. When set, it blocks removing the
   * directory and picks the result message.
   */
  protected boolean hasSubdirectories;

  public FtpsDeleteDirectoryAction() {
    super(strings[0]);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setRemoteDirectory(String remoteDirectory) {
    this.remoteDirectory = remoteDirectory;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  @Override
  protected void execute() throws Exception {
    init();
    deleteRemoteDirectory();
    setResultMessage();
  }

  protected void init() throws Exception {
    // Resets the flag on each run, so a value from an earlier execution cannot stop this run's
    // removal or change its message.
    hasSubdirectories = false;
    initClient();
  }

  protected void deleteRemoteDirectory() throws Exception {
    try {
      connect();
      if (recursive) { deleteDirectoryRecursive();
        // Unless the shared fall-through flag is set, the work ends after the recursive delete.
        // When the flag is set, the non-recursive pass also runs.
        if(!AbstractRemoteAction.fallThroughFlag) return;
      }
      deleteDirectoryNonRecursive();
    } finally {
      cleanup();
    }
  }

  protected void setResultMessage() {
    resultMessage = hasSubdirectories
      ? "directory " + remoteDirectory + " has not been deleted because it contains subdirectories"
      : String.format(strings[2], remoteDirectory);
  }

  protected void deleteDirectoryRecursive() throws Exception {
    client.deleteDir(remoteDirectory, true);
  }

  protected void deleteDirectoryNonRecursive() throws Exception {
    // Saves the current working directory so it can be restored before remoteDirectory itself is
    // deleted.
    String dir = client.getDir();
    client.setDir(remoteDirectory);
    deleteDirectoryContents();
    if (!hasSubdirectories) {
      client.setDir(dir);
      client.deleteDir(remoteDirectory, false);
    }
  }

  protected void deleteDirectoryContents() throws Exception {
    boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
    // Without fall-through, plain files are deleted and skipped, so only directory entries reach
    // the isContents check. With fall-through, the first entry is checked and the loop then
    // returns.
    for (Enumeration dirListing = client.getDirListing(); dirListing.hasMoreElements(); ) {
      FtpFile file = (FtpFile)dirListing.nextElement();
      String filename = file.getFilename();
      if (!file.isDirectory()) { client.deleteFile(filename);
        if(!fallThrough) continue;
      }
      if (isContents(filename)) hasSubdirectories = true;
      if(fallThrough) return;
    }
  }

  /**
   * Returns true for any name that is neither empty nor equal to strings[1].
   */
  protected boolean isContents(String s) {
    return !s.equals("") && !s.equals(strings[1]);
  }

  /**
   * XORs each char in place with a value chosen by its index modulo 5, then returns the interned
   * string.
   */
  private static String decodeXor(final char chars[]) {
    for (int c = 0, l = chars.length; c < l; c++) {
      switch (c % 5) {
        case 0:
          chars[c] ^= 62;
          break;
        case 1:
          chars[c] ^= 90;
          break;
        case 2:
          chars[c] ^= 49;
          break;
        case 3:
          chars[c] ^= 31;
          break;
        default:
          chars[c] ^= 107;
          break;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(final String s) {
    char c[] = s.toCharArray();
    if(c.length < 2) c[0] ^= 107;
    return c;
  }
  private static final String strings[] = {
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
    decodeXor(toXorChars("")),
  };
}
