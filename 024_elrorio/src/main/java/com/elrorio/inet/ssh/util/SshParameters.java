package com.elrorio.inet.ssh.util;

import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

/**
 * SshParameters contains widely used SsH connection parameters.
 * @see User
 * @see ConnectionParameters
 * @see HostKeyVerifier
 */
public class SshParameters implements Serializable {

  private static final int defaultPort = 22;
  private static final int defaultTimeout = 30000;

  private ConnectionParameters connectionParameters;
  private User user;
  private File privateKey;
  private String passphrase;
  private HostKeyVerifier hostKeyVerifier;

  /**
   * Constructs SshParameters from given parameters. See parameters descriptions in {@link ConnectionParameters},
   * {@link User} sections.
   * @param theConnectionParameters {@link ConnectionParameters} contains information about how to connect to SshClient server.
   * @param theUser {@link User} information contains user name and keys or password authentication data.
   * @param privateKey {@link File} point to private key. in SshParameters created only if login is public key. So this constructor allow to
   * define private key for public key authentication or with <code>null</code> to define password authentication.
   * @param passphrase {@link String} defines passphrase to decode private key. this parameter is ignored if private key is <code>null</code>.
   * @param theHostKeyVerifier {@link HostKeyVerifier} points to verify host SSH keys.
   * @see HostKeyVerifier
   */
  public SshParameters(ConnectionParameters theConnectionParameters, User theUser, File privateKey, String passphrase, HostKeyVerifier theHostKeyVerifier) {
    Assert.notNull(theConnectionParameters);
    this.connectionParameters = theConnectionParameters;

    Assert.notNull(theUser);
    this.user = theUser;

    this.privateKey = privateKey;
    this.passphrase = passphrase;

    Assert.notNull(theHostKeyVerifier);
    this.hostKeyVerifier = theHostKeyVerifier;

    loadPrivateKey();
  }

  /**
   * Constructs SshParameters from given parameters. See parameters descriptions in {@link ConnectionParameters}, 
   * {@link User} sections.
   * @param theSshHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   * @param thePort {@link int} containing the port which the SshClient server is listening to.
   * @param theUser {@link String} containing the user name to connect as.
   * @param thePassword {@link String} containing user password to connect as. 
   * Ignored if private key file is not <code>null</code>.
   * @param privateKey private key file. If <code>null</code> then password authentication will be performed; 
   * otherwise public key authentication will be done.
   * @param passphrase {@link String} defines passphrase to decode private key. this parameter is ignored if private key is <code>null</code>.
   */
  public SshParameters(String theSshHostname, int thePort, String theUser, String thePassword, File privateKey, String passphrase) {
    this(new ConnectionParameters(theSshHostname, thePort, (long) defaultTimeout), new User(theUser, thePassword), privateKey,
         passphrase, new HostKeyFingerprintVerifier(new SshHostKeys(), true));
  }

  /**
   * Constructs SshParameters from given parameters. See parameters descriptions in {@link ConnectionParameters}, {@link User} sections.
   * @param theSshHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   * @param thePort {@link int} containing the port which the SshClient server is listening to.
   * @param theUser {@link String} containing the user name to connect as.
   * @param thePassphrase password for identity file
   * @param privateKey {@link File} point to private key. in SshParameters created only if login is public key. So this constructor allow to
   * define private key for public key authentication or with <code>null</code> to define password authentication.
   */
  public SshParameters(String theSshHostname, int thePort, String theUser, String thePassphrase, File privateKey) {
    this(theSshHostname, thePort, theUser, "", privateKey, thePassphrase);
  }

  /**
   * Constructs SshParameters from given parameters. Relies to SshParameters(String,int,String,String,File) constructor
   * where port parameter is equal to 22.
   * @see SshParameters#SshParameters(String,int,String,String,File)
   * @param theSshHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   * @param theUser {@link String} containing the user name to connect as.
   * @param thePassphrase password for identity file
   * @param privateKey {@link File} point to private key. in SshParameters created only if login is public key. So this constructor allow to
   * define private key for public key authentication or with <code>null</code> to define password authentication.
   */
  public SshParameters(String theSshHostname, String theUser, String thePassphrase, File privateKey) {
    this(theSshHostname, defaultPort, theUser, thePassphrase, privateKey);
  }

