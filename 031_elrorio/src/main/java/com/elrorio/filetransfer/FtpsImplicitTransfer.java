package com.elrorio.filetransfer;

import com.elrorio.inet.FtpClient3;

import java.io.File;
import java.util.Collections;
import java.util.Set;

/**
 * This class has the same API as FileTransferClient, but it uses an implicit FTPS connection (FTP over SSL).
 */
public class FtpsImplicitTransfer extends FtpsTransfer {

    /**
     * Constructs a client with the given remote host, port, username, password,
     * local directory and listeners, using implicit FTPS configuration.
     *
     * @param remoteDirectory a String identifying the remote host
     * @param port            a positive integer
     * @param username        a String representing a valid username for the remote host
     * @param password        a String representing the password for username on the remote host
     * @param localDir        a File representing an absolute path on the local system where
     *                        downloaded files will be stored
     * @param listeners       a Set of FileTransferListener instances that will be notified of selected events
     */
    public FtpsImplicitTransfer(String remoteDirectory, int port, String username, String password, File localDir, Set<FileTransferListener> listeners) {
        super(remoteDirectory, port, username, password, localDir, listeners);
        client.setMode(FtpClient3.STREAM_MODE);
    }

    //----------------------------------------------------------------------
    // Constructor Overloads
    //----------------------------------------------------------------------

    /**
     * Constructs a client with the given host, username, password and local directory,
     * using port 990 and implicit FTPS configuration.
     *
     * @param remoteHost a String representing the remote host
     * @param username   a String representing a valid username for the remote host
     * @param password   a String representing creds for username
     * @param localDir   a File representing an absolute path on the local system where
     *                   downloaded files will be stored
     */
    public FtpsImplicitTransfer(String remoteHost, String username, String password, File localDir) {
        this(remoteHost, 990, username, password, localDir, Collections.<FileTransferListener>emptySet());
    }

    /**
     * Constructs a client with the given host, username, password, and port,
     * using implicit FTPS mode and the current directory as local directory.
     *
     * @param remoteHost a String representing the remote host
     * @param username   a String representing a valid username for the remote host
     * @param password   a String representing creds for username
     * @param port       an int representing port of the remote host
     */
    public FtpsImplicitTransfer(String remoteHost, String username, String password, int port) {
        this(remoteHost, port, username, password, new File("."), Collections.<FileTransferListener>emptySet());
    }

    /**
     * Constructs a client with the given host, username and password,
     * using port 990 and implicit FTPS configuration.
     *
     * @param remoteHost a String representing the remote host
     * @param username   a String representing a valid username for the remote host
     * @param password   a String representing creds for username
     */
    public FtpsImplicitTransfer(String remoteHost, String username, String password) {
        this(remoteHost, username, password, 990);
    }

    /**
     * Constructs a client with the given host, username, password and port,
     * using implicit FTPS configuration.
     *
     * @param remoteHost a String representing the remote host
     * @param username   a String representing a valid username for the remote host
     * @param password   a String representing creds for username
     * @param port       an Integer representing the port to connect on
     */
    public FtpsImplicitTransfer(String remoteHost, String username, String password, Integer port) {
        this(remoteHost, username, password, port.intValue());
    }

    /**
     * Bean style constructor for an implicit FTPS connection with empty host, username and password.
     */
    public FtpsImplicitTransfer() {
        this("", "", "");
    }

    // --- FileTransferClient Methods --------------------------------------

    @Override
    public FileTransferClient copy() {
        FtpsImplicitTransfer copy = new FtpsImplicitTransfer(client.getDirectory(), client.getPort(), client.getUserName(), client
                .getPassword(), client.getLocalDirectory(), this.listeners);
        copy.setLogStream(getLogStream());
        copy.setDebug(isSecure());
        return copy;
    }

}
