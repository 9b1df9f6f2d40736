package com.elrorio.inet.telnetssl;

import com.elrorio.inet.ipclient.IpClientException;
import com.elrorio.inet.ipclientssl.IpClientSsl;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetException;
import com.elrorio.inet.telnet.TelnetInputStream;
import com.elrorio.inet.telnet.TelnetOutputStream;

import java.io.IOException;

public class TelnetSsl extends Telnet {
  private IpClientSsl client = null;
  private String serverFilename = null; // server certificate filename
  private String serverPassword = null; // server certificate password
  private String serverStoretype = null; // server certificate store type (i.e., "JKS", "PKCS12")
  private String clientFilename = null; // client certificate filename
  private String clientPassword = null; // client certificate password
  private String clientStoretype = null; // client certificate store type (i.e., "JKS", "PKCS12")

  /**
  Constructs telnet using default telnet port.
  @param hostname hostname to connect to
  */
  public TelnetSsl(String hostname) {
    super(hostname);
  }

  /**
  Constructs telnet specifying the telnet port
  @param hostname hostname to connect to
  @param port telnet port
  */
  public TelnetSsl(String hostname, int port) {
    super(hostname, port);
  }

  /**
  Connects over SSL, launches reader thread and fires telnetConnected.
  @throws TelnetException thrown to indicate a telnet module error.
  */
  public void connect() throws TelnetException {
    client = new IpClientSsl(hostname, port, timeout);
    // Server certificates are applied only when both filename and password are set; a null store
    // type is passed through as is.
    if (serverFilename != null && serverPassword != null)
      client.setServerCertificates(serverFilename, serverPassword, serverStoretype);
    // Client certificates follow the same rule: both filename and password are needed.
    if (clientFilename != null && clientPassword != null)
      client.setClientCertificates(clientFilename, clientPassword, clientStoretype);
    try {
      client.connect();
      // Input is read from the raw socket, while output goes through the client's own stream.
      socket = client.getSocket();
      input = new TelnetInputStream(this, socket.getInputStream());
      output = new TelnetOutputStream(client.getOutputStream());
      reader = new Thread(new TelnetReader(input));
      reader.start();
      fireTelnetConnected(hostname, port);
    }
    catch (IpClientException ip) {
      ip.printStackTrace();
      // Only this path prints the stack trace; IOException is wrapped without printing.
      throw new TelnetException(ip.getMessage(), ip);
    }
    catch (IOException ioe) {
      throw new TelnetException(ioe.getMessage(), ioe);
    }
  }

  /**
  Waits one second, then disconnects the SSL client and closes the
  IO streams, ignoring any errors.
  */
  public void disconnect() {
    // The one-second pause comes before the client is disconnected; an interrupt just cuts it
    // short.
    try { Thread.sleep(1000); }
    catch (Exception e) {}
    // Every step ignores its own failure, so a null client or stream does not stop the later
    // closes.
    try { client.disconnect(); }
    catch (Exception e) {}
    // close input stream
    try { input.close(); }
    catch (Exception e) {}
    // close output stream
    try { output.close(); }
    catch (Exception e) {}
  }

  /**
  Sets the server certificates. Accepts null to stop using server
  certificates.
  */
  public void setServerCertificates(String filename, String password) {
    // The two-argument form leaves any earlier store type in place.
    serverFilename = filename;
    serverPassword = password;
  }

  /**
  Sets the server certificates. Accepts null to stop using server
  certificates.
  */
  public void setServerCertificates(String filename, String password, String storetype) {
    serverFilename = filename;
    serverPassword = password;
    serverStoretype = storetype;
  }

  /**
  Sets the client certificates. Accepts null to stop using client
  certificates.
  */
  public void setClientCertificates(String filename, String password) {
    // As with server certificates, the earlier client store type is kept.
    clientFilename = filename;
    clientPassword = password;
  }

  /**
  Sets the client certificates. Accepts null to stop using client
  certificates.
  */
  public void setClientCertificates(String filename, String password, String storetype) {
    clientFilename = filename;
    clientPassword = password;
    clientStoretype = storetype;
  }

}
