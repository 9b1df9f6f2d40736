package com.elrorio;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

/**
 * Represents a server listener that accepts {@link Socket}s on a background task and hands them over as {@link SslEndpoint}s.
 *
 */
public class ServerListener extends AbstractService<CompletionListener<ByteSource>> implements AddressProvider<ByteSource> {

  private final TransportAddress address;
  private final int backlog;
  private final Duration timeout;

  private final SocketOptions socketConfigurer;
  private final ExecutorService executor;

  private ServerSocket serverSocket;
  private TransportAddress boundAddress;

  public ServerListener(TransportAddress address, int backlog, Duration timeout, SocketOptions socketConfigurer, ExecutorService executor) {
    Preconditions2.checkNotNull(address);
    this.address = address;

    this.backlog = backlog;
    this.timeout = timeout;

    Preconditions2.checkNotNull(socketConfigurer);
    this.socketConfigurer = socketConfigurer;

    Preconditions2.checkNotNull(executor);
    this.executor = executor;
  }

  @Override
  public TransportAddress getAddress() {
    return boundAddress;
  }

  @Override
  public String toString() {
    return labels[3] + address +
      labels[2] + backlog +
      labels[0] + timeout +
      labels[6] + socketConfigurer +
      labels[4] + executor +
      labels[1] + serverSocket +
      labels[5] + boundAddress + '}';
  }

  @Override
  protected void actualStart() throws Exception {
    bind();
    boundAddress = new TransportAddress(serverSocket.getInetAddress(), serverSocket.getLocalPort());
    executor.submit(new TaskRunner(this));
  }

  @Override
  protected void actualStop() {
    StreamUtils.closeQuietly(serverSocket);
  }

  protected void bind() throws Exception {
    serverSocket = new ServerSocket(address.getPort(), backlog, address.inetAddress());
    serverSocket.setReuseAddress(true);
  }

  protected void acceptLoop() {
    try {
      while (isOpen()) {
        dispatch(serverSocket.accept());
      }
    } catch (Exception e) {
      fail(e);
    }
  }

  protected void dispatch(Socket socket) {
    executor.submit(new ConnectionTask(this, socket));
  }

  protected void handle(Socket socket) {
    try {
      configure(socket);
      SslEndpoint endpoint = new SslEndpoint(socket);

      value.onSuccess(this, endpoint);
    } catch (Exception e) {
      StreamUtils.closeQuietly(socket);
      value.onFailure(this, e);
    }
  }

  protected void configure(Socket socket) throws Exception {
    if (timeout != null) {
      socket.setSoTimeout((int) timeout.toMillis());
    }
    socketConfigurer.applyTo(socket);
  }

  protected void fail(Exception e) {
    if (isOpen()) {
      value.onFailure(this, e);
      open();
    }
  }

  private static final String[] labels = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))};

  private static char[] toChars(String value) {
    char chars[] = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\005';
    }
    return chars;
  }

  private static String decode(char chars[]) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? '!' : i % 5 == 1 ? '\037' : i % 5 == 2 ? '\035' : i % 5 == 3 ? '[' : '\005';
    }
    return new String(chars).intern();
  }
}
