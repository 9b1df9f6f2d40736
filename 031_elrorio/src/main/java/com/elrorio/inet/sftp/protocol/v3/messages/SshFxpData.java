package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SshFxpData extends Message<SshFxpData.Handler> {

    public final int id;
    public final byte[] data;

    public SshFxpData(int id, byte[] data) {
        this.id = id;
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return decodedStrings[0] +id+decodedStrings[1]+ data.length +'}';
    }

    private static char[] toXorCharArray(String str) {
        char[] xorCharArray = str.toCharArray();
        if (xorCharArray.length < 2) {
          xorCharArray[0] ^= 68;
        }
        return xorCharArray;
      }

      private static String decodeToString(char[] xorCharArray) {
        for (int i = 0, len = xorCharArray.length; i < len; i++) {
          int mask;

          switch (i % 5) {
          case 0:
            mask = 110;
            break;
          case 1:
            mask = 111;
            break;
          case 2:
            mask = 49;
            break;
          case 3:
            mask = 19;
            break;
          default:
            mask = 68;
          }
          xorCharArray[i] ^= mask;
        }
        return new String(xorCharArray).intern();
      }

      private static final String[] decodedStrings = new String[2];
      static {
        decodedStrings[0] = decodeToString(toXorCharArray(""));
        decodedStrings[1] = decodeToString(toXorCharArray(""));
      }

      public interface Handler extends HandlerBase {
        void handle(SshFxpData message, MessageWriter<Message> responseWriter);
    }

}
