package com.elrorio.filetransfer;

import com.elrorio.inet.ftps.Ftps;

import java.io.File;

/**
 * FTPS variant in which the connection uses TLS from the start (implicit SSL). Every constructor
 * must set the connection type after the superclass builds impl.
 */
public class FtpsImplicitTransfer extends FtpsTransfer {
    /**
     * Constructs the <code>FtpsImplicitTransfer</code> using implicit SSL
     *
     * @throws FileTransferException it the underlying transfer object is not constructed
     */
    public FtpsImplicitTransfer() throws FileTransferException {
        // The superclass no-arg constructor has already created impl by the time this line runs.
        impl.setConnectionType(Ftps.IMPLICIT_SSL);
    }

    /**
     * Constructs the <code>FtpsImplicitTransfer</code> with the given host, username and password
     *
     * @param host     host
     * @param user     username
     * @param pwd      password
     * @throws FileTransferException if an error is encountered while initialising the user and host details for connection
     */
    public FtpsImplicitTransfer(String host, String user, String pwd) throws FileTransferException {
        super(host, user, pwd);
        // Set after super() so that it replaces any connection type the superclass configured.
        impl.setConnectionType(Ftps.IMPLICIT_SSL);
    }


    /**
     * Constructs the <code>FtpsImplicitTransfer</code> with the given host, username, password and port
     *
     * @param host     host
     * @param user     username
     * @param pwd      password
     * @param port     port
     * @throws FileTransferException if an error is encountered while initialising the user and host details for connection
     */
    public FtpsImplicitTransfer(String host, String user, String pwd, int port) throws FileTransferException {
        super(host, user, pwd, port);
        impl.setConnectionType(Ftps.IMPLICIT_SSL);
    }

    /**
     * Constructs the <code>FtpsImplicitTransfer</code> with the given host, username, password and port
     *
     * @param host     host
     * @param user     username
     * @param pwd      password
     * @param port     port
     * @throws FileTransferException if an error is encountered while initialising the user and host details for connection
     */
    public FtpsImplicitTransfer(String host, String user, String pwd, Integer port) throws FileTransferException {
        // Integer overload kept separate from the int form. Both set implicit SSL the same way.
        super(host, user, pwd, port);
        impl.setConnectionType(Ftps.IMPLICIT_SSL);
    }

    /**
     * Constructs the <code>FtpsImplicitTransfer</code> with the given host, username, password and local directory
     *
     * @param host     host
     * @param user     username
     * @param pwd      password
     * @param localDir directory to use in local filesystem
     * @throws FileTransferException if an error is encountered while initialising the user and host details for connection
     */
    public FtpsImplicitTransfer(String host, String user, String pwd, File localDir) throws FileTransferException {
        super(host, user, pwd, localDir);
        // Same override as the other constructors, so every construction path ends up with
        // implicit SSL.
        impl.setConnectionType(Ftps.IMPLICIT_SSL);
    }

    // No copy is made for this transfer type
    public FileTransfer copy() {
        // Callers always get null and must handle it rather than expect a duplicate transfer.
        return null;
    }
}
