package com.elrorio.inet.bsd;

import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Allows for remote execution of commands, without requiring (remote) terminal/tty emulation.
 */
public class Rexec implements Serializable {

  /** Listeners for BSD-specific events. */
  protected transient Vector bsdListeners = new Vector();

  /** Port to connect on. */
  protected int port = 512;

  /** Timeout. */
  protected int timeout;

  /** Boolean saying whether or not we want an error stream. */
  protected boolean hasErrorStream = false;

  /** The stream which data is sent from the remote side on. */
  protected transient InputStream input;
  
  /** The stream which data is sent to the remote side on. */
  protected transient OutputStream output;

  /**
   * The stream which error data is sent from the remote side on.  If an error stream
   * is enabled, it is set up at execute() time, and as a result, this becomes non-null.
   * Otherwise it remains null.
   */
  protected transient InputStream error;
  
  /** The socket used for reading input from the remote host. */
  protected transient Socket rexecSocket;
  
  /** The socket used for reading error data from the remote host. */
  protected transient Socket errSocket;

  /** Remote host we're connecting to. */
  protected String remoteHost = "";
  
  /** Username to use when executing a remote command. */
  private String _username = "";
  
  /** Password to use when executing a remote command. */
  private String _password = "";
  
  /** Command to execute. */
  private String _command = "";


  public Rexec( boolean errorEnabled ) {

    this.hasErrorStream = errorEnabled;
  }


  /**
   * Constructs a Rexec connection to a remote machine.
   *
   * @param remoteHost remote host to connect to
   * @param username username to execute command as
   * @param password password to log in with
   * @param cmd UNIX command to execute
   * @param errorEnabled true if an error stream should be set up; false if not.
   */
  public Rexec( String remoteHost, String username
                      , String password, String cmd, boolean errorEnabled ) {

    this( errorEnabled );
    
    setRemoteHost( remoteHost );
    setUsername( username );
    setPassword( password );
    setCommand( cmd );
  }