  /**
   * Constructs SshParameters from given parameters. Relies to SshParameters(String,int,String,String,File) constructor
   * where passphrase parameter is defined as empty string.
   * @see SshParameters#SshParameters(String,int,String,String,File)
   * @param theSshHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   * @param thePort {@link int} containing the port which the SshClient server is listening to.
   * @param theUser {@link String} containing the user name to connect as.
   * @param privateKey {@link File} point to private key. in SshParameters created only if login is public key. So this constructor allow to
   * define private key for public key authentication or with <code>null</code> to define password authentication.
   */
  public SshParameters(String theSshHostname, int thePort, String theUser, File privateKey) {
    this(theSshHostname, thePort, theUser, "", privateKey);
  }

  /**
   * Constructs SshParameters from given parameters. Relies to SshParameters(String,int,String,File) constructor
   * where port parameter is defined as 22.
   * @see SshParameters#SshParameters(String,int,String,File)
   * @param theSshHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   * @param theUser {@link String} containing the user name to connect as.
   * @param privateKey {@link File} point to private key. in SshParameters created only if login is public key. So this constructor allow to
   * define private key for public key authentication or with <code>null</code> to define password authentication.
   */
  public SshParameters(String theSshHostname, String theUser, File privateKey) {
    this(theSshHostname, defaultPort, theUser, privateKey);
  }

  /**
   * Constructs SshParameters from given parameters. See parameters descriptions in {@link ConnectionParameters}, {@link User} sections.
   * Relies to SshParameters(String, int, String, String, File, String) constructor where private key is <code>null</code>
   * and passphrase is an empty string.
   * @see SshParameters#SshParameters(String, int, String, String, File, String)
   * @param theSshHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   * @param thePort {@link int} containing the port which the SshClient server is listening to.
   * @param theUser {@link String} containing the user name to connect as.
   * @param thePassword {@link String} containing user password to connect as. 
   * Ignored if {@link File} is not <code>null</code> or otherwise password authentication will be performed.
   */
  public SshParameters(String theSshHostname, int thePort, String theUser, String thePassword) {
    this(theSshHostname, thePort, theUser, thePassword, null, "");
  }

  /**
   * Constructs SshParameters from given parameters. Relies to SshParameters(String,int,String,String) constructor
   * where port parameter is defined as 22.
   * @see SshParameters#SshParameters(String,int,String,String)
   * @param theSshHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   * @param theUser {@link String} containing the user name to connect as.
   * @param thePassword {@link String} containing user password to connect as.
   * Ignored if {@link File} is not <code>null</code> or otherwise password authentication will be performed.
   */
  public SshParameters(String theSshHostname, String theUser, String thePassword) {
    this(theSshHostname, defaultPort, theUser, thePassword);
  }

  /**
   * Constructs SshParameters by duplicating them from given.
   * @param theParameters {@link SshParameters} containing parameters to duplicate.
   */
  public SshParameters(SshParameters theParameters) {
    this(new ConnectionParameters(theParameters.connectionParameters), new User(theParameters.user), theParameters.privateKey,
         theParameters.passphrase, theParameters.hostKeyVerifier);
  }

  /**
   * Get a copy of current SsH connection parameters.
   * @return ConnectionParameters contains copy of current SsH connection parameters.
   */
  public ConnectionParameters getConnectionParameters() {
    return new ConnectionParameters(connectionParameters);
  }

  /**
   * Returns the SshClient hostname.
   * @return {@link String} containing the host name or ip address of the server you wish to connect to.
   */
  public String getSshHostname() {
    return connectionParameters.getHost();
  }

  /**
   * Sets SsH hostname parameter value.
   * @param theHostname {@link String} containing the host name or ip address of the server you wish to connect to.
   */
  public void setSshHostname(String theHostname) {
    connectionParameters.setHost(theHostname);
  }

  /**
   * Returns the SshClient connection port number.
   * @return {@link int} containing the port number that SshClient server is listening to.
   */
  public int getSshPort() {
    return connectionParameters.getPort();
  }

