package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

@BeanMarker
public class ErrorSummary {

  public ErrorCode code;
  public String description;
  public String details;

  public ErrorSummary(ErrorCode code, String description, String details) {
    this.code = code;
    this.description = description;
    this.details = details;
  }
  
  public ErrorSummary() {
  }
  
  @Override
  public String toString() {
    String[] strings = SubmitState.markers();
    
    StringBuilder builder = new StringBuilder();
    final String[] values = com.elrorio.inet.synchronizer.adapter.web.protocol.messages.ErrorSummary.labels;
    String result = builder.append(values[2]).append(code).append(values[1]).append(description).append('\'').append(values[0]).append(details).append('\'').append('}').toString();
    if (strings == null) {
        Parameters.mark("");
    }
    return result;
  }

  private static final String[] labels;

  // Decodes the packed labels used by toString.
  static {
    final String[] values = new String[3];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char size = '\u000b';
    int offset = -1;

    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + size).toCharArray();
      int index = 0;
      boolean decode = chars.length <= 1;
      while (true) {
        if (decode) {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 67;
              break;
            case 1:
              mask = 125;
              break;
            case 2:
              mask = 54;
              break;
            case 3:
              mask = 120;
              break;
            case 4:
              mask = 121;
              break;
            case 5:
              mask = 45;
              break;
            default:
              mask = 87;
              break;
          }
          chars[index] = (char) (chars[index] ^ (17 ^ mask));
          index++;
          decode = false;
          continue;
        }
        if (chars.length <= index) {
          break;
        }
        decode = true;
      }
      values[count++] = new String(chars).intern();
      offset += size;
      if (offset >= length) {
        break;
      }
      size = packed.charAt(offset);
    }
    labels = values;
  }
}
