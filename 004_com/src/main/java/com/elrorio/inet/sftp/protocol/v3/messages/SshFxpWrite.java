package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

public class SshFxpWrite extends Message<SshFxpWrite.Handler> {

  public interface Handler extends HandlerBase {
    void handle(SshFxpWrite message, Writer2<Message> defer);
  }

  public final int id;
  public final byte[] handle;
  public final long offset;
  public final byte[] data;
  public final int dataOffset;
  public final int dataLength;

  /******************************************************************************
   *                                                                            *
   * Constructors                                                               *
   *                                                                            *
   ******************************************************************************/

  public SshFxpWrite(int id, byte[] handle, long offset, byte[] data, int dataOffset, int dataLength) {
    this.id = id;

    Preconditions2.checkNotNull(handle);
    this.handle = handle;

    this.offset = offset;

    Preconditions2.checkNotNull(data);
    this.data = data;

    this.dataOffset = dataOffset;
    this.dataLength = dataLength;
  }

  public SshFxpWrite(int id, byte[] handle, long offset, byte[] data) {
    this(id, handle, offset, data, 0, data.length);
  }

  /******************************************************************************
   *                                                                            *
   * Public instance methods                                                    *
   *                                                                            *
   ******************************************************************************/

  @Override
  public void accept(Handler handler, Writer2<Message> defer) {
    handler.handle(this, defer);
  }

  @Override
  public String toString() {
    return decodedStrings[2] + id + decodedStrings[0] + Arrays.toString(handle)
      + decodedStrings[3] + offset + decodedStrings[1]
      + dataLength + '}';
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decryptString(char[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 88;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 97;
          break;
        default:
          key = 91;
          break;
      }
      buffer[i] = (char)(buffer[i] ^ key);
    }
    return new String(buffer).intern();
  }

  private static char[] toCharBuffer(String str) {
    char[] buffer = str.toCharArray();
    if (buffer.length < 2) {
      buffer[0] = (char)(buffer[0] ^ 0x5B);
    }
    return buffer;
  }

  private static final String[] decodedStrings = new String[] {
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer(""))
  };
}
