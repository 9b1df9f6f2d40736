package com.elrorio.inet;

import static com.elrorio.ArgumentChecks.requireNonNull;

/**
 * Carries the destination host/port and credentials for a connection.
 * <p>The password is left out of {@link #toString()}.
 * </p>
 */
public class ConnectionSettings2 {
  private String host;
  private int port;
  private String user;
  private String password;

  private static final String[] messages = new String[] {
      /*(0)*/ xorDecode(toXorChars("")),
      /*(1)*/ xorDecode(toXorChars("")),
      /*(2)*/ xorDecode(toXorChars("")),
      /*(3)*/ xorDecode(toXorChars(""))
  };

  /**
   * Creates connection settings with explicit host, port and credentials.
   *
   * @param host     the destination host; must be non-null.
   * @param port     the destination port.
   * @param user     the user name, or null for an empty user name.
   * @param password the password, or null for an empty password.
   */
  public ConnectionSettings2(String host, int port, String user, String password) {
    requireNonNull((Object) host);

    this.host = host;
    this.port = port;
    this.user = user != null ? user : "";
    this.password = password != null ? password : "";
  }

  /**
   * Creates default (empty) connection settings.
   *
   * <p>Host/port/user/password are all initialised to empty values.
   * </p>
   */
  public ConnectionSettings2() {
    this("", 0, "", "");
  }

  /**
   * Creates new connection settings by copying the state of another.
   *
   * @param another the settings to copy; must be non-null.
   */
  public ConnectionSettings2(ConnectionSettings2 another) {
    this(another.host, another.port, another.user, another.password);
  }

  /**
   * Sets the host.
   *
   * @param host the destination host; must be non-null.
   */
  public void setHost(String host) {
    requireNonNull((Object) host);
    this.host = host;
  }

  /**
   * Gets the host.
   *
   * @return the host.
   */
  public String getHost() {
    return host;
  }

  /**
   * Sets the port.
   *
   * @param port the destination port.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Gets the port.
   *
   * @return the port.
   */
  public int getPort() {
    return port;
  }

  /**
   * Sets the user name.
   *
   * @param user the user name, or null to clear it.
   */
  public void setUser(String user) {
    this.user = user != null ? user : "";
  }

  /**
   * Gets the user name.
   *
   * @return the user name.
   */
  public String getUser() {
    return user;
  }

  /**
   * Sets the password.
   *
   * @param password the password, or null to clear it.
   */
  public void setPassword(String password) {
    this.password = password != null ? password : "";
  }

  /**
   * Gets the password.
   *
   * @return the password.
   */
  public String getPassword() {
    return password;
  }

  @Override
  public String toString() {
    return messages[0] + host + '\'' + messages[3] + port +
           messages[1] + user + '\'' + messages[2] + '}';
  }

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x32;
    return array;
  }

  private static String xorDecode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 33;
          break;
        case 1:
          byteArray[i] ^= 11;
          break;
        case 2:
          byteArray[i] ^= 72;
          break;
        case 3:
          byteArray[i] ^= 97;
          break;
        default:
          byteArray[i] ^= 50;
      }
    }
    return new String(byteArray).intern();
  }
}
