/*
 * Abstract base of protocol messages: each subclass implements accept to dispatch itself, together
 * with its connection, to its handler type H, and the class exposes a static string array through
 * getStrings and setStrings.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message<H extends Message.HandlerBase>
{
  private static String[] strings;

  static {
    if (getStrings() != null) {
      setStrings(new String[4]);
    }
  }

  public abstract void accept(H handler, MessageConnection<Message> connection);

  public static void setStrings(String[] strings) {
    Message.strings = strings;
  }

  public static String[] getStrings() {
    return strings;
  }

  public static abstract interface HandlerBase {}
}
