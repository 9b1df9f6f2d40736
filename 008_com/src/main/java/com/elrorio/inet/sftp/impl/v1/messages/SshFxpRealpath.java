package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRealpath extends SshFxp {

        private static final String[] strings =
        new String[] {
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare(""))
        };

    private final byte[] path;

    public SshFxpRealpath(
      ConnectionContext connectionContext,
      long  id,
      byte[]  path
    ) {
        super(connectionContext,  id);
        Assert.notNull(path);
        this.path = path;
    }

   public SshFxpRealpath(ConnectionContext connectionContext, String path) {
      this(connectionContext,   getId(connectionContext),    StringTools.encode(path, strings[0]));
   }

   public byte[] getPath() {
      return path;
   }

   public String getPathString() {
      return StringTools.decode(path, strings[0]);
   }

   public String getName() { return strings[1]; }

   public String getParametersString() {
      return
        strings[3] + id + strings[2] + getPathString();
   }

   protected void accept(EventHandler handler) {
      ((Handler) handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshFxpRealpath container);
   }

   private static char[] prepare(String s) {
      char[] seq = s.toCharArray();
      if (seq.length < 2) seq[0] ^= '@';
      return seq;
   }

   private static String decrypt(char[] seq) {
      for (int i = 0, m = seq.length; i < m; ++i) seq[i] ^= (((i % 5)) < (0x2)
      ? (((i % 5)) < (0x1)
      ? 0x1f : 0x3c ) : (((i % 5)) < (0x3)
      ? 0x70 : (((i % 5)) < (0x4)
      ? 0x73 : 0x40 )));
      return new String(seq).intern();
   }
}
