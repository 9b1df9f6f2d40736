/*
 * Message named SSH_FXP_LSTAT carrying a request id and a path stored as bytes. The String
 * constructor encodes the path as UTF-8 and draws the id from getId(session), getPathString
 * decodes it back, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpLstat extends SshFxp {

  private final byte[] path;

  public SshFxpLstat(Session session, long id, byte[] path) {
    super(session, id);
    Assert.notNull(path);
    this.path = path;
  }

  public SshFxpLstat(Session session, String path) {
    this(session, getId(session), StringTools.encode(path, "UTF-8"));
  }

  public byte[] getPath() {
    return path;
  }

  public String getPathString() {
    return StringTools.decode(path, "UTF-8");
  }

  public String getName() {
    return "SSH_FXP_LSTAT";
  }

  public String getParametersString() {
    // The path is shown decoded as UTF-8 text rather than in hex.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; path").append('=').append(getPathString())
            .toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpLstat message);
  }
}
