package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

public interface ConnectorFactory {

  FtpClient3 create(FtpClient client, SocketSettings socketSettings, SSLContext sslContext, String[] cipherSuite,
      Logger logger) throws InetException;

  void connect(FtpClient3 client, String host, String user, String password) throws InetException;
}
