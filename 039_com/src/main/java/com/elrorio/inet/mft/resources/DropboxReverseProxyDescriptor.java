package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.Objects;

@SourceMarker
public class DropboxReverseProxyDescriptor
  implements RemoteResourceDescriptor<DropboxReverseProxyDescriptor.Handler>
{
  private String     name;
  private String     accessToken;
  private RemoteDirectory    remoteDirectory;
  private String[]   tags;
  private int        version;

  private static final String[] STRINGS;

  static {
    String[] strings = new String[6];
    int count = decodeStrings(strings, 0, "", '\u0007', 82);
    decodeStrings(strings, count, "", '\u0012', 35);
    STRINGS = strings;
  }

  // Reads length-prefixed chunks from the data, XOR-masks each one and stores them in order.
  private static int decodeStrings(String[] target, int count, String data, int firstLength, int key) {
    int length = data.length();
    int chunkLength = firstLength;
    int offset = 0;
    while (true) {
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 33;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 30;
            break;
          case 3:
            mask = 9;
            break;
          case 4:
            mask = 101;
            break;
          case 5:
            mask = 61;
            break;
          default:
            mask = 75;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      target[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= length) {
        return count;
      }
      chunkLength = data.charAt(offset);
      offset++;
    }
  }

  public DropboxReverseProxyDescriptor(String name, String accessToken, RemoteDirectory remoteDirectory, String... tags) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(accessToken);
    this.accessToken = accessToken;
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
    Parameters.assertNotNull(tags);
    this.tags = tags;
  }

  public DropboxReverseProxyDescriptor(DropboxReverseProxyDescriptor descriptor) {
    this(descriptor.name, descriptor.accessToken, descriptor.remoteDirectory.copy(), descriptor.tags);
  }

  public DropboxReverseProxyDescriptor() {
    this("", "", RemoteDirectory.NULL);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    Parameters.assertNotNull(name);
    this.name = name;
  }

  public String getHost() {
    return "";
  }

  public String getProtocol() {
    return STRINGS[3];
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    Parameters.assertNotNull(accessToken);
    this.accessToken = accessToken;
  }

  public String getUsername() {
    return "";
  }

  public void setUsername(String username) {

  }

  public String getPassword() {
    return null;
  }

  public void setPassword(String password) {

  }

  public boolean getUsingCredentials() {
    return false;
  }

  public RemoteDirectory getRemoteDirectory() {
    return remoteDirectory;
  }

  public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  public Long getTimeToLive() {
    return null;
  }

  public String[] getTags() {
    return tags;
  }

  public void setTags(String[] tags) {
    Parameters.assertNotNull(tags);
    this.tags = tags;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public DropboxReverseProxyDescriptor copy() {
    return new DropboxReverseProxyDescriptor(this);
  }

  public void accept(DropboxReverseProxyDescriptor.Handler handler) throws Exception {
    handler.handle(this);
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if ((o == null) || (getClass() != o.getClass())) return false;

    DropboxReverseProxyDescriptor descriptor = (DropboxReverseProxyDescriptor)o;
    return Objects.equals(name, descriptor.name) &&
           Objects.equals(accessToken, descriptor.accessToken) &&
           Objects.equals(remoteDirectory, descriptor.remoteDirectory);
  }

  public int hashCode() {
    return Objects.hash(name, accessToken, remoteDirectory);
  }

  public String toString() {
    return STRINGS[5] + name + '\'' +
           STRINGS[4] + remoteDirectory +
           STRINGS[0] + Arrays.toString(tags) +
           STRINGS[2] + version +
           '}';
  }

  public interface Handler
    extends RemoteResourceDescriptor.HandlerBase
  {
    void handle(DropboxReverseProxyDescriptor descriptor) throws Exception;
  }
}
