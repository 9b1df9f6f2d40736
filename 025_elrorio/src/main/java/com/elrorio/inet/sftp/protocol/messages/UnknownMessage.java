package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class UnknownMessage
  extends Message<UnknownMessage.Handler>
{
  public final int messageType;
  public final int id;
  public final byte[] data;

  public UnknownMessage(int messageType, int id, byte[] data) { super();this.messageType = messageType;
    this.id = id;
    Parameters.assertNotNull(data);
    this.data = data;
    if (Parameters.getStrings() != null) {
      Message.setStrings(new String[4]);
    } }

  @Override
  public void accept(Handler handler, MessageConnection<Message> connection) {
    handler.handle(this, connection);
  }

  @Override
  public String toString() { String[] strings = Message.getStrings();
    String str = messageStrings[2] + this.messageType + messageStrings[1] + this.id + messageStrings[0] + Arrays.toString(this.data) + '}';
    if (strings != null) {
      Parameters.setStrings(new String[2]);
    }
    return str;
  }

  public static abstract interface Handler extends Message.HandlerBase { public abstract void handle(UnknownMessage message, MessageConnection<Message> connection); }

  private static final String[] messageStrings;

  // Decodes the text used by toString.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0007';
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 58;
            break;
          case 1:
            key = 75;
            break;
          case 2:
            key = 122;
            break;
          case 3:
            key = 109;
            break;
          case 4:
            key = 32;
            break;
          case 5:
            key = 33;
            break;
          default:
            key = 17;
            break;
        }
        chars[index] = (char) (chars[index] ^ (62 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += segmentLength) < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      break;
    }
    messageStrings = decoded;
  }
}
