package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.EventPublishFailedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceCloser;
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
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;

public class JmsRemoteTriggerService extends AbstractService<EventContext> implements RemoteTriggerService, Runnable {

    private static final String[] STRINGS;

    static {
        // Decodes the masked string table; each chunk is preceded by its length
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = 33;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 43; break;
                    case 1: mask = 83; break;
                    case 2: mask = 9; break;
                    case 3: mask = 118; break;
                    case 4: mask = 39; break;
                    case 5: mask = 115; break;
                    default: mask = 44; break;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= encoded.length()) {
                break;
            }
            length = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    private static final Time POLL_TIMEOUT = Time.millis(500L);
    private static final Time RECONNECT_INTERVAL = Time.seconds(3L);

    private final ConnectionFactory connectionFactory;
    private final String queueName;
    private final BlockingDeque<Object> events;
    private final Logger logger;
    private boolean errorEventRaised;
    private final AtomicInteger maxQueueSize;

    public JmsRemoteTriggerService(ConnectionFactory connectionFactory, String queueName, int maxQueueSize) {
        super();
        Parameters.assertNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Parameters.assertNotNull(queueName);
        this.queueName = queueName;
        events = new LinkedBlockingDeque<Object>();
        this.maxQueueSize = new AtomicInteger(Math.max(1, maxQueueSize));
        logger = Logger.getLogger(STRINGS[1]);
    }

    @Override
    public void test() throws Exception {
        Connection connection = null;
        try {
            connection = connectionFactory.createConnection();
            connection.start();
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    @Override
    public void post(Object event) {
        events.offer(event);
    }

    @Override
    public void run() {
        int continueFlag = EventTaskFactory.continueFlag();

        while (isStarted()) {
            try {
                adjustQueueSize();
                processNextEvent();
                continue;
            } catch (Exception e) {
                RECONNECT_INTERVAL.sleepSafe();
                if (continueFlag != 0) continue;
            }
            break;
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
            if (!isStarted() || event == null) return;
            send(event);
            errorEventRaised = false;
        } catch (InterruptedException e) {} catch (JMSException e) {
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
            Queue destination = session.createQueue(queueName);
            producer = session.createProducer(destination);
            ObjectMessage message = session.createObjectMessage((Serializable) event);
            producer.send(message);
        } finally {
            ResourceCloser.closeQuietly(producer, session, connection);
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
        int continueFlag = EventTaskFactory.continueFlag();

        int max = maxQueueSize.get();
        while (events.size() > max) {
            events.poll();
            if (continueFlag == 0) break;
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], e);
        }
    }
}
