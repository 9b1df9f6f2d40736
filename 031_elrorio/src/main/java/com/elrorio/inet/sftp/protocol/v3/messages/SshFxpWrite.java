package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

import java.util.Arrays;

/**
 * <code>SSH_FXP_WRITE</code> message.
 * Is used to write blocks of <code>data</code> to a file using the file <code>handle</code>
 * specified by the client.
 *
 * @see SshFxpStatus
 */
public class SshFxpWrite extends Message<SshFxpWrite.Handler> {

    public final int id;
    public final byte[] handle;
    public final long offset;
    public final byte[] data;
    public final int dataOffset;
    public final int dataLength;

    public SshFxpWrite(int id, byte[] handle, long offset, byte[] data, int dataOffset, int dataLength) {
        this.id = id;
        Preconditions.requireNonNull(handle);
        this.handle = handle;
        this.offset = offset;
        Preconditions.requireNonNull(data);
        this.data = data;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }

    public SshFxpWrite(int id, byte[] handle, long offset, byte[] data) {
        this(id, handle, offset, data, 0, data.length);
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpWrite message, MessageWriter<Message> writer);
    }

    
    @Override
    public String toString() {
        return decodedStrings[1] + id + decodedStrings[3] + Arrays.toString(handle) +
                decodedStrings[0] + offset + decodedStrings[2]  + dataLength + '}';
    }

    private static final String[] decodedStrings = {xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
            xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode(""))};

    private static char[] toCharsForDecode(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) chars[0] ^= ' ';
      return chars;
    }

    private static String xorDecode(char[] arr) {
      for (int i = 0, len = arr.length; i < len; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 1; break;
          case 1: key = 39; break;
          case 2: key = 56; break;
          case 3: key = 3; break;
          default: key = 32; break;
        }
        arr[i] ^= key;
      }
      return new String(arr).intern();
    }
}
