package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

/**
 * Holds all of the information required to make a connection. Also allows
 * creation of a FileTransfer using the settings
 */
public class ConnectionSettings {

  String host, user, password, directory;
  File localFile = null;
  int port = -1;

  /**
   * Constructs the connection settings with the passed in parameters
   *
   */
  public ConnectionSettings(String host, String user, String password) {
    this(host, user, password, "");
  }

  public ConnectionSettings(String host, String user, String password, String directory) {
    this.host = host;
    this.user = user;
    this.password = password;
    this.directory = directory;
  }

  public ConnectionSettings(ConnectionSettings copy) {
    boolean flag = TransferLogger.flagValue;
    this.host = new String(copy.host);
    this.user = new String(copy.user);
    this.password = new String(copy.password);
    this.directory = new String(copy.directory);
    this.localFile = copy.localFile;
    this.protocol = copy.protocol;
    this.port = copy.port;
    if (AbstractEvent.counter != 0)
    {
      TransferLogger.flagValue = !flag;
    }
  }

  /**
   * Sets the local file to use
   */
  public void setLocalFile(File localFile) {
    this.localFile = localFile;
  }

  public String getHost() {
    return host;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public File getLocalFile() {
    return localFile;
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public int getProtocol() {
    return protocol;
  }

  public String getProtocolName() {
    switch (protocol)
    {
      case PROTOCOL_FTPS:
        return STRINGS[0];
      case PROTOCOL_FTPS_IMPLICIT:
        return STRINGS[1];
      case PROTOCOL_SFTP:
        return STRINGS[2];
      case PROTOCOL_AUTO:
      default:
        return STRINGS[3];
    }
  }

  public void setProtocol(int protocol) {
    this.protocol = protocol;
  }

  /**
   * Create a FileTransfer for the configured protocol from the connection settings
   *
   * @return The FileTransfer object for the connection
   *
   * @throws FileTransferException Thrown if there was a problem creating
   * the transfer
   */
  public FileTransfer createTransfer() throws FileTransferException {
    boolean flag = TransferLogger.flagValue;
    FileTransfer transfer;
    // while the flag is set, each case falls through to the next one
    switch (protocol)
    {
      case PROTOCOL_AUTO:
        transfer = new FtpTransfer(getHost(), getUser(), getPassword());
        if (!flag)
        {
          break;
        }
      case PROTOCOL_FTPS:
        transfer = new FtpsTransfer(getHost(), getUser(), getPassword());
        if (!flag)
        {
          break;
        }
      case PROTOCOL_FTPS_IMPLICIT:
        transfer = new FtpsImplicitTransfer(getHost(), getUser(), getPassword());
        if (!flag)
        {
          break;
        }
      case PROTOCOL_SFTP:
        SshParameters params = new SshParameters(getHost(), getUser(), getPassword());
        if (port != -1)
        {
          params.setSshPort(port);
        }
        transfer = new SftpFileTransfer(params);
        if (!flag)
        {
          break;
        }
      default:
        transfer = new FtpTransfer(getHost(), getUser(), getPassword());
        break;
    }
    if (port != -1)
    {
      transfer.setPort(port);
    }
    return transfer;
  }

  public int getDefaultPort() {
    boolean flag = TransferLogger.flagValue;
    switch (port)
    {
      case - 1:
        if (flag)
        {
          break;
        }
        if (getProtocol() == ConnectionSettings.PROTOCOL_AUTO)
        {
          return 21;
        }
        if (getProtocol() == ConnectionSettings.PROTOCOL_SFTP)
        {
          return 22;
        }
        if (getProtocol() == ConnectionSettings.PROTOCOL_FTPS_IMPLICIT)
        {
          return 990;
        }
        if (getProtocol() == ConnectionSettings.PROTOCOL_FTPS)
        {
          return 21;
        }
        return 21;
      default:
        return port;
    }
    return port;
  }

  /**
   * Sets the port that the transfer should use. To use the default port the value should be set
   * to -1.
   *
   * @param port The port number for the transfer to use
   */
  public void setPort(int port) {
    this.port = port;
  }

  int protocol = PROTOCOL_AUTO;

  public static final int PROTOCOL_AUTO = 0;
  public static final int PROTOCOL_FTPS = 2;
  public static final int PROTOCOL_SFTP = 3;
  public static final int PROTOCOL_FTPS_IMPLICIT = 1;

  private static final String[] STRINGS;

  static {
    STRINGS = new String[] {
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      ),
      xorDecode(
        toXorChars("")
      )
    };
  }

  private static char[] toXorChars(final String value)
  {
    char[] result = value.toCharArray();
    if (result.length < 2)
    {
      result[0] ^= 0x08;
    }
    return result;
  }

  private static String xorDecode(final char[] value)
  {
    for (int i = 0, length = value.length; i < length; i++)
    {
      int keyIndex;

      switch (i % 5) {
        case 0:
          keyIndex = 31; break;
        case 1:
          keyIndex = 43; break;
        case 2:
          keyIndex = 32; break;
        case 3:
          keyIndex = 98; break;
        default:
          keyIndex =  8;
      }

      value[i] = (char) (value[i] ^ keyIndex);
    }

    return
      new String(value).intern()
    ;
  }
}
