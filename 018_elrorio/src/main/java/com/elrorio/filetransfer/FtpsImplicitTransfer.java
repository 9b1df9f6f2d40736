package com.elrorio.filetransfer;

import com.elrorio.inet.ClientSettings;

import java.io.File;
import java.util.Collections;
import java.util.Set;

/**
 * This derivation of the {@link com.elrorio.filetransfer.FtpsTransfer} class uses
 * implicit SSL/TLS, on port 990 unless another port is given.
 *
 * @see com.elrorio.filetransfer.FtpsTransfer
 */
public class FtpsImplicitTransfer extends FtpsTransfer {

    /**
     * Constructor
     *
     * @param hostname the name of the host computer where the FTP server resides.
     * @param port  port number of the FTP server on the host computer.
     * @param username user name to send to FTP server while logging in.
     * @param password password to send to FTP server while logging in.
     * @param downloadDir the directory to download files to
     * @param listeners set of event listeners to attach to this transfer
     */
	public FtpsImplicitTransfer(String hostname,
                                int port,
                                String username,
                                String password,
                                File downloadDir,
                                Set<FileTransferListener> listeners) {
        super(hostname, port, username, password, downloadDir, listeners);
        ftpClient.setSettings(ClientSettings.IMPLICIT);
	}

    /**
     * @see FtpsImplicitTransfer#FtpsImplicitTransfer(String, int, String, String, java.io.File, java.util.Set)
     */
    public FtpsImplicitTransfer(String hostname,
                                String username,
                                String password,
                                File downloadDir) {
        this(hostname, 990, username, password, downloadDir, Collections.<FileTransferListener>emptySet());
    }

    /**
     * @see FtpsImplicitTransfer#FtpsImplicitTransfer(String, int, String, String, java.io.File, java.util.Set)
     */
    public FtpsImplicitTransfer(String hostname,
                                String username,
                                String password,
                                int port) {
        this(hostname, port, username, password, new File("."),
                Collections.<FileTransferListener>emptySet());
    }

    /**
     * @see FtpsImplicitTransfer#FtpsImplicitTransfer(String, int, String, String, java.io.File, java.util.Set)
     */
    public FtpsImplicitTransfer(String hostname,
                                String username,
                                String password) {
        this(hostname, username, password, 990);
    }

    /**
     * @see FtpsImplicitTransfer#FtpsImplicitTransfer(String, int, String, String, java.io.File, java.util.Set)
     */
    public FtpsImplicitTransfer(String hostname,
                                String username,
                                String password,
                                Integer port) {
        this(hostname, username, password, port.intValue());
    }

    /**
     * Creates a new copy of this FileTransfer.
     *
     * @return a clone of this FileTransfer
     */
    @Override
    public FileTransfer copy() {
        FtpsImplicitTransfer transfer =
                new FtpsImplicitTransfer(ftpClient.getHostname(),
                                         ftpClient.getPort(),
                                         ftpClient.getUsername(),
                                         ftpClient.getPassword(),
                                         ftpClient.getLocalDir(),
                                         listeners);
        transfer.setProtocolListener(getProtocolListener());
        transfer.setConfiguration(getConfiguration());

        return transfer;
    }

    /**
     * Constructor
     */
	public FtpsImplicitTransfer() { this("", "", ""); }

}
