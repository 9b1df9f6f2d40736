package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

public class SshFxpExtendedReplyCheckFileName extends SshFxpExtendedReply<SshFxpExtendedReplyCheckFileName.Handler> {

    public final String hashAlgorithmUsed;
    public final byte[] data;

    public SshFxpExtendedReplyCheckFileName(int id, String hashAlgorithmUsed, byte[] data) {
        super(id);
        Preconditions.checkNotNull((Object) hashAlgorithmUsed);
        this.hashAlgorithmUsed = hashAlgorithmUsed;
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }
    
    @Override
    public String toString() {
        return decodedStrings[1] + id+decodedStrings[2]+ hashAlgorithmUsed +'\''+decodedStrings[0]+ Arrays.toString(data)+'}'; 
    }
    private static char[] toXorCharArray(String str) {
        char[] xorCharArray = str.toCharArray();
        if (xorCharArray.length < 2) {
          xorCharArray[0] ^= 59;
        }
        return xorCharArray;
      }

      private static String decodeToString(char[] xorCharArray) {
        for (int i = 0, len = xorCharArray.length; i < len; i++) {
          int mask;

          switch (i % 5) {
          case 0:
            mask = 95;
            break;
          case 1:
            mask = 118;
            break;
          case 2:
            mask = 80;
            break;
          case 3:
            mask = 29;
            break;
          default:
            mask = 59;
          }
          xorCharArray[i] ^= mask;
        }
        return new String(xorCharArray).intern();
      }

      private static final String[] decodedStrings = new String[3];
      static {
        decodedStrings[0]= decodeToString(toXorCharArray(""));
        decodedStrings[1] = decodeToString(toXorCharArray(""));
        decodedStrings[2] = decodeToString(toXorCharArray(""));
      }

      public interface Handler extends HandlerBase {
        void handle(SshFxpExtendedReplyCheckFileName message, MessageWriter<Message> responseWriter);
    }

}
