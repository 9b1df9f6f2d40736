package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

/**
 * <code>SSH_FXP_STATUS</code> message.
 * Is used to return status information. The <code>message</code> contains a text describing the status,
 * while <code>languageTag</code> is a language tag.
 *
 * @see StatusCode
 */
public class SshFxpStatus extends Message<SshFxpStatus.Handler> {

    public final int id;
    public final int code;
    public final String message;
    public final String languageTag;

    public SshFxpStatus(int id, int code, String message, String languageTag) {
        this.id = id;
        this.code = code;
        Preconditions.requireNonNull((Object) message);
        this.message = message;
        Preconditions.requireNonNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    public SshFxpStatus(int id, StatusCode statusCode, String message, String languageTag) {
        this(id, statusCode.code, message, languageTag);
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpStatus message, MessageWriter<Message> writer);
    }

    
    @Override
    public String toString() {
        return decodedStrings[2] + id + decodedStrings[0] + code +
                decodedStrings[3] + message + '\'' + decodedStrings[1] + languageTag + '\'' + '}';
    }

    private static final String[] decodedStrings = {xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
            xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode(""))};

    private static char[] toCharsForDecode(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) chars[0] ^= '4';
      return chars;
    }

    private static String xorDecode(char[] arr) {
      for (int i = 0, len = arr.length; i < len; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 42; break;
          case 1: key = 57; break;
          case 2: key = 60; break;
          case 3: key = 80; break;
          default: key = 52; break;
        }
        arr[i] ^= key;
      }
      return new String(arr).intern();
    }
}
