package com.elrorio.inet.ssh;

/**
 * Event raised when an SSH connection is established.
 */
public class SshConnectedEvent extends SshEvent {

  private String host;
  private int port;
  private static final String[] lookupStrings;

  // decodes the string table
  static {
    String[] decoded = new String[2];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\b';
    int offset = -1;
    outer:
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int charCount = chars.length;
      int pos = 0;
      int limit = charCount;
      char[] buffer = chars;
      int mask = 37;
      int phase;
      if (charCount <= 1) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          int maskValue = mask;
          char[] target = buffer;
          int targetPos = pos;
          while (true) {
            char[] targetRef = target;
            int writePos = targetPos;
            int xorKey = maskValue;
            char current = target[targetPos];
            int salt;
            switch (pos % 7) {
              case 0:
                salt = 68;
                break;
              case 1:
                salt = 72;
                break;
              case 2:
                salt = 63;
                break;
              case 3:
                salt = 101;
                break;
              case 4:
                salt = 95;
                break;
              case 5:
                salt = 4;
                break;
              default:
                salt = 62;
                break;
            }
            targetRef[writePos] = (char) (current ^ (xorKey ^ salt));
            pos++;
            if (mask != 0) {
              break;
            }
            maskValue = mask;
            target = buffer;
            targetPos = mask;
          }
          phase = 1;
          continue;
        }
        int limitCopy = limit;
        char[] bufferCopy = buffer;
        int maskCopy = mask;
        limit = limitCopy;
        if (limitCopy <= pos) {
          String value = new String(buffer).intern();
          int limitAgain = limit;
          decoded[index++] = value;
          if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            break;
          }
          lookupStrings = decoded;
          break outer;
        }
        phase = 0;
      }
    }
  }

  /**
   * Creates a new SSH connected event.
   *
   * @param source The SSH connection that generated this event.
   * @param host Host.
   * @param port Port number.
   */
  public SshConnectedEvent(Ssh source, String host, int port) {
    super(source);
    this.host = host;
    this.port = port;
  }

  /**
   * Gets the host that was connected to.
   *
   * @return The host.
   */
  public String getHost() {
    return host;
  }

  /**
   * Gets the port that was connected to.
   *
   * @return The port number.
   */
  public int getPort() {
    return port;
  }

  /**
   * Accepts the event visitor for connected events.
   *
   * @param visitor The visitor to accept.
   */
  @Override
  public void accept(SshListener visitor) {
    visitor.connected(this);
  }

  /**
   * Returns a string representation of this event.
   *
   * @return A string representation.
   */
  @Override
  public String toString() {
    return new StringBuilder()
        .append(lookupStrings[1]).append(host)
        .append(lookupStrings[0]).append(port)
        .toString();
  }
}
