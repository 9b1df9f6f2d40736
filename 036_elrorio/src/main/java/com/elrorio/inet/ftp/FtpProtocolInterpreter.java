package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

final class FtpProtocolInterpreter implements ClientProtocolInterpreter {
    private FtpBaseImplementation implementation;

    public FtpProtocolInterpreter(FtpBaseImplementation implementation) {
        Assert.notNull(implementation);
        this.implementation = implementation;
    }

    public FtpBaseImplementation getImplementation() {
        return implementation;
    }

    public void sendCommand(String command) throws FtpException {
        implementation.sendCommand(command);
    }

    public String receiveReply() throws FtpException {
        implementation.readResponse();
        return implementation.getResponse();
    }

}
