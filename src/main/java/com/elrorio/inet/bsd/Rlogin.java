package com.elrorio.inet.bsd;

import java.io.IOException;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Provides access to an rlogin server.
 * <p>
 * <b>Examples:</b>
 * </p>
 * <blockquote>
 * <p class="standardCode">
 * // Rlogin
 * <br>Rlogin rexec = new Rlogin();
 * <br>// prepare rlogin
 * <br>rexec.setRemoteHost(remoteHost);
 * <br>rexec.setUsername(username);
 * <br>rexec.setLocalUsername(localUsername);
 * <br>rexec.setTerminalType(&quot;dumb&quot;);
 * <br>// connect to server
 * <br>rexec.connect();
 * <br>rexec.execute();
 * <br>OutputReader or = new OutputReader(rexec.getInputStream(), System.out, (Vector) rexec.getBsdListeners());
 * <br>InputWriter iw = new InputWriter(System.in, rexec.getOutputStream(), (Vector) rexec.getBsdListeners());
 * <br>or.start();
 * <br>iw.start();
 * <br>try {
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;or.join();
 * <br>} catch (InterruptedException ie) {
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;ie.printStackTrace();
 * <br>}
 * <br>rexec.disconnect();
 * </p>
 * </blockquote>
 */
public class Rlogin
    extends Rexec implements Serializable {

  /** Username on the local machine. */
  private String _localUsername = "";

  /** Terminal type. */
  private String _terminalType = "";

  /** Terminal speed. */
  private int _terminalSpeed = 0;
  

  /**
   * Constructs a new Rlogin object.
   */
  public Rlogin() {

    super( false );
    
    port = 513;
  }


  /**
   * Constructs a new Rlogin connection to a remote host.
   *
   * @param remoteHost remote host to connect to
   * @param username username to log into the remote host with
   * @param localUsername user's name on the local machine
   * @param terminalType type of terminal the user is using
   */
  public Rlogin( String remoteHost, String username, String localUsername
                 , String terminalType ) {

    super( false );
    
    setRemoteHost( remoteHost );
    setUsername( username );
    setLocalUsername( localUsername );
    setTerminalType( terminalType );

    port = 513;
  }


  /**
   * Connects to the remote host from a free local port between 512 and 1023.
   *
   * @exception BsdException if an error occurs during connect.
   */
  public void connect()
      throws BsdException {

    synchronized ( this ) {
      InetAddress localHost;
      int localPort;

      try {
        localHost = InetAddress.getLocalHost();
        localPort = 1023;
      } catch ( UnknownHostException e ) {
        throw new BsdException( e.toString() );
      }

      while ( localPort >= 512 ) {
        try {
          rexecSocket = new Socket( remoteHost, port, localHost, localPort );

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

      if ( localPort < 512 ) {
        throw new BsdException( "Can not initialize connection - No free local ports between 512 and 1023, or insufficient permission." );
      }
    }
  }


  public void execute()
      throws BsdException {
    
    synchronized ( this ) {
      try {
        //****** Null byte to begin the sequence of data. ******//
        output.write( 0 );
          
        output.write( getLocalUsername().getBytes() );
        output.write( 0 );
          
        output.write( getUsername().getBytes() );
        output.write( 0 );
          
        output.write( getTerminalType().getBytes() );
          
        if ( _terminalSpeed > 0 ) {
          output.write( (new StringBuffer( "/" ).append( getTerminalSpeed() ).toString().getBytes()) );
        }
          
        output.write( 0 );
          
        output.flush();
      } catch ( IOException e ) {
        throw new BsdException( e.toString() );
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


  /**
   * Sets the terminal type. If the supplied String is longer than 8 characters,
   * it will be truncated.
   *
   * @param terminalType type of terminal the user is using
   */
  public void setTerminalType( String terminalType ) {

    synchronized ( this ) {
      if ( terminalType.length() > 8 ) {
        terminalType = terminalType.substring( 0, 8 );
      }

      _terminalType = terminalType;
    }
  }


  /** Gets the terminal type. */
  public String getTerminalType() {

    return _terminalType;
  }


  /**
   * Sets the terminal speed.
   *
   * @param speed speed (in bps) on the user's terminal
   */
  public void setTerminalSpeed( int speed ) {

    if ( speed >= 0 ) {
      _terminalSpeed = speed;
    }
  }

	
	/** 
	 * Gets the terminal speed being used.
   *
   * @see #setTerminalSpeed
   */
	public int getTerminalSpeed() {

		return _terminalSpeed;
	}
}
