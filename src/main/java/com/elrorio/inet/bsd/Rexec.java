package com.elrorio.inet.bsd;

import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialValidator;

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
 *  A client for the REXEC protocol.  Runs a command on a remote
 *  host via the REXEC protocol.
 *
 *  <P>Example usage:
 *  <P><B><code>
 *  Rexec rexecClient = new Rexec (false);<br>
 *  rexecClient.setRemoteHost ("host");<br>
 *  rexecClient.setUsername ("username");<br>
 *  rexecClient.setPassword ("password");<br>
 *  rexecClient.setCommand ("command");<br>
 *<br>
 *  // Get a socket connection to the server<br>
 *  rexecClient.connect ();<br>
 *<br>
 *  // Send the logon sequence and command to the server<br>
 *  rexecClient.execute ();<br>
 *<br>
 *  // Get the input and output streams from the socket<br>
 *  InputStream  in  = rexecClient.getInputStream ();<br>
 *  OutputStream out = rexecClient.getOutputStream ();<br>
 *<br>
 *  // <<read from and write to the streams>><br>
 *<br>
 *  rexecClient.disconnect ();<br>
 *  </code></B>
 *
**/

public class Rexec implements Serializable {

    // Contains a vector of BsdListeners
    protected transient Vector       bsdListeners  = new Vector ();
    // The default port for REXEC is port 512
    protected           int          port          = 512;
    // The timeout used when opening the connection socket
    protected           int          timeout;
    // Determines whether to create an error stream
    protected           boolean      hasErrorStream = false;
    // The input stream for receiving network input
    protected transient InputStream  input;
    // The output stream for sending commands
    protected transient OutputStream output;
    // The input stream for receiving errors (null if no error stream is used)
    protected transient InputStream  error;
    // The socket for communicating using the REXEC protocol
    protected transient Socket       rexecSocket;
    // The socket for communicating error messages
    protected transient Socket       errSocket;
    // The address of the remote host to connect to
    protected           String       remoteHost    = "";
    // The user name for connecting to the server
    private             String       username      = "";
    // The password for connecting to the server
    private             String       password      = "";
    // The command to send to the remote host
    private             String       command       = "";

    /**
     *  Creates a REXEC client, optionally using a separate error stream.
     *  Throws a RuntimeException if validation fails.
     */
    public Rexec (boolean hasError)
    {
        TrialValidator validator = new com.elrorio.util.TrialValidator();


        if (!BsdException.branchFlag) {

        if (!validator.isValid()) {
            throw new RuntimeException(validator.getLog());
		}

        this.hasErrorStream = hasError;

        }
    }

    /**
     *  Creates a REXEC client for the given host, credentials and command
     */
    public Rexec (
            String host,
            String username,
            String password,
            String command,
            boolean hasError)
    {
        this (hasError);
        setRemoteHost (host);
        setUsername (username);
        setPassword (password);
        setCommand (command);
    }

     /**
     *  Helper method to open the error port connection
     *
     *  @return An input stream for reading errors sent from the server
     */
    private InputStream
            acceptErrorStream ()
                    throws IOException
    {
        // Open a socket on any free port
        ServerSocket server = new ServerSocket (0);

        try {
            // Send back the port number of the socket
            output.write (String.valueOf (server.getLocalPort ()).getBytes ());
            // Terminate the port number with a null byte
            output.write (0);
            output.flush ();

            // Wait for a connection from the server
            errSocket = server.accept ();
        } finally {
            // Close the server socket (no further connections allowed)
            server.close ();
        }

        // Return the input stream from the newly acquired socket
        return errSocket.getInputStream ();
    }

    /**
     *  Returns the input stream for reading from the
     *  REXEC server.
     *
     *  @return Returns the InputStream for the socket communicating
     *      with the host
     */
    public InputStream
            getInputStream ()
    {
        return input;
    }

    /**
     *  Returns the output stream for writing to the
     *  REXEC server.
     *
     *  @return Returns the OutputStream for the socket communicating
     *      with the host
     */
    public OutputStream
            getOutputStream ()
    {
        return output;
    }

