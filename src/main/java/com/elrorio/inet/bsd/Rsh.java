package com.elrorio.inet.bsd;

import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Provides access to an rsh server.
 * <br><br>
 * <b>Examples:</b>
 * <br>
 * Rsh rsh = new Rsh(false);
 * <br>// prepare rsh
 * <br>rsh.setRemoteHost(remoteHost);
 * <br>rsh.setUsername(username);
 * <br>rsh.setLocalUsername(localUsername);
 * <br>rsh.setCommand("ping host");
 * <br>// connect to server
 * <br>rsh.connect();
 * <br>rsh.execute();
 * <br>OutputReader or = new OutputReader(rsh.getInputStream(), System.out, (Vector) rsh.getBsdListeners());
 * <br>or.start();
 * <br>try {
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;or.join();
 * <br>} catch (InterruptedException ie) {
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;ie.printStackTrace();
 * <br>}
 * <br>rsh.disconnect();
 * <br>
 */
public class Rsh
    extends Rexec implements Serializable {

  /** Ending port number in the range to use. */
  private static final int END_PORT = 1023;
  
  /** Starting port number in the range to use. */
  private static final int START_PORT = 512;

  /** Username to use. */
  private String _localUsername = "";


  /**
   * Constructs an Rsh object.
   */
  public Rsh( boolean errorEnabled ) {

    super( errorEnabled );

    port = 514;
  }


  /**
   * Constructs an Rsh connection, with the specified information/options.
   *
   * @param remoteHost the remote host to connect to
   * @param username username to execute the command as
   * @param localUsername username on the local machine
   * @param command command to execute
   * @param errorEnabled a flag to determine whether or not an error stream should be set up on execution
   */
  public Rsh( String remoteHost, String username
              , String localUsername, String command, boolean errorEnabled ) {

    super( errorEnabled );
    
    setRemoteHost( remoteHost );

    setUsername( username );
    setLocalUsername( localUsername );
    setCommand( command );

    port = 514;
  }


  /**
   * Used internally to set up a separate stream for the error data
   * from the remote side.  Creates a server socket on a free local port; if successful,
   * sends the port number to the remote side, and accepts the connection being made.
   */
  private InputStream initErrorStream()
      throws BsdException, IOException {

    ServerSocket err = null;
    int localPort;
      
    localPort = END_PORT;

    while ( localPort >= START_PORT ) {

      try {
        err = new ServerSocket( localPort );
        break;
      } catch ( SocketException e ) {
        localPort--;
      }
    }
      
    if ( localPort < START_PORT ) {
      throw new BsdException( "Can not initialize error stream - No free local ports between " + START_PORT + " and " + END_PORT + ", or insufficient permissions." );
    }
      
    try {
      output.write( Integer.toString( err.getLocalPort() ).getBytes() );
      output.write( 0 );
      output.flush();
      
      errSocket = err.accept();
    } finally {
      err.close();
    }

    return errSocket.getInputStream();
  }


  /**
   * Connects to the remote host from a free local port in the reserved range.
   *
   * @exception BsdException if an error occurs during connect.
   */
  public void connect()
      throws BsdException {

    synchronized ( this ) {
      InetAddress localHost = null;
      InetAddress remote = null;
      int localPort;

      try {
        localHost = InetAddress.getLocalHost();
        remote = InetAddress.getByName( remoteHost );
        localPort = END_PORT;
      } catch ( UnknownHostException e ) {
        throw new BsdException( e.toString() );
      }

      while ( localPort >= START_PORT ) {
        try {
          rexecSocket = TimedSocket.getSocket( remote, port, localHost, localPort, timeout );
            
          input = rexecSocket.getInputStream();
          output = rexecSocket.getOutputStream();
            
          fireBsdConnected( getRemoteHost() );

          break;
        } catch ( BindException e ) {
          localPort--;
        } catch ( IOException e ) {

          throw new BsdException( e.toString() );
        }
      }

      if ( localPort < START_PORT ) {
        throw new BsdException( "Can not initialize error stream - No free local ports between " + START_PORT + " and " + END_PORT + ", or insufficient permissions." );
      }
    }
  }


  /**
   * Sends the local username, remote username, and command.
   * If errorEnabled is true, also sets up an error stream to the remote side.
   */
  public void execute()
      throws BsdException {

    synchronized ( this ) {
      try {
        if ( hasErrorStream ) {
          error = initErrorStream();
        } else {
          output.write( 0 );
        }

        output.write( getLocalUsername().getBytes() );
        output.write( 0 );

        output.write( getUsername().getBytes() );
        output.write( 0 );

        output.write( getCommand().getBytes() );
        output.write( 0 );

        output.flush();
      } catch ( IOException e ) {
        throw new BsdException( e.toString(), e );
      }
    }
  }


  /**
   * Sets the local username.  If the supplied String is longer than 8 characters,
   * it will be truncated.
   *
   * @param username user's name on the machine connecting
   */
  public void setLocalUsername( String username ) {

    synchronized ( this ) {
      if ( username.length() > 8 ) {
        username = username.substring( 0, 8 );
      }

      _localUsername = username;
    }
  }


  /** Gets the local username. */
  public String getLocalUsername() {

    return _localUsername;
  }
}
