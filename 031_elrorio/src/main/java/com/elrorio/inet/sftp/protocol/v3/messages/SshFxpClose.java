package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

public class SshFxpClose extends Message<SshFxpClose.Handler> {

    public final int id;
    public final byte[] handle;

    public SshFxpClose(int id, byte[] handle) {
        this.id = id;
        Preconditions.checkNotNull(handle);
        this.handle = handle;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return decodedStrings[1] +id+decodedStrings[0]+ Arrays.toString(handle)+'}'; 
    }
    private static char[] toXorCharArray(String str) {
        char[] xorCharArray = str.toCharArray();
        if (xorCharArray.length < 2) {
          xorCharArray[0] ^= 46;
        }
        return xorCharArray;
      }

      private static String decodeToString(char[] xorCharArray) {
        for (int i = 0, len = xorCharArray.length; i < len; i++) {
          int mask;

          switch (i % 5) {
          case 0:
            mask = 80;
            break;
          case 1:
            mask = 60;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 99;
            break;
          default:
            mask = 46;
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
        void handle(SshFxpClose message, MessageWriter<Message> responseWriter);
    }

}
