/*
 * Handles a directory message. It validates the requested name, then creates that directory inside
 * the session's current directory or reuses an existing one. It applies any pending modification
 * time from an earlier time message, makes the directory current and replies OK. Later file and
 * directory messages then land inside it until a cdup message moves back up.
 */
package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.Message;

import java.io.File;
import java.io.IOException;

public final class DirectoryMessageHandler extends MessageHandler {

  private static Class messageClass;

  public Class getMessageClass() {
    return messageClass == null ? (messageClass = loadClass("com.elrorio.inet.scp.messages.DirectoryMessage")) : messageClass;
  }

  public void handleMessage(Message message, ClientSession session) throws IOException {
    assertSupported(message);
    String name = ((DirectoryMessage)message).name;
    assertPlainName(name);
    File file = new File(session.getCurrentDir(), name);
    // Fails when the path is a regular file, or when nothing exists there and mkdir fails; an
    // existing directory such as logs passes both checks and is reused.
    if (file.isFile() || !file.exists() && !file.mkdir())
      throw new IOException("cannot create dir");
    if (session.getFileTime() != null) {
      file.setLastModified(session.getFileTime().getModificationTime());
      // The pending time is cleared once used so it does not carry over to the next entry.
      session.setFileTime(null);
    }
    session.setCurrentDir(file);
    session.sendMessage(STATUS_OK);
  }

  /**
   * Rejects null, empty, . and .., any name with a slash or the platform separator, and absolute
   * paths, so the entry is a direct child of the current directory.
   */
  private static void assertPlainName(String name) throws IOException {
    if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")
        || name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0 || new File(name).isAbsolute())
      throw new IOException("bad dir name");
  }

  private static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      NoClassDefFoundError error = new NoClassDefFoundError();
      error.initCause(e);
      throw error;
    }
  }

}
