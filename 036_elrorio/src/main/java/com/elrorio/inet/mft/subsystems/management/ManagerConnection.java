package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.util.Comparator;

/**
 * User setting for connecting to {@link ManagementService}.
 */
@ApplicationMarker
public class ManagerConnection {

  // descriptor
  private String name;
  private String host;
  private int port;
  private long timeout;

  // user
  private String username;
  private String password;
  private static final String[] literals = decodeLiterals();

  // init
  public ManagerConnection(String name, String host, int port, long timeout,
                           String username, String password) {
    this.name = name;
    this.host = host;
    this.port = port;
    this.timeout = timeout;
    this.username = username;
    this.password = password;
  }

  public ManagerConnection(String name) {
    this(name, literals[0], 10880, 0L, "", "");
  }

  public ManagerConnection() {
    this(literals[1]);
  }

  /*
   * Property: name
   */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    Assert.isValidString(name);
    this.name = name;
  }


  /*
   * Property: host
   */
  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    Assert.notNull(host);
    this.host = host;
  }


  /*
   * Property: port
   */
  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    Assert.isValidPort(port);
    this.port = port;
  }


  /*
   * Property: timeout
   */
  public long getTimeout() {
    return timeout;
  }

  public void setTimeout(long timeout) {
    Assert.greaterOrEqual(timeout, 0L, literals[8]);
    this.timeout = timeout;
  }


  /*
   * Property: username
   */
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    Assert.notNull(username);
    this.username = username;
  }


  /*
   * Property: password
   */
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    Assert.notNull(password);
    this.password = password;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ManagerConnection that = (ManagerConnection) o;

    return name.equals(that.name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return literals[6] + name + '\'' +
            literals[4] + host + '\'' +
            literals[7] + port +
            literals[5] + timeout +
            literals[3] + username + '\'' +
            literals[2] + '}';
  }


  // compare
  public static class NameComparator implements Comparator<ManagerConnection> {
    @Override
    public int compare(ManagerConnection o1, ManagerConnection o2) {
      return o1.name.compareTo(o2.name);
    }
  }

  private static String[] decodeLiterals() {
    String[] strings = new String[9];
    int counter = 0;

    strings[counter++] = decode("");
    strings[counter++] = decode("");
    strings[counter++] = decode("");
    strings[counter++] = decode("");
    strings[counter++] = decode("");
    strings[counter++] = decode("");
    strings[counter++] = decode("");
    strings[counter++] = decode("");
    strings[counter++] = decode("");

    return strings;
  }

  // Decodes an XOR-obfuscated literal with a five-value repeating key.
  private static String decode(String string) {
    char[] chars = string.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 117;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 126;
          break;
        default:
          key = 43;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }
}
