package com.elrorio.inet.util;

/**
 * Hands out port numbers from a range, starting over at the lowest port
 * once the highest one has been used.
 */
public class PortCycler
{
    private int       currentPort;

    public final int  minPort;
    public final int  maxPort;

    // Shared marker string; the methods of this package take their normal path only while it is set.
    private static String guard;

    private static final String[] labels;

    static {
      setGuard("");
      // Decodes the packed label strings.
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0006';
      int offset = -1;
      while (true) {
        offset++;
        char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
          int mask;
          switch (pos % 7) {
            case 0:
              mask = 63;
              break;
            case 1:
              mask = 50;
              break;
            case 2:
              mask = 63;
              break;
            case 3:
              mask = 112;
              break;
            case 4:
              mask = 9;
              break;
            case 5:
              mask = 38;
              break;
            default:
              mask = 107;
              break;
          }
          chars[pos] = (char) (chars[pos] ^ (64 ^ mask));
        }
        decoded[count++] = new String(chars).intern();
        if ((offset += chunkLength) >= packedLength) {
          break;
        }
        chunkLength = packed.charAt(offset);
      }
      labels = decoded;
    }

    public PortCycler(int minPort, int maxPort)
    {
      this.minPort     = minPort;
      this.maxPort     = maxPort;
      this.currentPort = this.minPort;
    }

    public int nextPort()
    {
      String guard = PortCycler.getGuard();
      int port = currentPort++;
      int result = currentPort;

      if (guard != null) {
        if (result > maxPort)
          currentPort = minPort;
        result = port;
      }

      return result;
  }

    @Override
    public String toString()
    {
      StringBuilder buffer = new StringBuilder();
      buffer.append(labels[1]).append(minPort);
      buffer.append(labels[0]).append(maxPort);
      buffer.append(labels[2]).append(currentPort);
      buffer.append('}');
      return buffer.toString();
  }

    public static void setGuard(String s) {
      PortCycler.guard = s;
  }

    public static String getGuard() {
       return PortCycler.guard;
  }

  }
