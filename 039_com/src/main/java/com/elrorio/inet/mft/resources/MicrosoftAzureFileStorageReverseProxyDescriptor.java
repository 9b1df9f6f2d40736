package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.Objects;

@SourceMarker
public class MicrosoftAzureFileStorageReverseProxyDescriptor implements RemoteResourceDescriptor<MicrosoftAzureFileStorageReverseProxyDescriptor.Handler> {
  private String name;
  private String username;
  private String password;
  private boolean usingCredentials;
  private boolean sslRequired;
  private RemoteDirectory remoteDirectory;
  private String logDirectory;
  private String[] tags;
  private int version;

  public MicrosoftAzureFileStorageReverseProxyDescriptor(String name, String username, String password,
                                                         boolean usingCredentials, boolean sslRequired,
                                                         RemoteDirectory remoteDirectory, String logDirectory,
                                                         String... tags) {
    Parameters.assertNotNull(name);
    this.name = name;
    this.username = username;
    this.password = password;
    this.usingCredentials = usingCredentials;
    this.sslRequired = sslRequired;
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
    this.logDirectory = logDirectory;
    Parameters.assertNotNull(tags);
    this.tags = tags;
  }

  public MicrosoftAzureFileStorageReverseProxyDescriptor(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) {
    this(
      descriptor.name, 
      descriptor.username, 
      descriptor.password,
      descriptor.usingCredentials, 
      descriptor.sslRequired, 
      descriptor.remoteDirectory.copy(), 
      descriptor.logDirectory, 
      descriptor.tags
    );
  }
  
  public MicrosoftAzureFileStorageReverseProxyDescriptor() {
    this("", null, null, false, false, RemoteDirectory.NULL, null);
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
    return strings[7];
  }

  @Override
  public String getUsername() {
    return username;
  }

  @Override
  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  public String getPassword() {
    return password;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public boolean getUsingCredentials() {
    return usingCredentials;
  }

  public void setUsingCredentials(boolean usingCredentials) {
    this.usingCredentials = usingCredentials;
  }

  public boolean isSslRequired() {
    return sslRequired;
  }

  public void setSslRequired(boolean sslRequired) {
    this.sslRequired = sslRequired;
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

  public String getLogDirectory() {
    return logDirectory;
  }

  public void setLogDirectory(String logDirectory) {
    this.logDirectory = logDirectory;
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
  public MicrosoftAzureFileStorageReverseProxyDescriptor copy() {
    return new MicrosoftAzureFileStorageReverseProxyDescriptor(this);
  }

  @Override
  public void accept(Handler handler) throws Exception {
    handler.handle(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    MicrosoftAzureFileStorageReverseProxyDescriptor that = (MicrosoftAzureFileStorageReverseProxyDescriptor) o;
    return sslRequired == that.sslRequired &&
      Objects.equals(name, that.name) &&
      Objects.equals(username, that.username) &&
      Objects.equals(password, that.password) &&
      Objects.equals(remoteDirectory, that.remoteDirectory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, username, password, sslRequired, remoteDirectory);
  }

  @Override
  public String toString() {
    return strings[1] + name + '\'' +
      strings[2] + username + '\'' +
      strings[0] + usingCredentials +
      strings[5] + sslRequired +
      strings[4] + remoteDirectory +
      strings[6] + logDirectory + '\'' +
      strings[3] + Arrays.toString(tags) +
      strings[8] + version +
      '}';
  }
  
  public interface Handler extends HandlerBase {
    void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception;
  }
  private static final String[] strings;
  static {
    String[] decoded = new String[9];
    int size = 0;
    String data = "";
    int dataLength = "".length();
    char l = '%';
    int off = -1;
    label:
    while (true) {
      int r = 102;
      off++;
      String d = data.substring(off, off + l);
      int c = -1;
      while (true) {
        int c0 = c;
        char[] chars = d.toCharArray();
        int len = chars.length;
        int index = 0;
        boolean valid = len > 1;
        while (true) {
          if (valid) {
            if (len <= index) {
              String o = new String(chars).intern();
              switch (c0) {
                case 0:
                  decoded[size++] = o;
                  if ((off += l) < dataLength) {
                    l = data.charAt(off);
                    break;
                  }
                  strings = decoded;
                  break label;
                default:
                  decoded[size++] = o;
                  if ((off += l) < dataLength) {
                    l = data.charAt(off);
                    continue label;
                  }
                  data = "";
                  dataLength = "".length();
                  l = '\u001c';
                  off = -1;
                  break;
              }
              r = 78;
              off++;
              d = data.substring(off, off + l);
              c = 0;
              break;
            }
            valid = false;
            continue;
          }
          int pos = index;
          while (true) {
            int mask;
            switch (index % 7) {
              case 0:
                mask = 23;
                break;
              case 1:
                mask = 29;
                break;
              case 2:
                mask = 95;
                break;
              case 3:
                mask = 87;
                break;
              case 4:
                mask = 93;
                break;
              case 5:
                mask = 72;
                break;
              default:
                mask = 98;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ (r ^ mask));
            index++;
            if (r != 0) {
              valid = true;
              break;
            }
            pos = r;
          }
        }
      }
    }
  }

}
