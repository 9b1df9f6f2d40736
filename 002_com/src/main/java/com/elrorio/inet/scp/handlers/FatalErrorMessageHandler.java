/*
 * Handles a fatal error message by throwing an IOException built from its text, ending the current
 * handling without sending any reply.
 */
package com.elrorio.inet.scp.handlers;

import com.elrorio.inet.scp.ClientSession;
import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;

import java.io.IOException;

public final class FatalErrorMessageHandler extends MessageHandler {

  private static Class messageClass;

  public Class getMessageClass() {
    return messageClass == null ? (messageClass = loadClass("com.elrorio.inet.scp.messages.FatalErrorMessage")) : messageClass;
  }

  public void handleMessage(Message message, ClientSession session) throws IOException {
    assertSupported(message);
    // Reads the message field directly, where ErrorMessageHandler calls getMessage instead.
    throw new IOException(((FatalErrorMessage)message).message);
  }

  /**
   * A missing message class surfaces as NoClassDefFoundError with the lookup failure as cause.
   */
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
