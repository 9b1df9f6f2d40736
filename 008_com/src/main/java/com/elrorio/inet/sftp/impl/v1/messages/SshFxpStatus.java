package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.event.EventHandler;

public class SshFxpStatus extends SshFxp {

        private static final String[] strings =
        new String[] {
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare(""))
        };

   public static final int
          OK                  =  0,
          EOF                 =  1,
          NO_SUCH_FILE        =  2,
          PERMISSION_DENIED   =  3,
          FAILURE             =  4,
          BAD_MESSAGE         =  5,
          NO_CONNECTION       =  6,
          CONNECTION_LOST     =  7,
          OP_UNSUPPORTED      =  8;
    
   private final int  code;
    
   public SshFxpStatus(ConnectionContext connectionContext, long id, int code) {
      super(connectionContext, id);
      this.code = code;
      
   }
 
   public int getCode() {
      return code;
   }

   public String getName() { return strings[2]; }

   public String getParametersString() {
      return
        strings[1] + id + strings[0] + code;
      
   }
    
   @Override
   protected void accept(EventHandler handler) {
      ((Handler) handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshFxpStatus container);
   }
    
   private static char[] prepare(String s) {
     char[] seq = s.toCharArray();
     if (seq.length < 2) seq[0] ^= '5';
     return seq;
   }

   private static String decrypt(char[] seq) {
      for (int i = 0, m = seq.length; i < m; ++i) seq[i] ^= (((i % 5)) < (0x2)
      ? (((i % 5)) < (0x1)
      ? 0x5f : 0x2e ) : (((i % 5)) < (0x3)
      ? 0x74 : (((i % 5)) < (0x4)
      ? 0x37 : 0x35 )));
      return new String(seq).intern();
   }
}
