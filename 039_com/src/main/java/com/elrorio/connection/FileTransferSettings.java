package com.elrorio.connection;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Parameters;

import java.io.File;

public class FileTransferSettings {
  String hostname;
  String username;
  String password;
  String account;
  File keyFile = null;
  String keyPassphrase = null;
  int port = -1;
  String proxyHost = null;
  int proxyPort = 0;
  String proxyUser = null;
  String proxyPassword = null;
  String proxyType = null;
  FileTransfer transfer = null;
  public static final int PROTOCOL_FTP = 0;
  public static final int PROTOCOL_FTPS_IMPLICIT = 1;
  public static final int PROTOCOL_FTPS = 2;
  public static final int PROTOCOL_SFTP = 3;
  public static final int OTHER_PROTOCOL_4 = 4;
  public static final int OTHER_PROTOCOL_5 = 5;
  public static final int OTHER_PROTOCOL_6 = 6;
  public static final int OTHER_PROTOCOL_7 = 7;
  public static final int OTHER_PROTOCOL_8 = 8;
  public static final int OTHER_PROTOCOL_9 = 9;
  public static final int OTHER_PROTOCOL_10 = 10;
  public static final int OTHER_PROTOCOL_11 = 11;
  int protocol = 0;
  private static final String[] labels;

  public FileTransferSettings(String hostname, String username, String password) {
    this(hostname, username, password, "");
  }

  public FileTransferSettings(String hostname, String username, String password, String account) {
    this.hostname = hostname;
    this.username = username;
    this.password = password;
    this.account = account;
  }

  public FileTransferSettings(FileTransferSettings msg) {
    String logPrefix = TransferLog.getLogPrefix();
    this.hostname = msg.getHostname();
    this.username = msg.username;
    this.password = msg.password;
    this.account = msg.account;
    if (msg.keyFile != null) {
      this.keyFile = new File(msg.keyFile.getAbsolutePath());
    }

    this.keyPassphrase = msg.keyPassphrase;
    this.protocol = msg.protocol;
    this.port = msg.port;
    this.proxyType = msg.proxyType;
    this.proxyHost = msg.proxyHost;
    this.proxyPort = msg.proxyPort;
    this.proxyUser = msg.proxyUser;
    this.proxyPassword = msg.proxyPassword;
    this.transfer = msg.transfer;
    if (logPrefix == null) {
      Parameters.setFlags(new int[2]);
    }

  }

  public FileTransferSettings(FileTransfer parameters) {
    this.transfer = parameters;
    this.hostname = parameters.getHostname();
    this.username = parameters.getUsername();
    this.port = parameters.getPort();
  }

  public void setKeyFile(File msg) {
    this.keyFile = msg;
  }

  public String getHostname() {
    return this.hostname;
  }

  public String getUsername() {
    return this.username;
  }

  public String getPassword() {
    return this.password;
  }

  public File getKeyFile() {
    return this.keyFile;
  }

  public String getAccount() {
    return this.account;
  }

  public void setAccount(String msg) {
    this.account = msg;
  }

  public int getProtocol() {
    return this.protocol;
  }

  public String getProtocolName() {
    switch (this.protocol) {
      case 0: {
        return labels[1];
      }

      case 1: {
        return labels[5];
      }

      case 2: {
        return labels[0];
      }

      case 3: {
        return labels[2];
      }
    }

    return labels[3];
  }

  public void setProtocol(int msg) {
    this.protocol = msg;
  }

