package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SshFxpExtendedUnknown extends SshFxpExtended<SshFxpExtendedUnknown.Handler> {

    public final String type;
    public final byte[] data;

    public SshFxpExtendedUnknown(int id, String type, byte[] data) {
        super(id);
        Preconditions.checkNotNull((Object) type);
        this.type = type;
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return decodedStrings[2] +id+decodedStrings[1]+ type +'\''+decodedStrings[0]+ data.length +'}';
    }

    private static char[] toXorCharArray(String str) {
        char[] xorCharArray = str.toCharArray();
        if (xorCharArray.length < 2) {
          xorCharArray[0] ^= 104;
        }
        return xorCharArray;
      }

      private static String decodeToString(char[] xorCharArray) {
        for (int i = 0, len = xorCharArray.length; i < len; i++) {
          int mask;

          switch (i % 5) {
          case 0:
            mask = 91;
            break;
          case 1:
            mask = 21;
            break;
          case 2:
            mask = 3;
            break;
          case 3:
            mask = 41;
            break;
          default:
            mask = 104;
          }
          xorCharArray[i] ^= mask;
        }
        return new String(xorCharArray).intern();
      }

      private static final String[] decodedStrings = new String[3];
      static {
        decodedStrings[0] = decodeToString(toXorCharArray(""));
        decodedStrings[1] = decodeToString(toXorCharArray(""));
        decodedStrings[2] = decodeToString(toXorCharArray(""));
      }

      public interface Handler extends HandlerBase {
        void handle(SshFxpExtendedUnknown message, MessageWriter<Message> responseWriter);
    }

}
