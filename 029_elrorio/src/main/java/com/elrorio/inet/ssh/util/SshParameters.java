/*
 * Holds the settings for one SSH connection: optional proxy details, the target host and port,
 * timeouts, socket options, the host key verifier, the user's credentials and an optional client
 * authentication object. The constructors chain from short forms that fill in defaults down to one
 * full constructor, which stores every value and rejects a null hostname, username or host key
 * verifier. Key files are read through a shared KeyPairAssembler, and read failures surface as
 * IllegalArgumentException. Setters change the values later; toString prints every setting but
 * only marks whether each password is present.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable
{
  /**
   * Used by every constructor that takes no port argument.
   */
  private static final int DEFAULT_PORT = 22;
  /**
   * Given for both the connection and reading timeouts by the five-argument KeyPair constructor
   * and every constructor that chains to it.
   */
  private static final int DEFAULT_TIMEOUT = 30000;

  /**
   * One instance, created at class load and shared by every object; both loadKeyPair and
   * setPrivateKey(String, String) read keys through it.
   */
  private static final KeyPairAssembler keyPairAssembler;
  private String proxyType;
  private String proxyHost;
  private int proxyPort;
  private String proxyUsername;
  private String proxyPassword;

  private String hostname;
  private int port;
  private long connectionTimeout;
  private long readingTimeout;
  private Integer socketTrafficClass;
  private Boolean tcpNoDelay;
  private HostKeyVerificationService hostKeyVerifier;
  private String username;
  private String password;
  private KeyPair keyPair;
  private ClientAuthentication clientAuthentication;
  /**
   * Text fragments for toString and for exception messages, indexed by position and filled by the
   * static block below.
   */
  private static final String[] messages;

  // String constants are stored encoded and decoded here at class load.
  static
  {
    String[] decoded = new String[22];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 12;
    int position = -1;
    int key = 22;
    boolean lastPart = false;
    // After each part, the character that follows it gives the next part's length. When the first
    // packed string runs out, the variables are reset for a second string with its own key and
    // starting length, and lastPart ends the loop after that pass.
    while (true)
    {
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
        int mask;
        // The mask repeats every seven characters within a part and is XORed with the pass key, so
        // one character code can map to different values depending on where it sits.
        switch (index % 7)
        {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 83;
            break;
          case 2:
            mask = 63;
            break;
          case 3:
            mask = 59;
            break;
          case 4:
            mask = 28;
            break;
          case 5:
            mask = 70;
            break;
          default:
            mask = 49;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      // Entries are stored in the order they are read, which is the order the fixed indexes used
      // elsewhere in this class expect.
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < packedLength)
      {
        partLength = packed.charAt(position);
        continue;
      }
      if (lastPart)
      {
        break;
      }
      packed = "";
      packedLength = packed.length();
      partLength = 10;
      position = -1;
      key = 53;
      lastPart = true;
    }
    messages = decoded;
    // Created after messages is set, so the assembler and the message table are both ready before
    // any constructor can run.
    keyPairAssembler = new KeyPairAssembler();
  }

  /**
   * Sets up a direct connection with no proxy and no client authentication. TCP_NODELAY is true,
   * socket traffic class is left null, and host keys go to HostKeyVerificationService.NULL.
   */
  public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair)
  {
    this(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, null, Boolean.TRUE, HostKeyVerificationService.NULL, username, password, keyPair, null);
  }
  public SshParameters(String hostname, String username, String password, KeyPair keyPair)
  {
    this(hostname, DEFAULT_PORT, username, password, keyPair);
  }
  public SshParameters(String hostname, int port, String username, String password, File privateKeyFile, String keyPassword)
  {
    // A null key file gives a null key pair with no read attempt. Otherwise the key is read
    // immediately, so a bad file or passphrase makes the constructor throw.
    this(hostname, port, username, password, ((privateKeyFile != null) ? loadKeyPair(privateKeyFile, keyPassword) : null));
  }
  public SshParameters(String hostname, int port, String username, String password, File privateKeyFile)
  {
    // Without a key password, the key file is read with an empty passphrase.
    this(hostname, port, username, password, privateKeyFile, "");
  }
  public SshParameters(String hostname, String username, String password, File privateKeyFile)
  {
    this(hostname, DEFAULT_PORT, username, password, privateKeyFile);
  }
  public SshParameters(String hostname, int port, String username, File privateKeyFile, String keyPassword)
  {
    // Key-only login: password stays null.
    this(hostname, port, username, null, privateKeyFile, keyPassword);
  }
  public SshParameters(String hostname, String username, File privateKeyFile, String keyPassword)
  {
    this(hostname, DEFAULT_PORT, username, privateKeyFile, keyPassword);
  }
  public SshParameters(String hostname, int port, String username, File privateKeyFile)
  {
    this(hostname, port, username, privateKeyFile, "");
  }
  public SshParameters(String hostname, String username, File privateKeyFile)
  {
    this(hostname, DEFAULT_PORT, username, privateKeyFile);
  }
  public SshParameters(String hostname, int port, String username, String password)
  {
    // The cast to File selects the key-file overload, which leaves keyPair null because the file
    // is null.
    this(hostname, port, username, password, (File) null, "");
  }
  public SshParameters(String hostname, String username, String password)
  {
    this(hostname, DEFAULT_PORT, username, password);
  }
  public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
                       String hostname, int port, long connectionTimeout, long readingTimeout,
                       Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
                       String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication)
  {
    this.proxyType = proxyType;
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.proxyUsername = proxyUsername;
    this.proxyPassword = proxyPassword;
    // Hostname, host key verifier and username are the only values checked here; every other
    // value, including port and timeouts, is stored as given.
    Preconditions.checkNotNull((Object) hostname);
    this.hostname = hostname;
    this.port = port;
    this.connectionTimeout = connectionTimeout;
    this.readingTimeout = readingTimeout;
    this.socketTrafficClass = socketTrafficClass;
    this.tcpNoDelay = tcpNoDelay;
    Preconditions.checkNotNull(hostKeyVerifier);
    this.hostKeyVerifier = hostKeyVerifier;
    Preconditions.checkNotNull((Object) username);
    this.username = username;
    this.password = password;
    this.keyPair = keyPair;
    this.clientAuthentication = clientAuthentication;
  }
  public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
                       String hostname, int port, long connectionTimeout, long readingTimeout,
                       Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
                       String username, String password, File privateKeyFile, String keyPassword, ClientAuthentication clientAuthentication)
  {
    // The key file is read before the full constructor runs, so a read failure throws before any
    // null checks on hostname or username.
    this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout,
        readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password,
        ((privateKeyFile != null) ? loadKeyPair(privateKeyFile, keyPassword) : null), clientAuthentication);
  }
  /**
   * Copies references only, so the copy shares the same KeyPair, verifier and client
   * authentication objects as the source. The full constructor re-checks the required values on
   * the way.
   */
  public SshParameters(SshParameters parameters)
  {
    this(parameters.proxyType, parameters.proxyHost, parameters.proxyPort, parameters.proxyUsername,
        parameters.proxyPassword, parameters.hostname, parameters.port, parameters.connectionTimeout,
        parameters.readingTimeout, parameters.socketTrafficClass, parameters.tcpNoDelay, parameters.hostKeyVerifier,
        parameters.username, parameters.password, parameters.keyPair, parameters.clientAuthentication);
  }

  public String getProxyType()
  {
    return proxyType;
  }

  public void setProxyType(String proxyType)
  {
    this.proxyType = proxyType;
  }

  public String getProxyHost()
  {
    return proxyHost;
  }

  public void setProxyHost(String proxyHost)
  {
    this.proxyHost = proxyHost;
  }

  public int getProxyPort()
  {
    return proxyPort;
  }

  public void setProxyPort(int proxyPort)
  {
    this.proxyPort = proxyPort;
  }

  public String getProxyUsername() {
    return proxyUsername;
  }

  public void setProxyUsername(String proxyUsername) {
    this.proxyUsername = proxyUsername;
  }

  /**
   * Second name for proxyUsername; both accessor pairs read and write the same field.
   */
  public String getProxyUserId() {
    return proxyUsername;
  }

  public void setProxyUserId(String proxyUsername) {
    this.proxyUsername = proxyUsername;
  }

  public String getProxyPassword() {
    return proxyPassword;
  }

  public void setProxyPassword(String proxyPassword) {
    this.proxyPassword = proxyPassword;
  }

  public String getHostname() {
    return hostname;
  }
  public void setHostname(String hostname) {
    Preconditions.checkNotNull((Object) hostname);
    this.hostname = hostname;
  }
  /**
   * Alias of getHostname; setSshHostname applies the same null check as setHostname.
   */
  public String getSshHostname() {
    return hostname;
  }
  public void setSshHostname(String hostname) {
    Preconditions.checkNotNull((Object) hostname);
    this.hostname = hostname;
  }
  public int getPort() {
    return port;
  }
  public void setPort(int port) {
    this.port = port;
  }
  /**
   * Alias of getPort and setPort over the same field, with no range check on either.
   */
  public int getSshPort() {
    return port;
  }
  public void setSshPort(int port) {
    this.port = port;
  }
  public long getConnectionTimeout() {
    return connectionTimeout;
  }
  public void setConnectionTimeout(long connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
  }
  public long getReadingTimeout() {
    return readingTimeout;
  }
  public void setReadingTimeout(long readingTimeout) {
    this.readingTimeout = readingTimeout;
  }
  /**
   * Null means the value is not given here; the same holds for getTcpNoDelay.
   */
  public Integer getSocketTrafficClass() {
    return socketTrafficClass;
  }
  public void setSocketTrafficClass(Integer socketTrafficClass) {
    this.socketTrafficClass = socketTrafficClass;
  }
  public Boolean getTcpNoDelay() {
    return tcpNoDelay;
  }
  public void setTcpNoDelay(Boolean tcpNoDelay) {
    this.tcpNoDelay = tcpNoDelay;
  }
  public HostKeyVerificationService getHostKeyVerifier() {
    return hostKeyVerifier;
  }
  public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
    // Same rule as the constructor: the verifier can be replaced but never cleared to null.
    Preconditions.checkNotNull(hostKeyVerifier);
    this.hostKeyVerifier = hostKeyVerifier;
  }
  public String getUsername() {
    return username;
  }
  public void setUsername(String username) {
    Preconditions.checkNotNull((Object) username);
    this.username = username;
  }
  /**
   * Alias of the username accessors, so both setters keep username non-null.
   */
  public String getSshUsername() {
    return username;
  }
  public void setSshUsername(String username) {
    Preconditions.checkNotNull((Object) username);
    this.username = username;
  }
  public String getPassword() {
    return password;
  }
  public void setPassword(String password) {
    this.password = password;
  }
  /**
   * Alias of the password accessors; null is allowed and stored as given.
   */
  public String getSshPassword() {
    return password;
  }
  public void setSshPassword(String password) {
    this.password = password;
  }
  public KeyPair getKeyPair() {
    return keyPair;
  }
  public void setKeyPair(KeyPair keyPair) {
    this.keyPair = keyPair;
  }
  /**
   * Unlike the key-file constructors, this reads the file without checking it for null first.
   */
  public void setPrivateKey(File keyFile, String passphrase) {
    this.keyPair = loadKeyPair(keyFile, passphrase);
  }
  public void setPrivateKey(File keyFile) {
    setPrivateKey(keyFile, "");
  }
  /**
   * Reads the key from a path string instead of a File and wraps any failure in
   * IllegalArgumentException with messages[1]. The file-based loader uses messages[8], so the two
   * paths give different messages.
   */
  public void setPrivateKey(String privateKeyPath, String passPhrase) {
    try {
      this.keyPair = keyPairAssembler.restoreKeyPair(privateKeyPath, passPhrase);
    }
    catch(Exception e) {
      throw new IllegalArgumentException(messages[1], e);
    }
  }
  public void setPrivateKey(String privateKeyPath) {
    setPrivateKey(privateKeyPath, "");
  }
  public ClientAuthentication getClientAuthentication()
  {
    return clientAuthentication;
  }
  public void setClientAuthentication(ClientAuthentication clientAuthentication)
  {
    this.clientAuthentication = clientAuthentication;
  }
  /**
   * Shared by the key-file constructors and setPrivateKey(File, String). Any exception from the
   * assembler becomes an IllegalArgumentException that keeps the cause.
   */
  private static KeyPair loadKeyPair(File privateKeyFile, String keyPassword)
  {
    try
    {
      return keyPairAssembler.restoreKeyPair(privateKeyFile, keyPassword);
    }
    catch(Exception e)
    {
      throw new IllegalArgumentException(messages[8], e);
    }
  }

  @Override
  public String toString()
  {
    // Password values are never appended: each password contributes one of two fixed fragments
    // depending on whether it is null. The key pair and client authentication are printed through
    // their own toString.
    return messages[3] + proxyType + '\'' +
        messages[21] + proxyHost + '\'' +
        messages[16] + proxyPort +
        messages[6] + proxyUsername + '\'' +
        messages[18] + (proxyPassword != null ? messages[10] : messages[5]) + '\'' +
        messages[15] + hostname + '\'' +
        messages[9] + port +
        messages[17] + connectionTimeout +
        messages[14] + readingTimeout +
        messages[7] + socketTrafficClass +
        messages[12] + tcpNoDelay +
        messages[13] + hostKeyVerifier +
        messages[0] + username + '\'' +
        messages[2] + (password != null ? messages[19] : messages[11]) +
        '\'' +
        messages[20] + keyPair +
        messages[4] + clientAuthentication +
        '}';
  }
}
