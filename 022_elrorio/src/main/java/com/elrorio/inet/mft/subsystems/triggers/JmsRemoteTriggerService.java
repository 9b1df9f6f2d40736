package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.EventPublishFailedEvent;
import com.elrorio.util.CloseUtil;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.io.Serializable;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

public class JmsRemoteTriggerService extends AbstractService<EventBus> implements RemoteTriggerService, Runnable {

  private static final Time POLL_TIMEOUT = Time.millis(500L);
  private static final Time RECONNECT_INTERVAL = Time.seconds(3L);

  private final ConnectionFactory connectionFactory;
  private final String queueName;
  private final BlockingDeque<Object> events;
  private final Logger logger;
  private final AtomicInteger maxQueueSize;
  private boolean errorEventRaised;
  private static final String[] STRINGS;

  static {
    String[] strings = new String[2];
    int count = 0;
    String packed = "";
    int length = packed.length();
    int chunkLength = '\'';
    int index = -1;
    while (true) {
      index++;
      strings[count++] = decode(packed.substring(index, index + chunkLength));
      index += chunkLength;
      if (index >= length) {
        break;
      }
      chunkLength = packed.charAt(index);
    }
    STRINGS = strings;
  }

  public JmsRemoteTriggerService(ConnectionFactory connectionFactory, String queueName, int maxQueueSize) {
    Parameters.assertNotNull(connectionFactory);
    this.connectionFactory = connectionFactory;
    Parameters.assertNotNull(queueName);
    this.queueName = queueName;
    this.events = new LinkedBlockingDeque<>();
    this.maxQueueSize = new AtomicInteger(Math.max(1, maxQueueSize));
    this.logger = Logger.getLogger(STRINGS[0]);
  }

  @Override
  public void test() throws Exception {
    Connection connection = null;
    try {
      connection = connectionFactory.createConnection();
      connection.start();
    } finally {
      CloseUtil.closeQuietly(connection);
    }
  }

  @Override
  public void post(Object event) {
    events.offer(event);
  }

  @Override
  public void run() {
    while (isStarted()) {
      try {
        adjustQueueSize();
        processNextEvent();
      } catch (Exception e) {
        RECONNECT_INTERVAL.sleepSafe();
      }
    }
  }

  @Override
  protected void actualStart() throws Exception {
    errorEventRaised = false;
    startEventProcessing();
  }

  @Override
  protected void actualStop() {
    events.clear();
  }

  @Override
  protected void actualDispose() {
    events.clear();
  }

  private void startEventProcessing() {
    final Thread eventProcessingThread = new Thread(this);
    eventProcessingThread.setDaemon(true);
    eventProcessingThread.start();
  }

  private void processNextEvent() throws Exception {
    Object event = null;
    try {
      event = events.poll(POLL_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
      if (isStarted() && event != null) {
        send(event);
        errorEventRaised = false;
      }
    } catch (InterruptedException e) {
      // ignore
    } catch (JMSException e) {
      processError(e);
      events.offerFirst(event);
      throw e;
    } catch (Exception e) {
      processError(e);
    }
  }

  private void send(Object event) throws JMSException {
    Connection connection = null;
    Session session = null;
    MessageProducer producer = null;
    try {
      connection = connectionFactory.createConnection();
      connection.start();
      session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      final Queue queue = session.createQueue(queueName);
      producer = session.createProducer(queue);
      producer.send(session.createObjectMessage((Serializable) event));
    } finally {
      CloseUtil.closeQuietly(producer, session, connection);
    }
  }

  private void processError(Exception e) {
    logError(e);
    if (!errorEventRaised) {
      config.dispatch(new EventPublishFailedEvent(config.getName()));
      errorEventRaised = true;
    }
  }

  private void adjustQueueSize() {
    int max = maxQueueSize.get();
    while (events.size() > max) {
      events.poll();
    }
  }

  private void logError(Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, STRINGS[1], e);
    }
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 46;
          break;
        case 4:
          key = 82;
          break;
        case 5:
          key = 62;
          break;
        default:
          key = 43;
          break;
      }
      chars[i] = (char) (chars[i] ^ (12 ^ key));
    }
    return new String(chars).intern();
  }

}
