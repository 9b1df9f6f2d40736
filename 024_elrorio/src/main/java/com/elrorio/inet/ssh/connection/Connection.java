package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgRequestSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.SshLogger;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.util.Queue;
import com.elrorio.inet.ssh.util.Sequence;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Connection {

  public static final String NAME = decode(toChars(""));

  protected final Transport transport;
  protected Connection$Dispatcher dispatcher;
  protected final Map channels;
  protected final Sequence channelSequence;
  protected final Queue queue;
  // held by a request from send until its reply is taken
  private final Object requestLock = new Object();
  protected final Map globalHandlers;
  protected final Map channelHandlers;
  protected volatile boolean closed;
  protected final SshLogger logger;

  private Connection$ConnectionClosedListener closeListener = null;

  protected Connection(Transport transport, ConnectionConfiguration configuration) {
    Assert.notNull(transport);
    this.transport = transport;
    this.channels = new HashMap();
    this.channelSequence = new Sequence();
    this.queue = new Queue();
    this.globalHandlers = new HashMap();
    this.channelHandlers = new HashMap();
    this.logger = configuration.createLogger();
    setupMessages();
  }

  protected void setupMessages() {
    transport.registerMessage(97, SshMsgChannelClose.class);
    transport.registerMessage(94, SshMsgChannelData.class);
    transport.registerMessage(96, SshMsgChannelEof.class);
    transport.registerMessage(95, SshMsgChannelExtendedData.class);
    transport.registerMessage(100, SshMsgChannelFailure.class);
    transport.registerMessage(90, SshMsgChannelOpen.class);
    transport.registerMessage(91, SshMsgChannelOpenConfirmation.class);
    transport.registerMessage(92, SshMsgChannelOpenFailure.class);
    transport.registerMessage(98, SshMsgChannelRequest.class);
    transport.registerMessage(99, SshMsgChannelSuccess.class);
    transport.registerMessage(93, SshMsgChannelWindowAdjust.class);
    transport.registerMessage(80, SshMsgGlobalRequest.class);
    transport.registerMessage(82, SshMsgRequestFailure.class);
    transport.registerMessage(81, SshMsgRequestSuccess.class);
  }

  protected void start() {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        Connection.this.run();
      }
    });

    thread.setDaemon(true);
    thread.start();
  }

  public void setConnectionClosedListener(Connection$ConnectionClosedListener listener) {
    closeListener = listener;
  }

  protected void run() {
    try {
      Message message = receiveMessage();

      while (message != null && !isClosed()) {
        dispatcher.dispatch(message);
        message = receiveMessage();
      }
    } catch (Exception e) {
      if (!isClosed()) {
        logger.error(lookupStrings[0], e);
        close();
      }
    }
  }

  public void close() {
    if (isClosed()) {
      return;
    }

    closed = true;

    closeChannels();

    transport.close();
    queue.close();

    try {
      closeListener.onConnectionClosed(this);
    } catch (Exception e) {
      // a missing or failing listener is ignored
    }
  }

  public synchronized void sendMessage(Message message) throws IOException {
    transport.sendMessage(message);
  }

  protected Message receiveMessage() throws IOException {
    return transport.receiveMessage();
  }

  public long getNextChannelId() {
    return channelSequence.nextValue();
  }

  public SshMsgChannelOpenConfirmation requestChannel(SshMsgChannelOpen open) throws IOException {
    Message response = sendAndReceive(open);
    assertIsNotFailure(response);
    assertIsOpenConfirmation(response);
    return (SshMsgChannelOpenConfirmation)response;
  }

  private Message sendAndReceive(Message message) throws IOException {
    synchronized (requestLock) {
      sendMessage(message);
      return (Message)queue.get();
    }
  }

  protected void assertIsNotFailure(Message message) throws ConnectionException {
    if (message instanceof SshMsgChannelOpenFailure) {
      throw new OpenFailureException((SshMsgChannelOpenFailure)message);
    }
  }

  protected void assertIsOpenConfirmation(Message message) throws ConnectionException {
    if (!(message instanceof SshMsgChannelOpenConfirmation)) {
      throw new ConnectionException(lookupStrings[2] + message);
    }
  }

  public SshMsgRequestSuccess globalRequest(String request,
                                            boolean wait,
                                            byte[] data) throws IOException {
    SshMsgRequestSuccess success = null;

    if (!wait) {
      sendMessage(new SshMsgGlobalRequest(request, wait, data));
      return null;
    }
    Message message = sendAndReceive(new SshMsgGlobalRequest(request, wait, data));

    assertIsRequestSuccess(message);
    success = (SshMsgRequestSuccess)message;

    return success;
  }

  protected void assertIsRequestSuccess(Message message) throws ConnectionException {
    if (!(message instanceof SshMsgRequestSuccess)) {
      throw new ConnectionException(lookupStrings[1] + message);
    }
  }

  public boolean isClosed() {
    return closed;
  }

  private void closeChannels() {
    // iterate over a copy so channels may unregister themselves while closing
    for (Iterator i = new ArrayList(channels.values()).iterator(); i.hasNext();) {
      Channel next = (Channel)i.next();

      if (next != null) {
        next.close();
      }
    }

    channels.clear();
  }

  public void addChannel(Channel channel) {
    channels.put(new Long(channel.getLocalNo()), channel);
  }

  public void removeChannel(Channel channel) {
    channels.remove(new Long(channel.getLocalNo()));
  }

  public void addGlobalHandler(String requestName, GlobalRequestHandler handler) {
    Assert.notNull(requestName);
    Assert.notNull(handler);

    globalHandlers.put(requestName, handler);
  }

  public void removeGlobalHandler(String requestName) {
    Assert.notNull(requestName);
    globalHandlers.remove(requestName);
  }

  public boolean containsGlobalHandler(String requestName) {
    Assert.notNull(requestName);
    return globalHandlers.containsKey(requestName);
  }

  public void addChannelHandler(String requestType, ChannelRequestHandler handler) {
    Assert.notNull(requestType);
    Assert.notNull(handler);
    channelHandlers.put(requestType, handler);
  }

  public void removeChannelHandler(String requestType) {
    Assert.notNull(requestType);
    channelHandlers.remove(requestType);
  }

  public boolean containsChannelHandler(String requestType) {
    Assert.notNull(requestType);
    return channelHandlers.containsKey(requestType);
  }

  protected void enqueueMessage(Message message) {
    queue.put(message);
  }

  protected void handleGlobalRequest(SshMsgGlobalRequest request) {
    GlobalRequestHandler handler = (GlobalRequestHandler)globalHandlers.get(request.getName());
    try {
      Message returnMessage = null;

      if (handler != null) {
        returnMessage = handler.handle(request, this);
      } else {
        returnMessage = new SshMsgRequestFailure();
      }

      if (request.wantReply()) {
        sendMessage(returnMessage);
      }
    } catch (IOException e) {
      logger.error(e);
      close();
    }
  }

  protected void handleChannelRequest(SshMsgChannelOpen open) {
    ChannelRequestHandler handler = (ChannelRequestHandler)channelHandlers.get(open.getChannelType());

    try {
      Message returnMessage = null;

      if (handler != null) {
        returnMessage = handler.handle(open, this);
      } else {
        returnMessage = new SshMsgChannelOpenFailure(open.getSenderChannel(), 3L, "", "");
      }

      sendMessage(returnMessage);
    } catch (IOException e) {
      logger.error(e);
      close();
    }
  }

  public Transport getTransport() {
    return transport;
  }

  private static String decode(char[] chars) {
    int length = chars.length;

    for (int i = 0; i < length; i++) {
      int key;

      switch (i % 5) {
        case 0:
          key = 66;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 47;
          break;
      }

      chars[i] ^= key;
    }

    return new String(chars).intern();
  }

  private static char[] toChars(String encoded) {
    char[] chars = encoded.toCharArray();

    if (chars.length < 2) {
      // single-character strings carry an extra mask
      chars[0] ^= 0x2f;
    }

    return chars;
  }

  private static final String[] lookupStrings = {
      decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))
  };
}
