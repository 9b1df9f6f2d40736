package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApiMarker
public class DropboxReverseProxyDescriptor implements RemoteResourceDescriptor<DropboxReverseProxyDescriptor.Handler> {

  private String name;
  private String accessToken;
  private RemoteDirectory remoteDirectory;
  private String[] tags;
  private long creationDate;
  private int version;
  private static final String[] strings;

  // Decodes the class's string table: length-prefixed chunks from two encoded parts, each XOR-ed with its own key.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0007';
    int index = -1;
    int key = 13;
    boolean secondPart = false;
    while (true) {
      index++;
      String chunk = data.substring(index, index + chunkLength);
      char[] chars = chunk.toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 100;
            break;
          case 1:
            mask = 36;
            break;
          case 2:
            mask = 43;
            break;
          case 3:
            mask = 119;
            break;
          case 4:
            mask = 38;
            break;
          case 5:
            mask = 122;
            break;
          default:
            mask = 51;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < dataLength) {
        chunkLength = data.charAt(index);
      } else if (!secondPart) {
        data = "";
        dataLength = "".length();
        chunkLength = '\u000f';
        index = -1;
        key = 70;
        secondPart = true;
      } else {
        break;
      }
    }
    strings = decoded;
  }

  public DropboxReverseProxyDescriptor(String name,
                                       String accessToken,
                                       RemoteDirectory remoteDirectory,
                                       String[] tags,
                                       long creationDate,
                                       int version) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(accessToken);
    this.accessToken = accessToken;
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
    Parameters.assertNotNull(tags);
    this.tags = tags;
    this.creationDate = creationDate;
    this.version = version;
  }

  public DropboxReverseProxyDescriptor(DropboxReverseProxyDescriptor descriptor) {
    this(descriptor.name,
         descriptor.accessToken,
         descriptor.remoteDirectory.copy(),
         descriptor.tags,
         descriptor.creationDate,
         descriptor.version);
  }

  public DropboxReverseProxyDescriptor() {
    this("", "", RemoteDirectory.NULL, new String[0], 0L, 0);
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    Parameters.assertNotNull(name);
    this.name = name;
  }

  @Override
  public String getHost() {
    return "";
  }

  @Override
  public String getProtocol() {
    return strings[2];
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    Parameters.assertNotNull(accessToken);
    this.accessToken = accessToken;
  }

  @Override
  public String getUsername() {
    return "";
  }

  @Override
  public void setUsername(String username) {
  }

  @Override
  public String getPassword() {
    return null;
  }

  @Override
  public void setPassword(String password) {
  }

  @Override
  public boolean isUsingCredentials() {
    return false;
  }

  @Override
  public RemoteDirectory getRemoteDirectory() {
    return remoteDirectory;
  }

  @Override
  public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  @Override
  public Long getTimeToLive() {
    return null;
  }

  @Override
  public String[] getTags() {
    return tags;
  }

  @Override
  public void setTags(String[] tags) {
    Parameters.assertNotNull(tags);
    this.tags = tags;
  }

  @Override
  public long getCreationDate() {
    return creationDate;
  }

  @Override
  public void setCreationDate(long creationDate) {
    this.creationDate = creationDate;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }

  @Override
  public DropboxReverseProxyDescriptor copy() {
    return new DropboxReverseProxyDescriptor(this);
  }

  @Override
  public void accept(Handler handler) throws Exception {
    handler.handle(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DropboxReverseProxyDescriptor that = (DropboxReverseProxyDescriptor) o;
    return Objects.equals(name, that.name) &&
           Objects.equals(accessToken, that.accessToken) &&
           Objects.equals(remoteDirectory, that.remoteDirectory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, accessToken, remoteDirectory);
  }

  @Override
  public String toString() {
    return strings[4] + name + '\'' +
           strings[6] + remoteDirectory +
           strings[0] + Arrays.toString(tags) +
           strings[5] + creationDate +
           strings[1] + version +
           '}';
  }

  public interface Handler extends RemoteResourceDescriptor.HandlerBase {

    void handle(DropboxReverseProxyDescriptor dropboxReverseProxyDescriptor) throws Exception;
  }
}
