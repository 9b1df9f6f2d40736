package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRemove extends SshFxp {

        private static final String[] strings =
        new String[] {
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare(""))
        };

    private final byte[] filename;

    public SshFxpRemove(
      ConnectionContext connectionContext,
      long  id,
      byte[]  filename
    ) {
        super(connectionContext,  id);
        Assert.notNull(filename);
        this.filename = filename;
    }

   public SshFxpRemove(ConnectionContext connectionContext, String filename) {
      this(connectionContext,   getId(connectionContext),    StringTools.encode(filename, strings[0]));
   }

   public byte[] getFilename() {
      return filename;
   }

   public String getFilenameString() {
      return StringTools.decode(filename, strings[0]);
   }

   public String getName() { return strings[3]; }

   public String getParametersString() {
      return
        strings[2] + id + strings[1] + getFilenameString();
   }

   protected void accept(EventHandler handler) {
      ((Handler) handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshFxpRemove container);
   }

   private static char[] prepare(String s) {
      char[] seq = s.toCharArray();
      if (seq.length < 2) seq[0] ^= 'c';
      return seq;
   }

   private static String decrypt(char[] seq) {
      for (int i = 0, m = seq.length; i < m; ++i) seq[i] ^= (((i % 5)) < (0x2)
      ? (((i % 5)) < (0x1)
      ? 0x6f : 0x19 ) : (((i % 5)) < (0x3)
      ? 0xb : (((i % 5)) < (0x4)
      ? 0x55 : 0x63 )));
      return new String(seq).intern();
   }
}
