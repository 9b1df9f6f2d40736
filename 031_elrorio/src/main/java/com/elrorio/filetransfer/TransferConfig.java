package com.elrorio.filetransfer;

import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;

import com.elrorio.ftpapplet.ConnectionInfo;

/**
 * Mutable configuration bean for file transfer sessions. Allows setting connection parameters,
 * protocol options, and other transfer-related settings that can be applied to transfer clients.
 */
public class TransferConfig implements DirectoryTransferMode {
  protected ConnectionInfo connectionInfo;
  protected String host;
  protected Integer port;
  protected Time timeout;
  protected String remoteDirectory;
  protected String password;
  protected Boolean passiveMode;
  protected Boolean secure;
  protected Boolean resume;
  protected PrintStream logStream;
  protected File keyFile;

  /**
   * Creates a new configuration with the specified parameters.
   *
   * @param connectionInfo the connection information
   * @param host the host
   * @param port the port
   * @param timeout the timeout
   * @param remoteDirectory the remote directory
   * @param password the password
   * @param passiveMode whether to use passive mode
   * @param secure whether to use secure connection
   * @param resume whether to resume transfers
   * @param logStream the log stream
   * @param keyFile the key file
   */
  public TransferConfig(ConnectionInfo connectionInfo, String host, Integer port, Time timeout,
                        String remoteDirectory, String password, Boolean passiveMode,
                        Boolean secure, Boolean resume, PrintStream logStream, File keyFile) {
    this.connectionInfo = connectionInfo;
    this.host = host;
    this.port = port;
    this.timeout = timeout;
    this.remoteDirectory = remoteDirectory;
    this.password = password;
    this.passiveMode = passiveMode;
    this.secure = secure;
    this.resume = resume;
    this.logStream = logStream;
    this.keyFile = keyFile;
  }

  public ConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }

  public void setConnectionInfo(ConnectionInfo connectionInfo) {
    this.connectionInfo = connectionInfo;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public Integer getPort() {
    return port;
  }

  public void setPort(Integer port) {
    this.port = port;
  }

  public Time getTimeout() {
    return timeout;
  }

  public void setTimeout(Time timeout) {
    this.timeout = timeout;
  }

  /**
   * Returns the remote directory.
   *
   * @return the remote directory
   */
  public String getRemoteDirectory() {
    return remoteDirectory;
  }

  /**
   * Sets the remote directory.
   *
   * @param remoteDirectory the remote directory
   */
  public void setRemoteDirectory(String remoteDirectory) {
    this.remoteDirectory = remoteDirectory;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public Boolean getPassiveMode() {
    return passiveMode;
  }

  public void setPassiveMode(Boolean passiveMode) {
    this.passiveMode = passiveMode;
  }

  public Boolean getSecure() {
    return secure;
  }

  public void setSecure(Boolean secure) {
    this.secure = secure;
  }

  public Boolean getResume() {
    return resume;
  }

  public void setResume(Boolean resume) {
    this.resume = resume;
  }

  public PrintStream getLogStream() {
    return logStream;
  }

  public void setLogStream(PrintStream logStream) {
    this.logStream = logStream;
  }

  public File getKeyFile() {
    return keyFile;
  }

  public void setKeyFile(File keyFile) {
    this.keyFile = keyFile;
  }

  @Override public DirectoryTransferMode applyTo(FileTransferClient client)
      throws TransferException {
    if (host != null) {
      client.setHost(host);
    }

    if (port != null) {
      client.setPort(port);
    }

    if (timeout != null) {
      client.setTimeout(timeout.toMillis());
    }

    if (remoteDirectory != null) {
      client.setRemoteDirectory(remoteDirectory);
    }

    if (password != null) {
      client.setPassword(password);
    }

    if (passiveMode != null) {
      client.setPassiveMode(passiveMode);
    }

    if (secure != null) {
      client.setSecure(secure);
    }

    if (resume != null) {
      client.setResume(resume);
    }

    if (logStream != null) {
      client.setLogStream(logStream);
    }

    if (keyFile != null) {
      client.setKeyFile(keyFile);
    }

    return this;
  }

  @Override
  public String toString() {
    return messages[2] + this.connectionInfo + messages[0] + this.host + '\'' + messages[1] + this.port + messages[4] + this.timeout + messages[6] + this.remoteDirectory + '\'' + messages[8] + this.password + '\'' + messages[5] + this.passiveMode + messages[9] + this.secure + messages[3] + this.resume + messages[7] + this.logStream + '}';
  }

  private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
  private static char[] decodeChars(String encoded) {
    char[] array = encoded.toCharArray();
    if (array.length < 2) {
      array[0] ^= 74;
    }
    return array;
  }

  private static String decodeString(char[] encoded) {
    char[] result = encoded;
    for (int i = 0, len = result.length; i < len; i++) {
      int k;
      switch (i % 5) {
        case 0:
          k = 69;
          break;
        case 1:
          k = 102;
          break;
        case 2:
          k = 56;
          break;
        case 3:
          k = 117;
          break;
        default:
          k = 74;
          break;
      }
      result[i] = (char) (result[i] ^ k);
    }
    return new String(result).intern();
  }
}
