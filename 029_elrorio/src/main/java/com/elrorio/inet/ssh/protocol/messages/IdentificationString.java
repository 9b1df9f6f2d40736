package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.channel.Sender;

public class IdentificationString extends Message<IdentificationString.Handler> {
  public final String banner, protocolVersion, softwareVersion, comments;

  private static final String[] strings;


  // Decodes the class's string table.
  static {
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char partLength = '\u0019';
    int position = -1;
    outer: while (true) {
      int key = 3;
      position++;
      String part = packed.substring(position, position + partLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = part.toCharArray();
        int charCount = chars.length;
        int index = 0;
        while (true) {
          if (charCount <= index) {
            String value = new String(chars).intern();
            switch (currentStage) {
              case 0:
                decoded[count++] = value;
                if ((position += partLength) < packedLength) {
                  partLength = packed.charAt(position);
                  break;
                }
                strings = decoded;
                break outer;
              default:
                decoded[count++] = value;
                if ((position += partLength) < packedLength) {
                  partLength = packed.charAt(position);
                  continue outer;
                }
                packed = "";
                packedLength = "".length();
                partLength = '\u0013';
                position = -1;
                break;
            }
            key = 105;
            position++;
            part = packed.substring(position, position + partLength);
            stage = 0;
            break;
          }
          int mask;
          switch (index % 7) {
            case 0:
              mask = 32;
              break;
            case 1:
              mask = 84;
              break;
            case 2:
              mask = 42;
              break;
            case 3:
              mask = 95;
              break;
            case 4:
              mask = 80;
              break;
            case 5:
              mask = 26;
              break;
            default:
              mask = 46;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        }
      }
    }
  }


  public static IdentificationString serverVersion20(String banner, String software, String comment) {
    return new IdentificationString(banner, strings[1], software, comment);
  }


  public static IdentificationString clientVersion20(String software, String comment) {
    return new IdentificationString(null, strings[6], software, comment);
  }


  public IdentificationString(String banner, String protocolVersion, String softwareVersion, String comments) {
    String[] stringTable = Message.getStringTable();
    boolean bannerValid;
    if (stringTable == null) {
      bannerValid = banner.startsWith(strings[3]);
    } else {
      bannerValid = banner == null || !banner.startsWith(strings[3]) && !banner.contains(strings[11]) && !banner.contains(strings[5]);
    }
    Preconditions.checkArgument(bannerValid, strings[9]);
    this.banner = banner;
    Preconditions.checkFalse(stringTable != null ? protocolVersion.contains(" ") || protocolVersion.contains("") : protocolVersion.contains(" "), strings[2]);
    this.protocolVersion = protocolVersion;
    Preconditions.checkFalse(softwareVersion.contains(" "), strings[0]);
    this.softwareVersion = softwareVersion;
    this.comments = comments;
    if (stringTable == null) {
      Preconditions.setFlags(new int[1]);
    }
  }


  @Override
  public Class handlerClass() {
    return Handler.class;
  }


  @Override
  public void accept(Handler handler, Sender<Message> responseSender) {
    handler.handle(this, responseSender);
  }


  @Override
  public String toString() {
    String result = strings[4] + banner + '\'' + strings[10] + protocolVersion + '\'' + strings[7] + softwareVersion + '\'' + strings[8] + comments + '\'' + '}';
    if (Preconditions.getFlags() == null) {
      Message.setStringTable(new String[5]);
    }
    return result;
  }


  public byte[] rawData;


  public interface Handler extends HandlerBase {
    void handle(IdentificationString is, Sender<Message> responseSender);
  }
}