  /**
   * Used internally to set up a separate stream for the error data
   * from the remote side.
   */
  private InputStream initErrorStream()
      throws IOException {

    ServerSocket err;

    err = new ServerSocket( 0 );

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
   * Gets the InputStream the remote side sends data back on.
   */
  public InputStream getInputStream() {
  
    return input;
  }
  
  
  /** Gets the OutputStream the remote side sends data to. */
  public OutputStream getOutputStream() {
    
    return output;
  }
  
  
  /**
   * Gets the error stream.  If errorEnabled was false in the constructor for this
   * object, null will always be returned.  Otherwise, execute() must be called before
   * this can be called.
   */
  public InputStream getErrorStream() {
  
    return error;
  }
  
  
  /**
   * Sends the username, password, and command.
   * If errorEnabled is true, also sets up an error stream to the remote side.
   *
   * @exception BsdException if an error occurs during command execution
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
      
        output.write( _username.getBytes() );
        output.write( 0 );
      
        output.write( _password.getBytes() );
        output.write( 0 );
        
        output.write( _command.getBytes() );
        output.write( 0 );
        
        output.flush();
      } catch ( IOException e ) {
        throw new BsdException( e.toString() );
      }
    }
  }
  
  
  /**
   * Creates the connection to a BSD server.
   *
   * @exception BsdException if an error occurs during connect
   */
  public void connect()
      throws BsdException {
    
    synchronized ( this ) {
      try {
        rexecSocket = TimedSocket.getSocket( remoteHost, port, timeout );

        input = rexecSocket.getInputStream();
        output = rexecSocket.getOutputStream();

        fireBsdConnected( getRemoteHost() );
      } catch ( UnknownHostException e ) {
        throw new BsdException( e.toString() );
      } catch ( IOException e ) {
        throw new BsdException( e.toString() );
      }
    }
  }


  /**
   * Closes the connection with the remote server, and closes any streams.
   *
   * @exception BsdException if an error occurs during disconnect.
   */
  public void disconnect()
      throws BsdException {

    synchronized ( this ) {
      try {
        if ( error != null ) {
          error.close();
          errSocket.close();
        }
        
        output.close();
        input.close();
        rexecSocket.close();
        
        error = null;
        
        fireBsdDisconnected( getRemoteHost() );
      } catch ( IOException e ) {
        throw new BsdException( e.toString() );
      }
    }
  }


  /**
   * Adds a BsdListener to the connection
   *
   * @param listener the BsdListener. Must not be null
   */
  public synchronized void addBsdListener( BsdListener listener ) {

    bsdListeners.addElement( listener );
  }


  /**
   * Removes a BsdListener from the connection
   *
   * @param listener the BsdListener. Must not be null
   */
  public synchronized void removeBsdListener( BsdListener listener ) {

    bsdListeners.removeElement( listener );
  }


  /**
   * Gets this connection's BsdListeners.
   *
   * @return a Vector of BsdListeners. May be empty.
   */
  public synchronized Vector getBsdListeners() {

    return bsdListeners;
  }


  /**
   * Notifies listeners when this Rexec has been disconnected
   * with the remote server.
   */
  protected void fireBsdDisconnected( String hostname ) {

    Vector thisList;
    BsdDisconnectedEvent thisEvent;
    int elem;

    synchronized ( this ) {
      thisList = (Vector) bsdListeners.clone();
    }


    thisEvent = new BsdDisconnectedEvent( this, hostname );

    for ( elem = 0; elem < thisList.size(); elem++ ) {
      ( (BsdListener) thisList.elementAt( elem ) ).disconnected( thisEvent );
    }
  }


  /**
   * Notifies listeners when this Rexec has been connected
   * with the remote server.
   */
  protected void fireBsdConnected( String hostname ) {

    Vector thisList;
    BsdConnectedEvent thisEvent;
    int elem;

    synchronized ( this ) {
      thisList = (Vector) bsdListeners.clone();
    }


    thisEvent = new BsdConnectedEvent( this, hostname );

    for ( elem = 0; elem < thisList.size(); elem++ ) {
      ( (BsdListener) thisList.elementAt( elem ) ).connected( thisEvent );
    }
  }


  /**
   * Sets the remote host to connect to.
   *
   * @param host the remote host to connect to
   */
  public void setRemoteHost( String host ) {

    remoteHost = host;
  }


  /** Gets the remote host which will be connected to. */
  public String getRemoteHost() {

    return remoteHost;
  }


  /**
   * Sets the timeout to use during connection attempts.
   *
   * @param timeout time, in milliseconds, to wait
   */
  public void setTimeout( int timeout ) {

    this.timeout = timeout;
  }


  /** Gets the timeout used during connection attempts. */
  public int getTimeout() {

    return timeout;
  }

    /** Sets the port to connect to. */
  public void setPort( int port )
      throws BsdException {

    if ( ( port >= 1 ) && ( port <= 65535 ) ) {
      this.port = port;
    } else {
      throw new BsdException( "Invalid port" );
    }
  }
  

  /** Gets the port being used. */
  public int getPort() {

    return port;
  }


  /** Sets the username to use with the remote server. */
  public void setUsername( String user ) {

    _username = user;
  }


  /** Gets the username used with the remote server. */
  public String getUsername() {

    return _username;
  }


  public void setPassword( String password ) {

    _password = password;
  }
  

  /** Gets the password used with the remote server. */
  public String getPassword() {

    return _password;
  }


  /**
   * Sets the command to execute.
   *
   * @param command UNIX command to execute
   */
  public void setCommand( String command ) {


    synchronized ( this ) {
      _command = command;
    }
  }


  /** Gets the command (as sent to the remote server). */
  public String getCommand() {

    return _command;
  }


  /**
   * Determines whether or not an error stream will be used to obtain
   * error data from the remote side during remote execution.
   *
   * @return true if it will, false if it will not.
   */
  public boolean hasErrorStream() {

    return hasErrorStream;
  }


  /** Restores the transient listener list after deserialization. */
  private void readObject( ObjectInputStream in )
      throws IOException, ClassNotFoundException {

    in.defaultReadObject();
    bsdListeners = new Vector();
  }
}
