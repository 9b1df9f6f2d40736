package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public interface ConnectionFactory2 {

    void authenticate(FtpClient2 client, String user, String password, String arg) throws NetworkException;

    FtpClient2 createSession(FtpClient3 client, SocketConfig profiles, SSLContext certPolicy, String[] cipherSuites, Logger logger) throws NetworkException;

}