  /**
   * Sets SsH port parameter value.
   * @param thePort {@link int} containing the port number that SshClient server is listening to.
   */
  public void setSshPort(int thePort) {
    connectionParameters.setPort(thePort);
  }

  /**
   * Returns the SshClient connection timeout value.
   * @return {@link long} containing the SsH connection timeout value.
   */
  public long getConnectionTimeout() {
    return connectionParameters.getConnectionTimeout();
  }

  /**
   * Sets SsH connection timeout parameter value.
   * @param theConnectionTimeout  {@link long} containing the SsH connection timeout value.
   */
  public void setConnectionTimeout(long theConnectionTimeout) {
    connectionParameters.setConnectionTimeout(theConnectionTimeout);
  }

  /**
   * Returns the SshClient reading timeout value.
   * @return {@link long} containing the SsH reading timeout value.
   */
  public long getReadingTimeout() {
    return connectionParameters.getSoTimeout();
  }

  /**
   * Sets SsH SO timeout parameter value.
   * @param theSoTimeout {@link long} containing the SsH reading timeout value.
   */
  public void setReadingTimeout(long theSoTimeout) {
    connectionParameters.setSoTimeout(theSoTimeout);
  }

  /**
   * Returns proxy host parameter value.
   * @return {@link String} containing host name proxy server.
   * @see ConnectionParameters
   */
  public String getProxyHost() {
    return connectionParameters.getProxyHost();
  }

  /**
   * Sets proxy host parameter value.
   * @param theProxyHost {@link String} containing host name proxy server.
   * @see ConnectionParameters
   */
  public void setProxyHost(String theProxyHost) {
    connectionParameters.setProxyHost(theProxyHost);
  }

  /**
   * Returns proxy port parameter value
   * @return {@link int} containing proxy port value.
   */
  public int getProxyPort() {
    return connectionParameters.getProxyPort();
  }

  /**
   * Sets proxy port parameter value
   * @param theProxyPort {@link int} containing proxy port value.
   */
  public void setProxyPort(int theProxyPort) {
    connectionParameters.setProxyPort(theProxyPort);
  }

  /**
   * Returns proxy user name parameter value
   * @return {@link String} containing proxy user name value.
   */
  public String getProxyUserId() {
    return connectionParameters.getProxyUserId();
  }

  /**
   * Sets proxy user name parameter value
   * @param theProxyUserId {@link String} containing proxy user name value.
   */
  public void setProxyUserId(String theProxyUserId) {
    connectionParameters.setProxyUserId(theProxyUserId);
  }

  /**
   * Returns proxy user password parameter value
   * @return {@link String} containing proxy user password value.
   */
  public String getProxyPassword() {
    return connectionParameters.getProxyPassword();
  }

  /**
   * Sets proxy user password parameter value
   * @param theProxyPassword {@link String} containing proxy user password value.
   */
  public void setProxyPassword(String theProxyPassword) {
    connectionParameters.setProxyPassword(theProxyPassword);
  }

  /**
   * Returns proxy type parameter value
   * @return {@link String} containing proxy type value.
   */
  public String getProxyType() {
    return connectionParameters.getProxyType();
  }

  /**
   * Sets proxy type parameter value
   * @param theProxyType {@link String} containing proxy type value
   */
  public void setProxyType(String theProxyType) {
    connectionParameters.setProxyType(theProxyType);
  }

  /**
   * Returns SsH user parameters description.
   * @return {@link User} containing SsH user information.
   */
  public User getUser() {
    return new User(user);
  }

  /**
   * Return SsH user name parameter value.
   * @return {@link String} containing the user name to connect as.
   */
  public String getSshUsername() {
    return user.getName();
  }

  /**
   * Sets user name parameter value.
   * @param theSshUser {@link String} containing the user name to connect as.
   */
  public void setSshUsername(String theSshUser) {
    user.setName(theSshUser);
  }

  /**
   * Returns password authentication principal object.
   * @return {@link String} containing the user password.
   */
  public String getSshPassword() {
    return user.getPassword();
  }

  /**
   * Sets password authentication principal parameter value.
   * @param theSshPassword {@link String} containing the user password.
   */
  public void setSshPassword(String theSshPassword) {
    user.setPassword(theSshPassword);
  }