    /**
     *  Returns the input stream for receiving errors.
     *
     *  @return The error stream.
     */
    public InputStream
            getErrorStream ()
    {
        return error;
    }

    /**
     *  Sends the logon sequence and command to the server.
     *
     *  @throws BsdException Thrown if an exception occurs
     *      while sending the logon sequence
     */
    public void
            execute ()
                    throws BsdException
    {
        boolean flag = BsdException.branchFlag;
        synchronized ( this ) {
            try {
                if ( !flag ) {
                    if ( hasErrorStream ) {
                        // Open a socket connection on the error port
                        error = acceptErrorStream ();
                        if ( flag ) {
                            SshType.bypassEnabled = !SshType.bypassEnabled;
                            output.write (0);
                        }
                    } else {
                        // No error port: send an empty port number
                        output.write (0);
                    }
                } else {
                    output.write (0);
                }
                // Write Authentication data
                // Send the username terminated with a 0
                output.write (username.getBytes ());
                output.write (0);
                // Send the password
                output.write (password.getBytes ());
                output.write (0);
                // Send the command
                output.write (command.getBytes ());
                output.write (0);
                // Flush the output queue
                output.flush ();
            } catch (IOException e) {
                throw new BsdException (e.toString ());
            }
        }
    }

    /**
     *  Connects the host socket for the REXEC client
     *
     *  @throws BsdException Occurs if an exception
     *      occurs while attempting to connect to the
     *      remote host
     */
    public void
            connect ()
                    throws BsdException
    {
        synchronized ( this ) {
            try {
                rexecSocket = TimedSocket.getSocket (remoteHost, port, timeout);
                input = rexecSocket.getInputStream ();
                output = rexecSocket.getOutputStream ();
                // Notify listeners that the client has successfully connected
                fireBsdConnected (getRemoteHost ());
            } catch (UnknownHostException e) {
                // Wrap a BsdException around the UnknownHostException
                throw new BsdException (e.toString ());
            } catch (IOException e) {
                // Wrap a BsdException around the IOException
                throw new BsdException (e.toString ());
            }
        }
    }

    /**
     *  Terminates a connection with the REXEC server.
     *
     *  @throws BsdException Occurs if an exception
     *      occurs while closing the sockets
     */
    public void
            disconnect ()
                    throws BsdException
    {
        synchronized ( this ) {
            try {
                // If the error stream is used, also close the error stream and socket
                if ( error != null ) {
                    error.close ();
                    errSocket.close ();
                }
                output.close ();
                input.close ();
                rexecSocket.close ();
                error = null;
                // Notify listeners that the client has successfully disconnected
                fireBsdDisconnected (getRemoteHost ());
            } catch (IOException e) {
                // wrap a BsdException around the IOException
                throw new BsdException (e.toString ());
            }
        }
    }

    /**
     *  Adds a BsdListener to this class.  The listener will be
     *  notified when the client connects or disconnects.
     *  @param listener The listener to add to listen for Rexec events.
     *  @see com.elrorio.inet.bsd.BsdListener
     */
    public synchronized void
            addBsdListener (BsdListener listener)
    {
        bsdListeners.addElement (listener);
    }

    /**
     *  Removes a BsdListener from this class.  The listener will
     *  no longer be notified about Bsd client events.
     *
     *  @param listener The listener to remove from this client.
     */
    public synchronized void
            removeBsdListener (BsdListener listener)
    {
        bsdListeners.removeElement (listener);
    }

    /**
     *  Returns the vector of registered Rexec listeners.
     *
     *  @return A vector of registered Rexec listeners
     *  @see com.elrorio.inet.bsd.BsdListener
     */
    public synchronized Vector
            getBsdListeners ()
    {
        return bsdListeners;
    }

