package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

class SslConnectionFactory implements ConnectionFactory2 {
    private SslConnectionFactory() {
    }

    public void authenticate(FtpClient2 client, String user, String password, String directory) throws NetworkException {
        ClientResponse response = client.sendUser(user);
        if (response.getCode() > 300) {
            client.sendPassword(password);
        }

        if (directory != null) {
            client.sendChangeDir(directory);
        }

    }

    public FtpClient2 createSession(FtpClient3 owner, SocketConfig config, SSLContext context, String[] protocols, Logger logger) throws NetworkException {
        return FtpClient2.connect(owner, config, context, protocols, logger);
    }

    SslConnectionFactory(ClientHelper helper) {
        this();
    }
}