  /**
   * Returns public key authentication principal file.
   * @return {@link File} containing private key.
   */
  public File getPrivateKey() {
    return privateKey;
  }

  /**
   * Sets new public key authentication principal file.
   * @param thePrivateKey {@link File} containing private key.
   */
  public void setPrivateKey(File thePrivateKey) {
    setPrivateKey(thePrivateKey, "");
  }

  /**
   * Sets new public key authentication principal with specific passphrase.
   * @param thePrivateKey {@link File} containing private key.
   * @param thePassphrase {@link String} containing the pass phrase.
   */
  public void setPrivateKey(File thePrivateKey, String thePassphrase) {
    this.privateKey = thePrivateKey;
    this.passphrase = thePassphrase;
    loadPrivateKey();
  }

  /**
   * Sets new public key authentication principal.
   * @param thePrivateKey specifies the relative or absolute
   * path to the private key file name.
   */
  public void setPrivateKey(String thePrivateKey) {
    setPrivateKey(new File(thePrivateKey));
  }

  /**
   * Sets new public key authentication principal with specific passphrase.
   * @param thePrivateKey specifies the relative or absolute
   * path to the private key file name.
   */
  public void setPrivateKey(String thePrivateKey, String thePassphrase) {
    setPrivateKey(new File(thePrivateKey), thePassphrase);
  }

  /**
   * Returns public key authentication principal key pair.
   * @return {@link KeyPair} containing public key authentication principal key pair.
   */
  public KeyPair getKeyPair() {
    return user.getKeyPair();
  }

  /**
   * Sets the private identity used for publickey authentication.
   * @param theKeyPair {@link KeyPair} containing public key authentication key pair.
   */
  public void setPrivateKey(KeyPair theKeyPair) {
    user.setKeyPair(theKeyPair);
  }

  /**
   * Returns {@link HostKeyVerifier} strategy.
   * @return {@link HostKeyVerifier} strategy.
   */
  public HostKeyVerifier getHostKeyVerifier() {
    return hostKeyVerifier;
  }

  /**
   * Sets {@link HostKeyVerifier} strategy implementation.
   * @param theVerifier {@link HostKeyVerifier} new host key verification strategy.
   */
  public void setHostKeyVerifier(HostKeyVerifier theVerifier) {
    Assert.notNull(theVerifier);
    this.hostKeyVerifier = theVerifier;
  }

  /**
   * Sets new SsH host keys. Shortcut of setHostKeyVerifier(new HostKeyFingerprintVerifier(theHostKeys, theNewHostKeysAllowed)).
   * @param theHostKeys {@link SshHostKeys} containing host keys to set.
   * @param theNewHostKeysAllowed {@link boolean} if set to <code>true</code> SsH client will accept new host keys and sets them to host keys list.
   * @see HostKeyFingerprintVerifier
   */
  public void setHostKeys(SshHostKeys theHostKeys, boolean theNewHostKeysAllowed) {
    setHostKeyVerifier(new HostKeyFingerprintVerifier(theHostKeys, theNewHostKeysAllowed));
  }

  @Override
  public String toString() {
    return strings[1] + connectionParameters
      + strings[4] + user
      + strings[2] + privateKey
      + strings[0] + passphrase + '\''
      + strings[3] + hostKeyVerifier
      + '}';
  }

  private static final String[] strings = {
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
    decodeString(xorChars("")),
  };

  private void loadPrivateKey() {
    if (privateKey == null) {
      return;
    }

    try {
      user.setKeyPair(privateKey, passphrase);
    } catch (Exception e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  private static char[] xorChars(String strings) {
    char[] chars = strings.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(0x16 ^ chars[0]);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, lenght = chars.length; i < lenght; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char)(chars[i] ^ '"');
          break;
        case 1:
          chars[i] = (char)(chars[i] ^ '?');
          break;
        case 2:
          chars[i] = (char)(chars[i] ^ '\030');
          break;
        case 3:
          chars[i] = (char)(chars[i] ^ '\017');
          break;
        default:
          chars[i] = (char)(chars[i] ^ '\026');
          break;
      }
    }
    return new String(chars).intern();
  }

}
