package com.elrorio.inet;

import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

class ServerSocketWrapper implements SocketConnector2 {
  private ServerSocket serverSocket;
  final FtpClient2 owner;

  private ServerSocketWrapper(FtpClient2 owner, CyclicCounter counter, boolean secure, SSLContext ctx)
      throws NetworkException {
    this.owner = owner;
    try {
      if (secure == false) {
        serverSocket = ServerSockets.bind(counter);
        if(FtpClient3.invocationCount != 0) {
          serverSocket = ServerSockets.bindWithFactory(ctx.getServerSocketFactory(), counter);
          ((SSLServerSocket) serverSocket).setUseClientMode(true);
        }

      }
      else {
        serverSocket = ServerSockets.bindWithFactory(ctx.getServerSocketFactory(), counter);
        ((SSLServerSocket) serverSocket).setUseClientMode(true);
      }
      applyTimeout();
    }
    catch (Exception e) {
      throw new NetworkException(e.getMessage(), e);
    }
  }

  private void applyTimeout() throws NetworkException {
    try {
      serverSocket.setSoTimeout(owner.settings.getTimeout());
    }
    catch (Exception e) {
      throw new NetworkException(e.getMessage(), e);
    }
  }

  @Override
  public Socket connect(String cmd) throws NetworkException {
    owner.sendCommand(cmd);
    try {
      Socket socket = serverSocket.accept();
      socket.setTcpNoDelay(owner.params.isTcpNoDelay());
      if (socket instanceof SSLSocket) {
        SSLSocket ssl = (SSLSocket) socket;
        owner.prepareSSLSocket(ssl);
        ssl.startHandshake();
      }
      return socket;
    }
    catch (Exception e) {
      throw new NetworkException(e.getMessage(), e);
    }
    finally {
      owner.readReply();
    }
  }

  public int getLocalPort() {
    return serverSocket.getLocalPort();
  }

  @Override
  public void disconnect() {
    try {
      serverSocket.close();
    }
    catch (Exception e) {
    }
  }

  ServerSocketWrapper(FtpClient2 ftpClient, CyclicCounter cyclicCounter, boolean secure, SSLContext ctx, ConnectionOptions o)
      throws NetworkException {
    this(ftpClient, cyclicCounter, secure, ctx);
  }
}
