package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

/**
 * <code>FtpProtocolInterpreter</code> is <code>ClientProtocolInterpreter</code> for
 * FTP transfer.
 *
 */
final class FtpProtocolInterpreter implements ClientProtocolInterpreter {

    private FtpBaseImplementation implementation;

    public FtpProtocolInterpreter(FtpBaseImplementation implementation) {
        // Null is rejected up front, so the send and receive calls below need no check.
        Assert.notNull(implementation);
        this.implementation = implementation;
    }

    public FtpBaseImplementation getImplementation() {
        return implementation;
    }

    /**
     * Send the specified command to server.<br>
     *
     * @param command
     *            Command which is required to send to the server.
     * @throws FtpException
     *             if communication error occurs
     */
    public void sendCommand(String command) throws FtpException {
        implementation.sendCommand(command);
    }

    /**
     * Reads and returns a reply from the FTP server.
     * <br>
     *
     * @return String that contains the reply from the FTP server.
     * @throws FtpException
     *             on communication errors
     */
    public String receiveReply() throws FtpException {
        // readResponse must run first; getResponse then returns the reply that call stored.
        implementation.readResponse();
        return implementation.getResponse();
    }

}