    /**
     *  Fires a BsdDisconnectedEvent event to all the listeners
     */
    protected void
            fireBsdDisconnected (String remoteHost)
    {
        Vector                   vector  = new Vector ();
        BsdDisconnectedEvent     event   = new BsdDisconnectedEvent (this,
                                                 remoteHost);
        synchronized ( this ) {
            vector = (Vector)bsdListeners.clone ();
        }
        for ( int index = 0; index < vector.size (); index++ ) {
            ( (BsdListener)vector.elementAt (index) ).disconnected (event);
        }
    }

    /**
     *  Fires a BsdConnectedEvent event to all the listeners
     */
    protected void
            fireBsdConnected (String remoteHost)
    {
        Vector                   vector  = new Vector ();
        BsdConnectedEvent     event   = new BsdConnectedEvent (this,
                                                 remoteHost);
        synchronized ( this ) {
            vector = (Vector)bsdListeners.clone ();
        }
        for ( int index = 0; index < vector.size (); index++ ) {
            ( (BsdListener)vector.elementAt (index) ).connected (event);
        }
    }

    /**
     *  Sets the hostname for the REXEC client
     *
     *  @param host The host name for the REXEC client
     */
    public void
            setRemoteHost (String host)
    {
        this.remoteHost = host;
    }

    /**
     *  Gets the hostname for the REXEC client
     *
     *  @return The host name for the REXEC client
     */
    public String
            getRemoteHost ()
    {
        return remoteHost;
    }

    /**
     *  Sets the Timeout for connection attempts (getting the inet
     *  socket).
     *
     *  @param timeout The Timeout value
     */
    public void
            setTimeout (int timeout)
    {
        this.timeout = timeout;
    }

    /**
     *  Gets the Timeout for connection attempts.
     *
     *  @return The Timeout value
     */
    public int
            getTimeout ()
    {
        return timeout;
    }

    /**
     *  Sets the port number for the Rexec client to send data over
     *
     *  @param port The port number for the Rexec client
     *  @exception BsdException Occurs if the specified port number is not in the range 1 - 65535
     */
    public void setPort(int port) throws BsdException {
        if (port >= 1 && port <= 65535) {
            this.port = port;
        } else {
            throw new BsdException(decrypt(""));
        }
    }

    /**
     *  Returns the port number for the Rexec client
     *
     *  @return The port number for the Rexec client
     */
    public int
            getPort ()
    {
        return port;
    }

    /**
     *  Sets the username for connecting to the server.
     *
     *  @param username The username on the remote host
     */
    public void
            setUsername (String username)
    {
        this.username = username;
    }

    /**
     *  Returns the username for connecting to the server.
     *
     *  @return The username on the remote host
     */
    public String
            getUsername ()
    {
        return username;
    }

    /**
     *  Sets the password for connecting to the server.
     *
     *  @param password The password on the remote host
     */
    public void
            setPassword (String password)
    {
        this.password = password;
    }

    /**
     *  Returns the password for connecting to the server.
     *
     *  @return The password on the remote host
     */
    public String
            getPassword ()
    {
        return password;
    }

    /**
     *  Sets the command to send to the server.
     *
     *  @param command
     *      The command to send to the server
     */
    public void
            setCommand (String command)
    {
        synchronized ( this ) {
            this.command = command;
        }
    }

    /**
     *  Returns the command to send to the server.
     *
     *  @return The command to send to the server
     */
    public String
            getCommand ()
    {
        return command;
    }

    /**
     *  Determines if the network error stream has also been opened
     *
     *  @return true if the error stream is opened.
     */
    public boolean
            hasErrorStream ()
    {
        return hasErrorStream;
    }

    // Restores the transient listener list after deserialization
    private void readObject (ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject ();
        bsdListeners = new Vector ();
    }

    private static String decrypt(String data) {
        char[] chars = data.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++) {
            char c = chars[j];
            switch(j%5) {
                case 0:c ^= 65; break;
                case 1:c ^= 43; break;
                case 2:c ^= 83; break;
                case 3:c ^= 104; break;
                default: c^= 17; break;
            }
            chars[j] = c;
        }
        return new String(chars);
    }
}
