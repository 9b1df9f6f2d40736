package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <code>SSH_FXP_VERSION</code> message.
 * Carries the protocol <code>version</code> and the extension data.
 */
public class SshFxpVersion extends Message<SshFxpVersion.Handler> {

    public final int version;
    public final Map<String, String> extensionData;

    public SshFxpVersion(int version, Map<String, String> extensionData) {
        this.version = version;
        Preconditions.requireNonNull(extensionData);
        this.extensionData = extensionData;
    }

    public SshFxpVersion(int version) {
        this(version, new LinkedHashMap<String, String>());
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpVersion message, MessageWriter<Message> writer);
    }

    
    @Override
    public String toString() {
        return decodedStrings[0] + version + decodedStrings[1] + extensionData + '}';
    }

    private static final String[] decodedStrings = {xorDecode(toCharsForDecode("")),
            xorDecode(toCharsForDecode(""))};

    private static char[] toCharsForDecode(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) chars[0] ^= 10;
      return chars;
    }

    private static String xorDecode(char[] arr) {
      for (int i = 0, len = arr.length; i < len; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 26; break;
          case 1: key = 46; break;
          case 2: key = 69; break;
          case 3: key = 100; break;
          default: key = 10; break;
        }
        arr[i] ^= key;
      }
      return new String(arr).intern();
    }
}
