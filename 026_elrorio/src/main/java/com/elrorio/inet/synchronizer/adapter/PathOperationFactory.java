package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.OperationFactory;
import com.elrorio.inet.synchronizer.operation.PathTransfer;
import com.elrorio.util.Parameters;

import java.nio.file.Path;

public class PathOperationFactory implements OperationFactory {

  private final String pathPrefix;

  public PathOperationFactory(String pathPrefix) {
    Parameters.assertNotNull(pathPrefix);
    this.pathPrefix = pathPrefix;
  }

  @Override
  public PathTransfer createOperation(Path path) throws Exception {
    boolean notEnabled = isNotEnabled();
    Path filename = path.getFileName();
    String fileString = filename.toString()
        .toLowerCase();
    if (!fileString.endsWith(messages[3]) &&
        !fileString.endsWith(messages[2]) &&
        !fileString.endsWith(messages[1])) {
      throw new Exception(String.format(messages[0], path.getFileName()));
    } else {
      PathTransfer operation = new CopyPathOperation(path, pathPrefix);
      if (Parameters.marker() != null) {
        return operation;
      }
      setEnabled(!notEnabled);
      return operation;
    }
  }
  private static boolean enabled;

    private static final String[] messages;

    public static void setEnabled(boolean enabled) {
        PathOperationFactory.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isNotEnabled() {
        return !(isEnabled());
    }

    static {
        // decodes the message strings from two packed tables
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setEnabled(false);
        char partLength = '\u001d';
        int position = -1;
        int mask = 71;
        boolean secondTable = false;
        while (true) {
            char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 60;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
            } else if (secondTable) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                partLength = '\u0006';
                position = -1;
                mask = 117;
                secondTable = true;
            }
        }
        messages = decoded;
    }
}
