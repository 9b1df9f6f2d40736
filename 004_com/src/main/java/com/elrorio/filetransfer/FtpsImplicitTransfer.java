package com.elrorio.filetransfer;

import com.elrorio.inet.FtpClient;

import java.io.File;
import java.util.Collections;
import java.util.Set;

public class FtpsImplicitTransfer extends FtpsTransfer {

    public FtpsImplicitTransfer(String host, int port, String userName, String password, File localDirectory, Set<FileTransferListener> listeners) {
        super(host, port, userName, password, localDirectory, listeners);
        client.setTransferMode(FtpClient.TRANSFER_MODE_BINARY);
    }

    public FtpsImplicitTransfer(String host, String userName, String password, File localDirectory) {
        this(host, 990, userName, password, localDirectory, Collections.<FileTransferListener>emptySet());
    }

    public FtpsImplicitTransfer(String host, String userName, String password, int port) {
        this(host, port, userName, password, new File("."), Collections.<FileTransferListener>emptySet());
    }

    public FtpsImplicitTransfer(String host, String userName, String password) {
        this(host, userName, password, 990);
    }

    public FtpsImplicitTransfer(String host, String userName, String password, Integer port) {
        this(host, userName, password, port.intValue());
    }

    public FtpsImplicitTransfer() {
        this("", "", "");
    }

    @Override
    public FileTransfer copy() {
        FtpsImplicitTransfer result = new FtpsImplicitTransfer(client.getRemoteDirectory(), client.getPort(), client.getSessionLabel2(), client.getSessionBase(), client.getLocalDirectory(), listeners);
        result.setLogStream(getLogStream());
        result.setSecure(isSecure());
        return result;
    }
}
