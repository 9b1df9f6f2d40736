package com.elrorio.inet.mft;

import com.elrorio.inet.Message4;
import com.elrorio.inet.mft.operation.EventPoster;
import com.elrorio.inet.mft.operation.OperationTracker;
import com.elrorio.inet.mft.subsystems.FileSystemBuilder;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.MessageConnectionServer;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.datagram.DatagramAcceptor;
import com.elrorio.util.net.socket.SocketParameters;
import com.elrorio.util.service.AbstractService;
import com.elrorio.inet.ServiceStateException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class TftpService extends AbstractService<MftServer> implements TransportService {

  private final TftpServiceDescriptor descriptor;
  private final String configName;

  private ExecutorService executor;
  private MessageConnectionServer<AsyncRawConnection, Message4> server;
  private Long startTime;
  private String failure;

  private static int flag;
  private static final String[] texts;

  // Decodes the encoded text constants.
  static {
    setFlag(45);
    String[] decoded = new String[4];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int key = 86;
    int segmentLength = 4;
    int position = -1;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 52;
            break;
          case 1:
            mask = 109;
            break;
          case 2:
            mask = 99;
            break;
          case 3:
            mask = 38;
            break;
          case 4:
            mask = 97;
            break;
          case 5:
            mask = 47;
            break;
          default:
            mask = 68;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      data = "";
      dataLength = data.length();
      segmentLength = 25;
      key = 32;
      position = -1;
    }
    texts = decoded;
  }

  public TftpService(TftpServiceDescriptor descriptor, String configName) {
    Parameters.assertNotNull(descriptor);
    this.descriptor = descriptor;
    Parameters.assertNotNull(configName);
    this.configName = configName;
  }

  @Override
  public String describeAddress() {
    return descriptor.getAddress().toString();
  }

  @Override
  public String getServiceType() {
    return texts[0];
  }

  @Override
  public TransportAddress getBoundAddress() {
    return isStarted() ? server.boundAddress() : descriptor.getAddress();
  }

  @Override
  public boolean isAllowed(String leText) {
    return false;
  }

  @Override
  public TransportServiceSummary getSummary() {
    return TransportServiceSummary.infoFor(descriptor);
  }

  @Override
  public boolean isPaused() {
    return server.paused();
  }

  @Override
  public void pause() throws ServiceStateException {
    assertStarted();
    server.pause();
  }

  @Override
  public void resume() throws ServiceStateException {
    assertStarted();
    server.resume();
  }

  @Override
  protected void actualStart() throws Exception {
    startTime = Clock.now();
    int flagValue = getFlag();
    failure = null;
    executor = Executors.newCachedThreadPool(ThreadFactories.daemon(texts[2]));
    try {
      TftpServiceConfiguration configuration = ((MftServer) owner).tftpSettings.configurationFor(configName);
      server = createServer(configuration);
      MessageConnectionHandler handler = createHandler(configuration);
      server.start(handler);
    } catch (Exception e) {
      failure = Exceptions.messageOf(e);
      executor.shutdownNow();
      throw e;
    }
    if (Parameters.getFlags() != null) {
      setFlag(flagValue + 1);
    }
  }

  @Override
  protected void actualStop() {
    server.dispose();
    executor.shutdownNow();
    failure = null;
    startTime = null;
  }

  protected MessageConnectionServer<AsyncRawConnection, Message4> createServer(
    TftpServiceConfiguration configuration) {
    AsyncConnector connector = createConnector(configuration);
    return new MessageConnectionServer<>(connector, texts[3], Logger.getLogger(texts[1]));
  }

  protected MessageConnectionHandler<AsyncRawConnection, Message4> createHandler(
    TftpServiceConfiguration configuration) throws Exception {
    ExpiryScheduler scheduler = ((MftServer) owner).schedulers.schedulerFor(configName);
    EventContext context = scheduler.eventContext();
    EventPoster poster = new EventPoster(context, texts[0]);
    LoginAuthenticator authenticator = new LoginAuthenticator(
      scheduler.eventContext(), ((MftServer) owner).userService,
      new FileSystemBuilder(owner, scheduler.eventContext(), true));
    int flagValue = getFlag();
    OperationTracker operation = new OperationTracker(
      scheduler, texts[0], ((MftServer) owner).operationStore,
      ((MftServer) owner).operationListener);
    TftpConnectionHandler handler = new TftpConnectionHandler(poster, authenticator, operation, executor,
      descriptor.getUsername(), Time.millis(configuration.getRetransmitInterval()),
      configuration.getMaxRetransmitAttempts(), configuration.isDirectoryListingGenerationEnabled(),
      configuration.isFileHashGenerationEnabled());
    if (flagValue == 0) {
      Parameters.setFlags(new int[1]);
    }
    return handler;
  }

  protected AsyncConnector<AsyncRawConnection> createConnector(TftpServiceConfiguration configuration) {
    return new DatagramAcceptor(descriptor.getAddress(), Time.seconds(1L), SocketParameters.defaultParameters(),
      executor);
  }

  public static void setFlag(int value) {
    flag = value;
  }

  public static int getFlag() {
    return flag;
  }

  public static int defaultFlag() {
    if (getFlag() == 0) {
      return 62;
    }
    return 0;
  }

}
