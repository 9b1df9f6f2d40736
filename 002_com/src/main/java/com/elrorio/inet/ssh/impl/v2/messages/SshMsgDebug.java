package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Diagnostic message. alwaysDisplay asks the receiver to show it regardless of its own settings.
 */
public final class SshMsgDebug extends SshMsg {

  private final boolean alwaysDisplay;
  private final byte[] message;
  private final byte[] tag;

  public SshMsgDebug(Session session,
                     boolean alwaysDisplay,
                     byte[] message,
                     byte[] tag) {
    super(session);
    this.alwaysDisplay = alwaysDisplay;
    // Message and tag must be non-null, though empty arrays are allowed. Both are stored without
    // copying.
    Assert.notNull(message);
    this.message = message;
    Assert.notNull(tag);
    this.tag = tag;
  }


  public boolean isAlwaysDisplay() {
    return alwaysDisplay;
  }


  public byte[] getMessage() {
    return message;
  }

  public String getMessageString() {
    return StringTools.decode(message, "UTF-8");
  }

  public byte[] getTag() {
    return tag;
  }

  public String getTagString() {
    return StringTools.decode(tag, "UTF-8");
  }


  public String getName() {
    return "SSH_MSG_DEBUG";
  }

  /**
   * Unlike data messages, the full decoded message and tag text go into the log line.
   */
  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; always_display=").append(alwaysDisplay).
      append("; message=").append(getMessageString()).
      append("; tag=").append(getTagString()).
      toString();
  }


  /**
   * The handler must implement Handler, or ClassCastException is thrown.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgDebug message);
  }
}
