/*
 * Pairs creating an FtpClient with the setup commands that establishTunnel runs on it. The
 * implementations differ in their connect call and follow-up commands.
 */
package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public interface TunnelStrategy {
    void establishTunnel(FtpClient client, String firstSendUsername, String listLine, String sitePwdCmd) throws InetCheckedException;

    FtpClient createConnection(ClientSettings clientSettings, ProxyConfig proxyConfig, SSLContext sslContext, String[] ciphers, Logger logger) throws InetCheckedException;
}
