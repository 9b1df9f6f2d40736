/*
 * Plain-connection tunnel strategy: createConnection opens the client through FtpClient.connect,
 * and establishTunnel runs the shared setup commands that subclasses reuse through super.
 */
package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

class DefaultTunnelStrategy implements TunnelStrategy {
    @Override
    public void establishTunnel(FtpClient client, String firstSendUsername, String listLine, String sitePwdCmd) throws InetCheckedException {
        int code = client.changeWorkingDir(firstSendUsername).getCode();
        // The listing is sent only when the directory change replies above 300, so a reply of 250
        // skips it and 550 sends it.
        if (code > 300)
            client.sendListing(listLine);
        if (sitePwdCmd != null)
            client.sendDelete(sitePwdCmd);
    }

    @Override
    public FtpClient createConnection(ClientSettings clientSettings, ProxyConfig proxyConfig,
                                SSLContext ssl, String[] ciphers, Logger logger) throws InetCheckedException {
        return FtpClient.connect(clientSettings, proxyConfig, ssl, ciphers, logger);
    }
}