  public FileTransfer connect() throws FileTransferException {
    String logPrefix = TransferLog.getLogPrefix();
    // An existing transfer is disconnected and handed back instead of being replaced
    if (this.transfer != null) {
      if (this.transfer.isConnected()) {
        this.transfer.disconnect();
      }
      return this.transfer;
    }
    switch (this.protocol) {
      case PROTOCOL_FTP: {
        this.transfer = new FtpTransfer(this.getHostname(), this.getUsername(), this.getPassword());
        break;
      }
      case PROTOCOL_FTPS: {
        this.transfer = new FtpsTransfer(this.getHostname(), this.getUsername(), this.getPassword());
        break;
      }
      case PROTOCOL_FTPS_IMPLICIT: {
        this.transfer = new FtpsImplicitTransfer(this.getHostname(), this.getUsername(), this.getPassword());
        break;
      }
      case PROTOCOL_SFTP: {
        SshParameters sshParameters;
        if (this.keyFile != null && this.keyPassphrase != null) {
          sshParameters = new SshParameters(this.getHostname(), this.port, this.getUsername(), this.getPassword(), this.keyFile,
              this.keyPassphrase);
        } else if (this.keyFile != null) {
          sshParameters = new SshParameters(this.getHostname(), this.port, this.getUsername(), this.getPassword(), this.keyFile,
              "");
        } else {
          sshParameters = new SshParameters(this.getHostname(), this.port, this.getUsername(), this.getPassword());
        }

        this.transfer = new SftpFileTransfer(sshParameters);
        break;
      }
      default: {
        this.transfer = new FtpTransfer(this.getHostname(), this.getUsername(), this.getPassword());
      }
    }

    if (this.port != -1) {
      this.transfer.setPort(this.port);
    }

    if (this.proxyType != null && !this.proxyType.equalsIgnoreCase(labels[4])) {
      if (this.proxyHost != null && !this.proxyHost.trim().isEmpty()) {
        if (this.proxyPort != 0) {
          this.transfer.setProxyType(this.proxyType);
          this.transfer.setProxyHost(this.proxyHost, this.proxyPort);
          if (this.proxyUser != null && !this.proxyUser.trim().isEmpty()) {
            this.transfer.setProxyAuthentication(this.proxyUser, this.proxyPassword);
          }
        }
      }
    }

    return this.transfer;
  }

  public void setTransfer(FileTransfer msg) {
    this.transfer = msg;
  }

  public int getEffectivePort() {
    String logPrefix = TransferLog.getLogPrefix();
    switch (this.port) {
      case -1: {
        if (this.getProtocol() == 0) {
          return 21;
        }

        if (this.getProtocol() == 3) {
          return 22;
        }

        if (this.getProtocol() == 1) {
          return 990;
        }

        if (this.getProtocol() == 2) {
          return 21;
        }

        return 21;
      }
    }

    return this.port;
  }

  public void setPort(int msg) {
    this.port = msg;
  }

  public String getKeyPassphrase() {
    return this.keyPassphrase;
  }

  public void setKeyPassphrase(String msg) {
    this.keyPassphrase = msg;
  }

  public String getProxyHost() {
    return this.proxyHost;
  }

  public void setProxyHost(String msg) {
    this.proxyHost = msg;
  }

  public int getProxyPort() {
    return this.proxyPort;
  }

  public void setProxyPort(int msg) {
    this.proxyPort = msg;
  }

  public String getProxyUser() {
    return this.proxyUser;
  }

  public void setProxyUser(String msg) {
    this.proxyUser = msg;
  }

  public String getProxyPassword() {
    return this.proxyPassword;
  }

  public void setProxyPassword(String msg) {
    this.proxyPassword = msg;
  }

  public String getProxyType() {
    return this.proxyType;
  }

  public void setProxyType(String msg) {
    this.proxyType = msg;
  }

  private static FileTransferException passThrough(FileTransferException e) {
    return e;
  }

  static {
    // Decodes the label table from two length-prefixed encoded strings
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = 13;
    int index = -1;
    int key = 64;
    boolean secondPart = false;
    while (true) {
      index++;
      char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0: {
            mask = 95;
            break;
          }
          case 1: {
            mask = 122;
            break;
          }
          case 2: {
            mask = 17;
            break;
          }
          case 3: {
            mask = 105;
            break;
          }
          case 4: {
            mask = 15;
            break;
          }
          case 5: {
            mask = 53;
            break;
          }
          default: {
            mask = 100;
          }
        }

        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);

      decoded[count++] = new String(chars).intern();
      index += chunkLength;
      if (index < encodedLength) {
        chunkLength = encoded.charAt(index);
        continue;
      }
      if (secondPart) {
        break;
      }
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\u0004';
      index = -1;
      key = 66;
      secondPart = true;
    }

    labels = decoded;
  }
}
