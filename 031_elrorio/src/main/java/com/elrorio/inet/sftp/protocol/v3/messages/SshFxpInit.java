package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Map;

public class SshFxpInit extends Message<SshFxpInit.Handler> {

    public final int version;
    public final Map<String,String> extensionData;

    public SshFxpInit(int version, Map<String,String> extensionData) {
        this.version = version;
        Preconditions.checkNotNull(extensionData);
        this.extensionData = extensionData;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return decodedStrings[1] +version+decodedStrings[0]+ extensionData +'}';
    }

    private static char[] toXorCharArray(String str) {
        char[] xorCharArray = str.toCharArray();
        if (xorCharArray.length < 2) {
          xorCharArray[0] ^= 33;
        }
        return xorCharArray;
      }

      private static String decodeToString(char[] xorCharArray) {
        for (int i = 0, len = xorCharArray.length; i < len; i++) {
          int mask;

          switch (i % 5) {
          case 0:
            mask = 7;
            break;
          case 1:
            mask = 51;
            break;
          case 2:
            mask = 101;
            break;
          case 3:
            mask = 34;
            break;
          default:
            mask = 33;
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
        void handle(SshFxpInit message, MessageWriter<Message> responseWriter);
    }

}
