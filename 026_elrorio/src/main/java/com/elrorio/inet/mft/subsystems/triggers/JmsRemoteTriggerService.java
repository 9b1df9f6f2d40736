package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.EventPublishFailedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceUtils;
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
import javax.jms.Session;

public class JmsRemoteTriggerService
        extends AbstractService<EventContext>
        implements RemoteTriggerService, Runnable {

  private static final Time POLL_TIMEOUT = Time.millis(500);
  private static final Time RECONNECT_INTERVAL = Time.seconds(3);
  private static final String[] STRINGS;

  // Decodes the encoded string table.
  static {
    String[] strings = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '!';
    int position = 0;
    int[] keys = {26, 20, 12, 97, 23, 104, 73};
    while (true) {
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (96 ^ keys[index % 7]));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(position);
      position++;
    }
    STRINGS = strings;
  }

  private final ConnectionFactory connectionFactory;
  private final String queueName;
  private final BlockingDeque<Object> events;
  private final AtomicInteger maxQueueSize;
  private final Logger logger;
  private boolean errorEventRaised;

  public JmsRemoteTriggerService(ConnectionFactory connectionFactory, String queueName, int maxQueueSize) {
    Parameters.assertNotNull(connectionFactory);
    this.connectionFactory = connectionFactory;

    Parameters.assertNotNull(queueName);
    this.queueName = queueName;

    this.events = new LinkedBlockingDeque<>();
    this.maxQueueSize = new AtomicInteger(Math.max(1, maxQueueSize));
    this.logger = Logger.getLogger(STRINGS[1]);
  }

  @Override
  public void test()
          throws Exception {
    Connection connection = null;

    try {
      connection = connectionFactory.createConnection();
      connection.start();
    } finally {
      ResourceUtils.closeQuietly(connection);
    }
  }

  @Override
  public void post(Object payload) {
    events.offer(payload);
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
  protected void actualStart()
          throws Exception {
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
    Thread thread = new Thread(this);
    thread.setDaemon(true);
    thread.start();
  }

  private void processNextEvent()
          throws Exception {
    Object event = null;

    try {
      event = events.poll(POLL_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);

      if (!isStarted() || event == null) {
        return;
      }

      send(event);
      errorEventRaised = false;
    } catch (InterruptedException ignored) {
    } catch (JMSException e) {
      processError(e);
      events.offerFirst(event);
      throw e;
    } catch (Exception e) {
      processError(e);
    }
  }

  private void send(Object event)
          throws JMSException {

    Connection connection = null;
    Session session = null;
    MessageProducer producer = null;

    try {
      connection = connectionFactory.createConnection();
      connection.start();

      session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      producer = session.createProducer(session.createQueue(queueName));
      producer.send(session.createObjectMessage((Serializable)event));
    } finally {
      ResourceUtils.closeQuietly(producer, session, connection);
    }
  }

  private void processError(Exception e) {
    logError(e);

    if (!errorEventRaised) {
      context.post(new EventPublishFailedEvent(context.getName()));
      errorEventRaised = true;
    }
  }

  private void adjustQueueSize() {
    for (int threshold = maxQueueSize.get(); events.size() > threshold; ) {
      events.poll();
    }
  }

  private void logError(Exception e) {

    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, STRINGS[0], e);
    }
  }
}
