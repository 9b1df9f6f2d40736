package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.EventPublishFailedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.JmsUtils;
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
import javax.jms.Session;

public class JmsRemoteTriggerService extends AbstractService<EventContext> implements RemoteTriggerService, Runnable {

    private static final Time POLL_TIMEOUT = Time.millis(500L);
    private static final Time RECONNECT_INTERVAL = Time.seconds(3L);

    private final ConnectionFactory connectionFactory;
    private final String queueName;
    private final BlockingDeque<Object> events;
    private final Logger logger;
    private final AtomicInteger maxQueueSize;

    private boolean errorEventRaised;

    private static final String[] lookupStrings;

    // Decodes the XOR-masked lookup strings.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 43;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (18 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        lookupStrings = strings;
    }

    public JmsRemoteTriggerService(ConnectionFactory connectionFactory, String queueName, int maxQueueSize) {
        Parameters.assertNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Parameters.assertNotNull(queueName);
        this.queueName = queueName;
        this.events = new LinkedBlockingDeque<Object>();
        this.maxQueueSize = new AtomicInteger(Math.max(1, maxQueueSize));
        this.logger = Logger.getLogger(lookupStrings[0]);
    }

    @Override
    public void test() throws Exception {
        Connection connection = null;
        try {
            connection = connectionFactory.createConnection();
            connection.start();
        } finally {
            JmsUtils.close(connection);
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
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    private void processNextEvent() throws Exception {

        Object event = null;
        try {
            event = events.poll(POLL_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
            if (!isStarted()) {
                return;
            }
            if (event != null) {
                send(event);
                errorEventRaised = false;
            }
        } catch (InterruptedException e) {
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
        MessageProducer messageProducer = null;
        try {
            connection = connectionFactory.createConnection();
            ((Connection) connection).start();
            session = ((Connection) connection).createSession(false, Session.AUTO_ACKNOWLEDGE);
            messageProducer = session.createProducer(session.createQueue(queueName));
            messageProducer.send(session.createObjectMessage((Serializable) event));
        } finally {
            JmsUtils.close(messageProducer, session, connection);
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
        int maxEventsSize = maxQueueSize.get();
        while (events.size() > maxEventsSize) {
            events.poll();
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, lookupStrings[1], e);
        }
    }

}
