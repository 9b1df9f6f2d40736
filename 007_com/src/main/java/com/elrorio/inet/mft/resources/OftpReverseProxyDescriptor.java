package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ClassMarker
public class OftpReverseProxyDescriptor
    implements RemoteResourceDescriptor<OftpReverseProxyDescriptor.Handler> {

  private String name;
  private String host;
  private int port;
  private boolean sslRequired;
  private String username;
  private String password;
  private boolean usingCredentials;
  private KeyProvider keyProvider;
  private KeyProvider hostKeyProvider;
  private String destination;
  private KeyProvider encryptionKeyProvider;
  private KeyProvider signingKeyProvider;
  private int cipherSuite;
  private String logDirectory;
  private Long timeToLive;
  private String[] tags;
  private long creationDate;
  private int version;
  private static final String[] STRINGS;

  static {
    // Decodes the string table: two blobs of length-prefixed, XOR-encoded segments
    String[] strings = new String[17];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 8;
    int index = -1;
    int key = 106;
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
            mask = 14;
            break;
          case 2:
            mask = 11;
            break;
          case 3:
            mask = 61;
            break;
          case 4:
            mask = 99;
            break;
          case 5:
            mask = 43;
            break;
          default:
            mask = 94;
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
      segmentLength = 14;
      index = -1;
      key = 82;
      lastBlob = true;
    }
    STRINGS = strings;
  }

  public OftpReverseProxyDescriptor(String name, String host, int port,
                                    boolean sslRequired, String username,
                                    String password, boolean usingCredentials,
                                    KeyProvider keyProvider,
                                    KeyProvider hostKeyProvider, String destination,
                                    KeyProvider encryptionKeyProvider,
                                    KeyProvider signingKeyProvider, int cipherSuite,
                                    String logDirectory, Long timeToLive, String[] tags,
                                    long creationDate, int version) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(host);
    this.host = host;
    this.port = port;
    this.sslRequired = sslRequired;
    this.username = username;
    this.password = password;
    this.usingCredentials = usingCredentials;
    this.keyProvider = keyProvider;
    this.hostKeyProvider = hostKeyProvider;
    Parameters.assertNotNull(destination);
    this.destination = destination;
    this.encryptionKeyProvider = encryptionKeyProvider;
    this.signingKeyProvider = signingKeyProvider;
    this.cipherSuite = cipherSuite;
    this.logDirectory = logDirectory;
    this.timeToLive = timeToLive;
    Parameters.assertNotNull(tags);
    this.tags = tags;
    this.creationDate = creationDate;
    this.version = version;
  }

  public OftpReverseProxyDescriptor(OftpReverseProxyDescriptor other) {
    this(other.name, other.host, other.port, other.sslRequired,
        other.username, other.password, other.usingCredentials, other.keyProvider,
        other.hostKeyProvider, other.destination, other.encryptionKeyProvider,
        other.signingKeyProvider, other.cipherSuite, other.logDirectory,
        other.timeToLive, other.tags, other.creationDate, other.version);
  }

  public OftpReverseProxyDescriptor() {
    this("", "", 0, false, null, null, false,
        null, null, "", null, null, 0,
        null, null, new String[0], 0, 0);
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
    return this.host;
  }

  @Override
  public String getProtocol() {
    return STRINGS[16];
  }

  public void setHost(String host) {
    Parameters.assertNotNull(host);
    this.host = host;
  }

  public int getPort() {
    return this.port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public boolean isSslRequired() {
    return this.sslRequired;
  }

  public void setSslRequired(boolean sslRequired) {
    this.sslRequired = sslRequired;
  }

  @Override
  public String getUsername() {
    return this.username;
  }

  @Override
  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  public String getPassword() {
    return this.password;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public boolean isUsingCredentials() {
    return this.usingCredentials;
  }

  public void setUsingCredentials(boolean usingCredentials) {
    this.usingCredentials = usingCredentials;
  }

  public KeyProvider getKeyProvider() {
    return this.keyProvider;
  }

  public void setKeyProvider(KeyProvider keyProvider) {
    this.keyProvider = keyProvider;
  }

  public KeyProvider getHostKeyProvider() {
    return this.hostKeyProvider;
  }

  public void setHostKeyProvider(KeyProvider hostKeyProvider) {
    this.hostKeyProvider = hostKeyProvider;
  }

  public String getDestination() {
    return this.destination;
  }

  public void setDestination(String destination) {
    Parameters.assertNotNull(destination);
    this.destination = destination;
  }

  public KeyProvider getEncryptionKeyProvider() {
    return this.encryptionKeyProvider;
  }

  public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
    this.encryptionKeyProvider = encryptionKeyProvider;
  }

  public KeyProvider getSigningKeyProvider() {
    return this.signingKeyProvider;
  }

  public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
    this.signingKeyProvider = signingKeyProvider;
  }

  public int getCipherSuite() {
    return this.cipherSuite;
  }

  public void setCipherSuite(int cipherSuite) {
    this.cipherSuite = cipherSuite;
  }

  @Override
  public RemoteDirectory getRemoteDirectory() {
    return RemoteDirectory.NULL;
  }

  @Override
  public void setRemoteDirectory(RemoteDirectory remoteDirectory) {

  }

  public String getLogDirectory() {
    return this.logDirectory;
  }

  public void setLogDirectory(String logDirectory) {
    this.logDirectory = logDirectory;
  }

  @Override
  public Long getTimeToLive() {
    return this.timeToLive;
  }

  public void setTimeToLive(Long timeToLive) {
    this.timeToLive = timeToLive;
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
  public OftpReverseProxyDescriptor copy() {
    return new OftpReverseProxyDescriptor(this);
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

    OftpReverseProxyDescriptor that = (OftpReverseProxyDescriptor) o;

    if (!name.equals(that.name)) {
      return false;
    }
    if (username != null ? !username.equals(that.username) : that.username != null) {
      return false;
    }
    return !(password != null ? !password.equals(that.password) : that.password != null);
  }

  @Override
  public int hashCode() {
    int result = name.hashCode();
    result = 31 * result + (username != null ? username.hashCode() : 0);
    result = 31 * result + (password != null ? password.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return STRINGS[4] + name + '\'' +
           STRINGS[0] + host + '\'' +
           STRINGS[3] + port +
           STRINGS[6] + sslRequired +
           STRINGS[1] + username + '\'' +
           STRINGS[13] + usingCredentials +
           STRINGS[15] + keyProvider +
           STRINGS[8] + hostKeyProvider +
           STRINGS[10] + destination + '\'' +
           STRINGS[2] + encryptionKeyProvider +
           STRINGS[11] + signingKeyProvider +
           STRINGS[5] + cipherSuite +
           STRINGS[9] + logDirectory + '\'' +
           STRINGS[12] + timeToLive +
           STRINGS[7] + Arrays.toString(tags) +
           STRINGS[14] + version +
           '}';
  }

  public interface Handler
      extends HandlerBase {

    void handle(OftpReverseProxyDescriptor descriptor)
        throws Exception;

  }
}
