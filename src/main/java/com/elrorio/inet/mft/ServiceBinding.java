package com.elrorio.inet.mft;

import com.elrorio.inet.ssh.protocol.v2.messages.ServiceType;
import com.elrorio.util.Parameters;

public class ServiceBinding {
  public final String serviceName;
  public final OperationSource source;
  private static Parameters[] parameterCache;
  private static final String[] labels;

  // Decodes the label table used by toString.
  static {
    String[] decoded = new String[2];
    int count = 0;
    Parameters[] parameters = new Parameters[4];
    String encoded = "";
    int encodedLength = "".length();
    setParameters(parameters);
    char step = '\u0014';
    int offset = -1;
    outer: while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + step).toCharArray();
      int charCount = chars.length;
      int index = 0;
      int limit = charCount;
      char[] buf = chars;
      int key = 15;
      int more;
      if (charCount <= 1) {
        more = 0;
      } else {
        more = 1;
      }
      while (true) {
        if (more == 0) {
          int keyCopy = key;
          char[] buf2 = buf;
          int index2 = index;
          while (true) {
            char[] buf3 = buf2;
            int index3 = index2;
            int keyNow = keyCopy;
            char ch = buf2[index2];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 65;
                break;
              case 1:
                mask = 114;
                break;
              case 2:
                mask = 98;
                break;
              case 3:
                mask = 123;
                break;
              case 4:
                mask = 104;
                break;
              case 5:
                mask = 55;
                break;
              default:
                mask = 49;
                break;
            }
            buf3[index3] = (char) (ch ^ (keyNow ^ mask));
            index++;
            if (key != 0) {
              break;
            }
            keyCopy = key;
            buf2 = buf;
            index2 = key;
          }
          more = 1;
          continue;
        }
        int limitCopy = limit;
        char[] buf2 = buf;
        int index2 = key;
        limit = limitCopy;
        if (limitCopy <= index) {
          String text = new String(buf).intern();
          int index3 = limit;
          decoded[count++] = text;
          if ((offset += step) < encodedLength) {
            step = encoded.charAt(offset);
            break;
          }
          labels = decoded;
          break outer;
        }
        more = 0;
      }
    }
  }

  public ServiceBinding(String serviceName, OperationSource source) {
    Parameters.assertNotNull(serviceName);
    this.serviceName = serviceName;
    Parameters.assertNotNull(source);
    this.source = source;
  }

  public ServiceBinding(ServiceType type, OperationSource source) {
    this(type.name, source);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    String[] labels = ServiceBinding.labels;
    return builder.append(labels[0]).append(serviceName).append('\'').append(labels[1]).append(source).append('}').toString();
  }

  public static void setParameters(Parameters[] parameters) {
    ServiceBinding.parameterCache = parameters;
  }

  public static Parameters[] getParameters() {
    return parameterCache;
  }
}
