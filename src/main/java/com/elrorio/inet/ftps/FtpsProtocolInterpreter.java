package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.ClientProtocolInterpreter;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Preconditions;

/**
 * Protocol Interpreter class written for FTPS communication.
 *
 * @see com.elrorio.inet.ftp.ClientProtocolInterpreter
 * @see com.elrorio.inet.ftps.Ftps
 */
final class FtpsProtocolInterpreter implements ClientProtocolInterpreter {
    private FtpsClient client;

    /**
     * Creates new instance of FtpsProtocolInterpreter class.
     *
     * @param client client for which this protocol interpreter is used by.
     */
    FtpsProtocolInterpreter(FtpsClient client) {
        Preconditions.checkNotNull(client);
        this.client = client;
    }

    /**
     * Forwards call to the FtpsClient for sending command.
     *
     * @param cmd command which should be sent to server
     * @throws FtpException
     */
    @Override
    public void sendCommand(String cmd) throws FtpException {
        this.client.sendCommand(cmd);
    }

    /**
     * Forwards call to the FtpsClient for receiving reply from server.
     *
     * @throws FtpException
     */
    @Override
    public String receiveReply() throws FtpException {
        return this.client.readResponse().toString();
    }
}
