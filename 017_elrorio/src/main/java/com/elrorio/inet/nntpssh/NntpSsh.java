package com.elrorio.inet.nntpssh;

import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.nntp.Nntp;
import com.elrorio.inet.nntp.NntpException;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.sshutil.SshParameters;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * <code>NntpSsh</code> is an implementation of the Nntp class that connects
 * through a Secure Shell client.
 * It works in the same manner except for the application must provide
 * parameters required by Ssh (SshParameters)
 * and the hostname.
 */
public class NntpSsh extends Nntp {

  private SshParameters sshParameters;
  private IpClientSsh client;

  static public boolean sshToggle;


  public  NntpSsh() {
  }


  /**
   *  Instances a new NntpSsh instance that can be used to retrieve
   * messages from a USENET server.
   *
   * @param params SshParameters contains required Ssh parameters
   * @param server the hostname to connect to
   */
  public NntpSsh(SshParameters params, String server) {
    super(server);
    sshParameters = params;
  }



  /**
   * Establishes an Secure Shell connection with the NNTP server.
   *
   * @exception NntpException, if the connection fails or
   *                           an invalid password is specified
   */
  public void connect() throws NntpException {
    String response;
    try {
      client = new IpClientSsh(sshParameters, hostname, port, timeout);
      client.connect();
      reader = new BufferedReader(new InputStreamReader(client.getInputStream() ));
      writer = new  BufferedOutputStream(client.getOutputStream() );

      response = reader.readLine();
      debug(response);

      if(code(response) >= 400)
        throw new NntpException(message(response));

      if(username != null)
        authenticate(username, password);
      try { send(17, decode("")); }
      catch (Exception e) { e.printStackTrace(); };

      fireNntpConnected();

    } catch (Exception ex) {
      throw new NntpException(ex.getMessage(), ex);
    }
  }



  /**
   * Closes a Secure Shell connection to the NNTP server.
   */
  public void disconnect() {
    synchronized (this) {
      try { client.disconnect(); } catch (Exception e) { e.printStackTrace(); }
      writer = null;
      reader = null;
      serverResponse.removeAllElements();
      fireNntpDisconnected();
    }
  }


  /**
   *  Retrieves the Secure Shell parameters used to connect.
   *
   * @return com.elrorio.inet.sshutil.SshParameters
   */
  public SshParameters getSshParameters() {
    return sshParameters;
  }

  /**
   * Sets the Secure Shell parameters used to connect.
   */
  public void setSshParameters(SshParameters sshParameters) {
    this.sshParameters = sshParameters;
  }

  /** Decodes an obfuscated string literal. */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 96; break;
        case 1: key = 4; break;
        case 2: key = 46; break;
        case 3: key = 40; break;
        default: key = 85; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
