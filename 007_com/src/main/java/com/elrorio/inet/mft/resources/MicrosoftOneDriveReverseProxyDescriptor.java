package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ClassMarker
public class MicrosoftOneDriveReverseProxyDescriptor
    implements RemoteResourceDescriptor<MicrosoftOneDriveReverseProxyDescriptor.Handler> {

  private String name;
  private String directoryId;
  private String clientId;
  private String clientSecret;
  private String username;
  private RemoteDirectory remoteDirectory;
  private String[] tags;
  private long creationDate;
  private int version;
  private static final String[] STRINGS;

  static {
    // Decodes the string table: two blobs of length-prefixed, XOR-encoded segments
    String[] strings = new String[9];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 18;
    int index = -1;
    int key = 97;
    boolean lastBlob = false;
    while (true) {
      index++;
      char[] chars = data.substring(index, index + segmentLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 92;
            break;
          case 2:
            mask = 26;
            break;
          case 3:
            mask = 11;
            break;
          case 4:
            mask = 44;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 29;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      strings[count++] = new String(chars).intern();
      index += segmentLength;
      if (index < dataLength) {
        segmentLength = data.charAt(index);
        continue;
      }
      if (lastBlob) {
        break;
      }
      data = "";
      dataLength = data.length();
      segmentLength = 18;
      index = -1;
      key = 12;
      lastBlob = true;
    }
    STRINGS = strings;
  }

  public MicrosoftOneDriveReverseProxyDescriptor(String name, String directoryId, String clientId,
                                                 String clientSecret, String username,
                                                 RemoteDirectory remoteDirectory,
                                                 String[] tags, long creationDate, int version) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(directoryId);
    this.directoryId = directoryId;
    Parameters.assertNotNull(clientId);
    this.clientId = clientId;
    Parameters.assertNotNull(clientSecret);
    this.clientSecret = clientSecret;
    Parameters.assertNotNull(username);
    this.username = username;
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
    Parameters.assertNotNull(tags);
    this.tags = tags;
    this.creationDate = creationDate;
    this.version = version;
  }

  public MicrosoftOneDriveReverseProxyDescriptor(MicrosoftOneDriveReverseProxyDescriptor other) {
    this(other.name, other.directoryId, other.clientId, other.clientSecret,
        other.username, other.remoteDirectory.copy(), other.tags, other.creationDate, other.version);
  }

  public MicrosoftOneDriveReverseProxyDescriptor() {
    this("", "", "", "", "", RemoteDirectory.NULL, new String[0], 0, 0);
  }

  @Override
  public String getName() {
    return this.name;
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
    return STRINGS[0];
  }

  public String getDirectoryId() {
    return directoryId;
  }

  public void setDirectoryId(String directoryId) {
    Parameters.assertNotNull(directoryId);
    this.directoryId = directoryId;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    Parameters.assertNotNull(clientId);
    this.clientId = clientId;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }

  @Override
  public String getUsername() {
    return username;
  }

  @Override
  public void setUsername(String username) {
    Parameters.assertNotNull(username);
    this.username = username;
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
    return this.remoteDirectory;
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
    return this.tags;
  }

  @Override
  public void setTags(String[] tags) {
    Parameters.assertNotNull(tags);
    this.tags = tags;
  }

  @Override
  public long getCreationDate() {
    return this.creationDate;
  }

  @Override
  public void setCreationDate(long creationDate) {
    this.creationDate = creationDate;
  }

  @Override
  public int getVersion() {
    return this.version;
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }

  @Override
  public MicrosoftOneDriveReverseProxyDescriptor copy() {
    return new MicrosoftOneDriveReverseProxyDescriptor(this);
  }

  @Override
  public void accept(Handler handler)
      throws Exception {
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
    MicrosoftOneDriveReverseProxyDescriptor descriptor = (MicrosoftOneDriveReverseProxyDescriptor) o;
    return Objects.equals(name, descriptor.name) &&
           Objects.equals(directoryId, descriptor.directoryId) &&
           Objects.equals(clientId, descriptor.clientId) &&
           Objects.equals(clientSecret, descriptor.clientSecret) &&
           Objects.equals(username, descriptor.username) &&
           Objects.equals(remoteDirectory, descriptor.remoteDirectory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, directoryId, clientId, clientSecret, username, remoteDirectory);
  }

  @Override
  public String toString() {
    return STRINGS[1] + name + '\'' +
           STRINGS[3] + directoryId + '\'' +
           STRINGS[5] + clientId + '\'' +
           STRINGS[2] + username + '\'' +
           STRINGS[7] + remoteDirectory +
           STRINGS[6] + Arrays.toString(tags) +
           STRINGS[4] + creationDate +
           STRINGS[8] + version +
           '}';
  }

  public interface Handler
      extends HandlerBase {

    void handle(MicrosoftOneDriveReverseProxyDescriptor descriptor)
        throws Exception;

  }
}
