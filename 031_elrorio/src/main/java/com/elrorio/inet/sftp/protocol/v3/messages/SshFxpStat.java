package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

/**
 * <code>SSH_FXP_STAT</code> message.
 * Over the version 3, is used to retrieve attributes for a file at a specified path.
 *
 * @see SshFxpStatus
 */
public class SshFxpStat extends Message<SshFxpStat.Handler> {

    public final int id;
    public final String path;

    public SshFxpStat(int id, String path) {
        this.id = id;
        Preconditions.requireNonNull((Object) path);
        this.path = path;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpStat message, MessageWriter<Message> writer);
    }

    
    @Override
    public String toString() {
        return decodedStrings[0] + id + decodedStrings[1] + path + '\'' + '}';
    }

    private static final String[] decodedStrings = {xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode(""))};

    private static char[] toCharsForDecode(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) chars[0] ^= '%';
      return chars;
    }

    private static String xorDecode(char[] arr) {
      for (int i = 0, len = arr.length; i < len; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 44; break;
          case 1: key = 126; break;
          case 2: key = 83; break;
          case 3: key = 17; break;
          default: key = 37; break;
        }
        arr[i] ^= key;
      }
      return new String(arr).intern();
    }
}
