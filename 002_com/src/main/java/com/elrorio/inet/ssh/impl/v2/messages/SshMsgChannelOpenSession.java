package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenSession extends SshMsgChannelOpen {

  public final static String TYPE_STRING = "session";
  /**
   * Encoded once and passed to every instance. The array is public and mutable, so it must not be
   * changed.
   */
  public final static byte[] TYPE = StringTools.encode(TYPE_STRING, "UTF-8");

  public SshMsgChannelOpenSession(Session session, long senderChannel, long initialWindowSize, long maxPacketSize) {
    super(session, TYPE, senderChannel, initialWindowSize, maxPacketSize);
  }


  /**
   * Dispatches to SshMsgChannelOpenSession.Handler only.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelOpenSession message);
  }
}
