package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

/**
 * <code>SSH_FXP_SYMLINK</code> message.
 * Is used to create a symbolic <code>linkPath</code> pointing to a <code>targetPath</code>.
 *
 * @see SshFxpStatus
 */
public class SshFxpSymLink extends Message<SshFxpSymLink.Handler> {

    public final int id;
    public final String linkPath;
    public final String targetPath;

    public SshFxpSymLink(int id, String linkPath, String targetPath) {
        this.id = id;
        Preconditions.requireNonNull((Object) linkPath);
        this.linkPath = linkPath;
        Preconditions.requireNonNull((Object) targetPath);
        this.targetPath = targetPath;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpSymLink message, MessageWriter<Message> writer);
    }

    
    @Override
    public String toString() {
        return decodedStrings[2] + id + decodedStrings[1] + linkPath +
                '\'' + decodedStrings[0] + targetPath + '\'' + '}';
    }

    private static final String[] decodedStrings = {xorDecode(toCharsForDecode("")),
            xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode(""))};

    private static char[] toCharsForDecode(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) chars[0] ^= 25;
      return chars;
    }

    private static String xorDecode(char[] arr) {
      for (int i = 0, len = arr.length; i < len; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 118; break;
          case 1: key = 68; break;
          case 2: key = 99; break;
          case 3: key = 74; break;
          default: key = 25; break;
        }
        arr[i] ^= key;
      }
      return new String(arr).intern();
    }
}
