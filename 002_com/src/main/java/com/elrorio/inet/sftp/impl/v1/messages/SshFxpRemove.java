/*
 * Message named SSH_FXP_REMOVE carrying a request id and a filename held as bytes. The String
 * constructor encodes the name as UTF-8 and takes its id from getId(session), getFilenameString
 * decodes it back, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRemove extends SshFxp {

  private final byte[] filename;

  /**
   * Keeps the bytes as given without decoding them, so names that are not UTF-8 still pass through
   * unchanged.
   */
  public SshFxpRemove(Session session, long id, byte[] filename) {
    super(session, id);
    Assert.notNull(filename);
    this.filename = filename;
  }

  public SshFxpRemove(Session session, String filename) {
    this(session, getId(session), StringTools.encode(filename, "UTF-8"));
  }

  public byte[] getFilename() {
    return filename;
  }

  public String getFilenameString() {
    return StringTools.decode(filename, "UTF-8");
  }

  public String getName() {
    return "SSH_FXP_REMOVE";
  }

  public String getParametersString() {
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; filename").append('=').append(getFilenameString())
            .toString();
  }

  /**
   * Throws ClassCastException for a handler that lacks SshFxpRemove.Handler.
   */
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpRemove message);
  }
}
