package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.BeanMarker;

import java.util.Arrays;
import java.util.Objects;

import static com.elrorio.util.Parameters.assertNotNull;

@BeanMarker
public class MicrosoftAzureDataLakeReverseProxyDescriptor implements RemoteResourceDescriptor<MicrosoftAzureDataLakeReverseProxyDescriptor.Handler> {
  private String name;
  private String username;
  private String password;
  private String tenantId;
  private String accountFqdn;
  private boolean usingCredentials;
  private RemoteDirectory remoteDirectory;
  private String logDirectory;
  private String[] tags;
  private long creationDate;
  private int version;
  private static final String[] STRINGS;

  // Decodes the encrypted string table chunk by chunk
  static {
    String[] decoded = new String[10];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    int chunkLength = 52;
    int position = -1;
    int key = 3;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 73;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 97;
            break;
          case 4:
            mask = 92;
            break;
          case 5:
            mask = 35;
            break;
          default:
            mask = 20;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = 30;
      position = -1;
      key = 65;
      lastPart = true;
    }
    STRINGS = decoded;
  }

  public MicrosoftAzureDataLakeReverseProxyDescriptor(String name,
                                                      String username,
                                                      String password,
                                                      String tenantId,
                                                      String accountFqdn,
                                                      boolean usingCredentials,
                                                      RemoteDirectory remoteDirectory,
                                                      String logDirectory,
                                                      String[] tags,
                                                      long creationDate,
                                                      int version) {
    assertNotNull(name);
    this.name = name;
    this.username = username;
    this.password = password;
    assertNotNull(tenantId);
    this.tenantId = tenantId;
    assertNotNull(accountFqdn);
    this.accountFqdn = accountFqdn;
    this.usingCredentials = usingCredentials;
    assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
    this.logDirectory = logDirectory;
    assertNotNull(tags);
    this.tags = tags;
    this.creationDate = creationDate;
    this.version = version;
  }

  public MicrosoftAzureDataLakeReverseProxyDescriptor(MicrosoftAzureDataLakeReverseProxyDescriptor d) {
    this(d.name,
         d.username,
         d.password,
         d.tenantId,
         d.accountFqdn,
         d.usingCredentials,
         d.remoteDirectory.copy(),
         d.logDirectory,
         d.tags,
         d.creationDate,
         d.version);
  }

  public MicrosoftAzureDataLakeReverseProxyDescriptor() {
    this("",
         null,
         null,
         "",
         "",
         false,
         RemoteDirectory.NULL,
         null,
         new String[0],
         0,
         0);
  }

  public interface Handler extends RemoteResourceDescriptor.HandlerBase {
    void handle(MicrosoftAzureDataLakeReverseProxyDescriptor descriptor) throws Exception;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    assertNotNull(name);
    this.name = name;
  }

  @Override
  public String getHost() {
    return "";
  }

  @Override
  public String getProtocol() {
    return STRINGS[5];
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

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    assertNotNull(tenantId);
    this.tenantId = tenantId;
  }

  public String getAccountFqdn() {
    return accountFqdn;
  }

  public void setAccountFqdn(String accountFqdn) {
    assertNotNull(accountFqdn);
    this.accountFqdn = accountFqdn;
  }

  @Override
  public boolean isUsingCredentials() {
    return usingCredentials;
  }

  public void setUsingCredentials(boolean usingCredentials) {
    this.usingCredentials = usingCredentials;
  }

  @Override
  public RemoteDirectory getRemoteDirectory() {
    return remoteDirectory;
  }

  @Override
  public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
    assertNotNull(remoteDirectory);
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
    assertNotNull(tags);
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
  public MicrosoftAzureDataLakeReverseProxyDescriptor copy() {
    return new MicrosoftAzureDataLakeReverseProxyDescriptor(this);
  }

  @Override
  public void accept(MicrosoftAzureDataLakeReverseProxyDescriptor.Handler handler) throws Exception {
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

    MicrosoftAzureDataLakeReverseProxyDescriptor that = (MicrosoftAzureDataLakeReverseProxyDescriptor) o;

    return Objects.equals(name, that.name) && Objects.equals(username, that.username) &&
      Objects.equals(password, that.password) && Objects.equals(remoteDirectory, that.remoteDirectory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, username, password, accountFqdn, remoteDirectory);
  }

  @Override
  public String toString() {
    return STRINGS[0] + name + '\'' +
      STRINGS[2] + username + '\'' +
      STRINGS[8] + tenantId + '\'' +
      STRINGS[6] + accountFqdn + '\'' +
      STRINGS[4] + usingCredentials +
      STRINGS[7] + remoteDirectory +
      STRINGS[9] + logDirectory + '\'' +
      STRINGS[1] + Arrays.toString(tags) +
      STRINGS[3] + version +
      '}';
  }
}
