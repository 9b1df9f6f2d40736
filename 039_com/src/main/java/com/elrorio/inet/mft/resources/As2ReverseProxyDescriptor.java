package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class As2ReverseProxyDescriptor implements RemoteResourceDescriptor<As2ReverseProxyDescriptor.Handler> {
  private String name;
  private String host;
  private int port;
  private String path;
  private boolean sslRequired;
  private String domain;
  private String username;
  private String password;
  private boolean usingCredentials;
  private KeyProvider keyProvider;
  private KeyProvider hostKeyProvider;
  private String sender;
  private String recipient;
  private String receiptType;
  private int receiptAwaitingTimeout;
  private KeyProvider encryptionKeyProvider;
  private String encryptionAlgorithm;
  private KeyProvider signingKeyProvider;
  private String signatureAlgorithm;
  private String logDirectory;
  private String[] tags;
  private int version;
  private static final String[] STRINGS;

  // Decodes the class's string table, read in chunks whose length precedes each chunk.
  static {
    String[] strings = new String[22];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u000e';
    int offset = -1;
    int key = 115;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 123;
            break;
          case 2:
            mask = 112;
            break;
          case 3:
            mask = 8;
            break;
          case 4:
            mask = 47;
            break;
          case 5:
            mask = 43;
            break;
          default:
            mask = 1;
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
      chunkLength = '\b';
      offset = -1;
      key = 112;
      lastPart = true;
    }
    STRINGS = strings;
  }

  public As2ReverseProxyDescriptor(String name, String host, int port, String path, boolean sslRequired,
                                   String domain, String username, String password, boolean usingCredentials,
                                   KeyProvider keyProvider, KeyProvider hostKeyProvider, String sender,
                                   String recipient, String receiptType, int receiptAwaitingTimeout,
                                   KeyProvider encryptionKeyProvider, String encryptionAlgorithm,
                                   KeyProvider signingKeyProvider, String signatureAlgorithm,
                                   String logDirectory, String... tags) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(host);
    this.host = host;
    this.port = port;
    this.path = path;
    this.sslRequired = sslRequired;
    this.domain = domain;
    this.username = username;
    this.password = password;
    this.usingCredentials = usingCredentials;
    this.keyProvider = keyProvider;
    this.hostKeyProvider = hostKeyProvider;
    Parameters.assertNotNull(sender);
    this.sender = sender;
    Parameters.assertNotNull(recipient);
    this.recipient = recipient;
    Parameters.assertNotNull(receiptType);
    this.receiptType = receiptType;
    this.receiptAwaitingTimeout = receiptAwaitingTimeout;
    this.encryptionKeyProvider = encryptionKeyProvider;
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.signingKeyProvider = signingKeyProvider;
    this.signatureAlgorithm = signatureAlgorithm;
    this.logDirectory = logDirectory;
    Parameters.assertNotNull(tags);
    this.tags = tags;
  }

  public As2ReverseProxyDescriptor(As2ReverseProxyDescriptor descriptor) {
    this(descriptor.name, descriptor.host, descriptor.port, descriptor.path, descriptor.sslRequired,
        descriptor.domain, descriptor.username, descriptor.password, descriptor.usingCredentials,
        descriptor.keyProvider, descriptor.hostKeyProvider, descriptor.sender,
        descriptor.recipient, descriptor.receiptType, descriptor.receiptAwaitingTimeout,
        descriptor.encryptionKeyProvider, descriptor.encryptionAlgorithm,
        descriptor.signingKeyProvider, descriptor.signatureAlgorithm,
        descriptor.logDirectory, descriptor.tags);
  }

  public As2ReverseProxyDescriptor() {
    this("", "", 0, null, false, null, null, null, false,
        null, null, "", "", "", 0, null, null, null,
        null, null);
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
    return host;
  }

  @Override
  public String getProtocol() {
    return STRINGS[11];
  }

  public void setHost(String host) {
    Parameters.assertNotNull(host);
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public boolean isSslRequired() {
    return sslRequired;
  }

  public void setSslRequired(boolean sslRequired) {
    this.sslRequired = sslRequired;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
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

  public KeyProvider getKeyProvider() {
    return keyProvider;
  }

  public void setKeyProvider(KeyProvider keyProvider) {
    this.keyProvider = keyProvider;
  }

  public KeyProvider getHostKeyProvider() {
    return hostKeyProvider;
  }

  public void setHostKeyProvider(KeyProvider hostKeyProvider) {
    this.hostKeyProvider = hostKeyProvider;
  }

  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    Parameters.assertNotNull(sender);
    this.sender = sender;
  }

  public String getRecipient() {
    return recipient;
  }

  public void setRecipient(String recipient) {
    Parameters.assertNotNull(recipient);
    this.recipient = recipient;
  }

  public String getReceiptType() {
    return receiptType;
  }

  public void setReceiptType(String receiptType) {
    Parameters.assertNotNull(receiptType);
    this.receiptType = receiptType;
  }

  public int getReceiptAwaitingTimeout() {
    return receiptAwaitingTimeout;
  }

  public void setReceiptAwaitingTimeout(int receiptAwaitingTimeout) {
    this.receiptAwaitingTimeout = receiptAwaitingTimeout;
  }

  public KeyProvider getEncryptionKeyProvider() {
    return encryptionKeyProvider;
  }

  public void setEncryptionKeyProvider(KeyProvider encryptionKeyProvider) {
    this.encryptionKeyProvider = encryptionKeyProvider;
  }

  public String getEncryptionAlgorithm() {
    return encryptionAlgorithm;
  }

  public void setEncryptionAlgorithm(String encryptionAlgorithm) {
    this.encryptionAlgorithm = encryptionAlgorithm;
  }

  public KeyProvider getSigningKeyProvider() {
    return signingKeyProvider;
  }

  public void setSigningKeyProvider(KeyProvider signingKeyProvider) {
    this.signingKeyProvider = signingKeyProvider;
  }

  public String getSignatureAlgorithm() {
    return signatureAlgorithm;
  }

  public void setSignatureAlgorithm(String signatureAlgorithm) {
    this.signatureAlgorithm = signatureAlgorithm;
  }

  @Override
  public RemoteDirectory getRemoteDirectory() {
    return RemoteDirectory.NULL;
  }

  @Override
  public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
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
  public As2ReverseProxyDescriptor copy() {
    return new As2ReverseProxyDescriptor(this);
  }

  @Override
  public void accept(Handler handler) throws Exception {
    handler.handle(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    As2ReverseProxyDescriptor that = (As2ReverseProxyDescriptor) o;

    if (!name.equals(that.name)) return false;
    if (path != null ? !path.equals(that.path) : that.path != null) return false;
    if (domain != null ? !domain.equals(that.domain) : that.domain != null) return false;
    if (username != null ? !username.equals(that.username) : that.username != null) return false;
    if (password != null ? !password.equals(that.password) : that.password != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = name.hashCode();
    result = 31 * result + (path != null ? path.hashCode() : 0);
    result = 31 * result + (domain != null ? domain.hashCode() : 0);
    result = 31 * result + (username != null ? username.hashCode() : 0);
    result = 31 * result + (password != null ? password.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    String flag = AmazonS3ReverseProxyDescriptor.getFlag();
    final StringBuilder sb = new StringBuilder();
    sb.append(STRINGS[10]).append(name).append('\'');
    sb.append(STRINGS[18]).append(host).append('\'');
    sb.append(STRINGS[9]).append(port);
    sb.append(STRINGS[20]).append(path).append('\'');
    sb.append(STRINGS[5]).append(sslRequired);
    sb.append(STRINGS[1]).append(domain).append('\'');
    sb.append(STRINGS[17]).append(username).append('\'');
    sb.append(STRINGS[6]).append(usingCredentials);
    sb.append(STRINGS[0]).append(keyProvider);
    sb.append(STRINGS[15]).append(hostKeyProvider);
    sb.append(STRINGS[3]).append(sender).append('\'');
    sb.append(STRINGS[8]).append(recipient).append('\'');
    sb.append(STRINGS[2]).append(receiptType).append('\'');
    sb.append(STRINGS[13]).append(receiptAwaitingTimeout);
    sb.append(STRINGS[7]).append(encryptionKeyProvider);
    sb.append(STRINGS[19]).append(encryptionAlgorithm).append('\'');
    sb.append(STRINGS[16]).append(signingKeyProvider);
    sb.append(STRINGS[21]).append(signatureAlgorithm).append('\'');
    sb.append(STRINGS[4]).append(logDirectory).append('\'');
    sb.append(STRINGS[14]).append(Arrays.toString(tags));
    sb.append(STRINGS[12]).append(version);
    sb.append('}');
    String result = sb.toString();
    if (flag == null) {
      Parameters.setFlag(new int[1]);
    }
    return result;
  }

  public interface Handler extends HandlerBase {
    void handle(As2ReverseProxyDescriptor descriptor) throws Exception;
  }
}
