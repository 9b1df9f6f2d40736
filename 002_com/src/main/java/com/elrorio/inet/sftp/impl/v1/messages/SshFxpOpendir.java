/*
 * Message named SSH_FXP_OPENDIR carrying a request id and a directory path as bytes. The String
 * constructor encodes the path as UTF-8 and takes its id from getId(session), getPathString
 * decodes it, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpendir extends SshFxp {

  private final byte[] path;

  public SshFxpOpendir(Session session, long id, byte[] path) {
    super(session, id);
    Assert.notNull(path);
    this.path = path;
  }

  public SshFxpOpendir(Session session, String path) {
    this(session, getId(session), StringTools.encode(path, "UTF-8"));
  }

  /**
   * Returns the held bytes, not a copy.
   */
  public byte[] getPath() {
    return path;
  }

  public String getPathString() {
    return StringTools.decode(path, "UTF-8");
  }

  public String getName() {
    return "SSH_FXP_OPENDIR";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; path").append('=').append(getPathString())
            .toString();
  }

  /**
   * Throws ClassCastException for a handler that lacks SshFxpOpendir.Handler.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpOpendir message);
  }
}
