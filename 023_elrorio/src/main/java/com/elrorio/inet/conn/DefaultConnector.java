package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Logger;

import javax.net.ssl.SSLContext;

/**
 * Default FTP connector.
 */
class DefaultConnector implements Connector2 {

    private DefaultConnector() {
    }

    /**
     * Creates FTP Connection.
     *
     * @param connection connection.
     * @param parameters connection parameters.
     * @param context SSL context.
     * @param cipherSuites cipher suites.
     * @param logger logger
     * @return FTP connection.
     * @throws com.elrorio.inet.ftp2.FtpException if connection failed.
     */
    public FtpConnection createConnection(Connection2 connection, ConnectionParameters parameters,
                           SSLContext context, String[] cipherSuites, Logger logger)
            throws FtpException {
        FtpConnection ftp = FtpConnection.create(connection, parameters,
                context, cipherSuites, logger);

        ftp.setHostAddress( connection.getHostAddress() );

        ftp.setResumeSession(connection.getResumeSession());

        return ftp;
    }

    public void login(FtpConnection ftp, String login, String password, String account)
            throws FtpException {
        // send USER command
        FtpReply reply = ftp.sendUser(login);

		// see if we need to send a PASS
        if (reply.getCode() > 300) {
            // send PASS command
            ftp.sendPass(password);
        }

		// see if we need to send an ACCOUNT command
        if (account != null) {
            ftp.sendAccount(account);
        }
    }

    DefaultConnector(ConnectorAccess access) {
        this();
    }
}
