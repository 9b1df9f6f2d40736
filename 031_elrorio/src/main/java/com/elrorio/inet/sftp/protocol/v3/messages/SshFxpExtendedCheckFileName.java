package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.List;

public class SshFxpExtendedCheckFileName extends SshFxpExtended<SshFxpExtendedCheckFileName.Handler> {

    public final String name;
    public final List<String> hashAlgorithmList;
    public final long startOffset;
    public final long length;
    public final int blockSize;

    public SshFxpExtendedCheckFileName(int id, String name, List<String> hashAlgorithmList, long startOffset, long length, int blockSize) {
        super(id);
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(hashAlgorithmList);
        this.hashAlgorithmList = hashAlgorithmList;
        this.startOffset = startOffset;
        this.length = length;
        this.blockSize = blockSize;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        boolean b = SshFxpExtendedReply.flag;
        String str= decodedStrings[3] +id+decodedStrings[5]+ name +'\''+decodedStrings[4]+ hashAlgorithmList +decodedStrings[1]+ startOffset +decodedStrings[2]+ length + decodedStrings[0]+ blockSize +'}';
        
        if (Message.flag)
            SshFxpExtendedReply.flag = !b;
          
        return str;
    }

    private static char[] toXorCharArray(String str) {
        char[] xorCharArray = str.toCharArray();
        if (xorCharArray.length < 2) {
          xorCharArray[0] ^= 8;
        }
        return xorCharArray;
      }

      private static String decodeToString(char[] xorCharArray) {
        for (int i = 0, len = xorCharArray.length; i < len; i++) {
          int mask;

          switch (i % 5) {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 13;
            break;
          case 2:
            mask = 126;
            break;
          case 3:
            mask = 33;
            break;
          default:
            mask = 8;
          }
          xorCharArray[i] ^= mask;
        }
        return new String(xorCharArray).intern();
      }

      private static final String[] decodedStrings = new String[6];
      static {
        decodedStrings[0] = decodeToString(toXorCharArray(""));
        decodedStrings[1] = decodeToString(toXorCharArray(""));
        decodedStrings[2] = decodeToString(toXorCharArray(""));
        decodedStrings[3] = decodeToString(toXorCharArray(""));
        decodedStrings[4] = decodeToString(toXorCharArray(""));
        decodedStrings[5] = decodeToString(toXorCharArray(""));
      }

      public interface Handler extends HandlerBase {
        void handle(SshFxpExtendedCheckFileName message, MessageWriter<Message> responseWriter);
    }

}
