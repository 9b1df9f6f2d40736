package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.Objects;

@SourceMarker
public class BoxReverseProxyDescriptor implements RemoteResourceDescriptor<BoxReverseProxyDescriptor.Handler> {
  private String name;
  private String credentialsFile;
  private RemoteDirectory remoteDirectory;
  private String[] tags;
  private int version;
  private static final String[] STRINGS;

  // Decodes the class's string table, read in chunks whose length precedes each chunk.
  static {
    String[] strings = new String[6];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0012';
    int offset = -1;
    int key = 30;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 72;
            break;
          case 1:
            mask = 78;
            break;
          case 2:
            mask = 114;
            break;
          case 3:
            mask = 84;
            break;
          case 4:
            mask = 53;
            break;
          case 5:
            mask = 54;
            break;
          default:
            mask = 76;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u0007';
      offset = -1;
      key = 20;
      lastPart = true;
    }
    STRINGS = strings;
  }

  public BoxReverseProxyDescriptor(String name, String credentialsFile, RemoteDirectory remoteDirectory, String... tags) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(credentialsFile);
    this.credentialsFile = credentialsFile;
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
    Parameters.assertNotNull(tags);
    this.tags = tags;
  }

  public BoxReverseProxyDescriptor(BoxReverseProxyDescriptor descriptor) {
    this(descriptor.name, descriptor.credentialsFile, descriptor.remoteDirectory.copy(), descriptor.tags);
  }

  public BoxReverseProxyDescriptor() {
    this("","", RemoteDirectory.NULL);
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
    return STRINGS[1];
  }

  public String getCredentialsFile() {
    return credentialsFile;
  }

  public void setCredentialsFile(String credentialsFile) {
    Parameters.assertNotNull(credentialsFile);
    this.credentialsFile = credentialsFile;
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
  public boolean getUsingCredentials() {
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
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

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
    final StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[2]).append(name).append('\'');
    sb.append(STRINGS[3]).append(credentialsFile).append('\'');
    sb.append(STRINGS[0]).append(remoteDirectory);
    sb.append(STRINGS[4]).append(Arrays.toString(tags));
    sb.append(STRINGS[5]).append(version);
    sb.append('}');
    return sb.toString();
  }

  public interface Handler extends HandlerBase {
    void handle(BoxReverseProxyDescriptor descriptor) throws Exception;
  }
}
