/*
 * Message named SSH_FXP_OPEN carrying a request id, a filename as bytes, a bit mask of open flags
 * and the Attrs for the file. The flag tests read pflags, and the truncate, exclusive and append
 * tests also require a base flag. The String constructor encodes the name as UTF-8 and takes its
 * id from getId(session); accept dispatches to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpen extends SshFxp {

  /**
   * Flag bits that may be ORed into pflags, each a separate bit.
   */
  public static final int READ = 0x00000001;
  public static final int WRITE = 0x00000002;
  public static final int APPEND = 0x00000004;
  public static final int CREAT = 0x00000008;
  public static final int TRUNC = 0x00000010;
  public static final int EXCL = 0x00000020;

  private final byte[] filename;
  private final int pflags;
  private final Attrs attrs;

  public SshFxpOpen(Session session, long id, byte[] filename, int pflags, Attrs attrs) {
    super(session, id);
    Assert.notNull(filename);
    this.filename = filename;
    // pflags is stored as given, so bits outside the constants are kept.
    this.pflags = pflags;
    Assert.notNull(attrs);
    this.attrs = attrs;
  }

  public SshFxpOpen(Session session, String filename, int pflags, Attrs attrs) {
    this(session, getId(session), StringTools.encode(filename, "UTF-8"), pflags, attrs);
  }

  public byte[] getFilename() {
    return filename;
  }

  public String getFilenameString() {
    return StringTools.decode(filename, "UTF-8");
  }

  public int getPflags() {
    return pflags;
  }

  public Attrs getAttrs() {
    return attrs;
  }

  public boolean createFile() {
    return (pflags & CREAT) != 0;
  }

  /**
   * TRUNC counts only alongside CREAT: 0x12 (WRITE and TRUNC) gives false, while 0x1A gives true.
   */
  public boolean truncateFile() {
    return createFile() && ((pflags & TRUNC) != 0);
  }

  public boolean createExclusive() {
    return createFile() && ((pflags & EXCL) != 0);
  }

  public boolean readFile() {
    return (pflags & READ) != 0;
  }

  public boolean writeFile() {
    return (pflags & WRITE) != 0;
  }

  /**
   * APPEND counts only with WRITE, so 0x05 (READ and APPEND) gives false.
   */
  public boolean appendFile() {
    return writeFile() && ((pflags & APPEND) != 0);
  }

  public String getName() {
    return "SSH_FXP_OPEN";
  }

  public String getParametersString() {
    // Flags are printed in binary, so 0x0B (READ, WRITE, CREAT) shows as 1011.
    return new StringBuffer()
            .append("id").append('=').append(id)
            .append("; filename").append('=').append(getFilenameString())
            .append("; pflags").append('=').append(Integer.toBinaryString(pflags))
            .append("; atrrs").append('=').append('(').append(attrs).append(')')
            .toString();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(SshFxpOpen message);
  }
}
