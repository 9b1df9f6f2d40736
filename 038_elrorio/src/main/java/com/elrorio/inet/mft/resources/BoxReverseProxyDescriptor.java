package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApiMarker
public class BoxReverseProxyDescriptor implements RemoteResourceDescriptor<BoxReverseProxyDescriptor.Handler> {

  private String name;
  private String credentialsFile;
  private String credentialsData;
  private RemoteDirectory remoteDirectory;
  private String[] tags;
  private long creationDate;
  private int version;
  private static final String[] strings;

  // Decodes the class's string table: length-prefixed chunks from two encoded parts, each XOR-ed with its own key.
  static {
    String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0013';
    int index = -1;
    int key = 57;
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
            mask = 80;
            break;
          case 1:
            mask = 44;
            break;
          case 2:
            mask = 5;
            break;
          case 3:
            mask = 52;
            break;
          case 4:
            mask = 33;
            break;
          case 5:
            mask = 89;
            break;
          default:
            mask = 47;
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
        chunkLength = '\u0003';
        index = -1;
        key = 116;
        secondPart = true;
      } else {
        break;
      }
    }
    strings = decoded;
  }

  public BoxReverseProxyDescriptor(String name,
                                   String credentialsFile,
                                   String credentialsData,
                                   RemoteDirectory remoteDirectory,
                                   String[] tags,
                                   long creationDate,
                                   int version) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(credentialsFile);
    this.credentialsFile = credentialsFile;
    Parameters.assertNotNull(credentialsData);
    this.credentialsData = credentialsData;
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
    Parameters.assertNotNull(tags);
    this.tags = tags;
    this.creationDate = creationDate;
    this.version = version;
  }

  public BoxReverseProxyDescriptor(BoxReverseProxyDescriptor descriptor) {
    this(descriptor.name,
         descriptor.credentialsFile,
         descriptor.credentialsData,
         descriptor.remoteDirectory.copy(),
         descriptor.tags,
         descriptor.creationDate,
         descriptor.version);
  }

  public BoxReverseProxyDescriptor() {
    this("", "", "", RemoteDirectory.NULL, new String[0], 0L, 0);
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
    return strings[6];
  }

  public String getCredentialsFile() {
    return credentialsFile;
  }

  public void setCredentialsFile(String credentialsFile) {
    Parameters.assertNotNull(credentialsFile);
    this.credentialsFile = credentialsFile;
  }

  public String getCredentialsData() {
    return credentialsData;
  }

  public void setCredentialsData(String credentialsData) {
    this.credentialsData = credentialsData;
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
  public BoxReverseProxyDescriptor copy() {
    return new BoxReverseProxyDescriptor(this);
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
    BoxReverseProxyDescriptor that = (BoxReverseProxyDescriptor) o;
    return Objects.equals(name, that.name) &&
           Objects.equals(credentialsFile, that.credentialsFile) &&
           Objects.equals(remoteDirectory, that.remoteDirectory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, credentialsFile, remoteDirectory);
  }

  @Override
  public String toString() {
    return strings[4] + name + '\'' +
           strings[2] + credentialsFile + '\'' +
           strings[7] + remoteDirectory +
           strings[5] + Arrays.toString(tags) +
           strings[1] + creationDate +
           strings[3] + version +
           '}';
  }

  public interface Handler extends RemoteResourceDescriptor.HandlerBase {

    void handle(BoxReverseProxyDescriptor boxReverseProxyDescriptor) throws Exception;
  }
}
