package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.EventPublishFailedEvent;
import com.elrorio.util.CloseUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JmsRemoteTriggerService extends AbstractService<EventContext> implements RemoteTriggerService, Runnable {

    private static final Time POLL_TIMEOUT = Time.millis(500L);
    private static final Time RECONNECT_INTERVAL = Time.seconds(3L);

    private final javax.jms.ConnectionFactory connectionFactory;
    private final String queueName;
    private final BlockingDeque<Object> events;
    private final java.util.logging.Logger logger;

    private final AtomicInteger maxQueueSize;
    private boolean errorEventRaised;
    private static final String[] TEXTS;

    // Decodes the text constants used by this class.
    static {
        String[] texts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 43;
        int[] key = {87, 3, 72, 81, 80, 108, 116};
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (125 ^ key[index % 7]));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        TEXTS = texts;
    }

    public JmsRemoteTriggerService(javax.jms.ConnectionFactory connectionFactory, String queueName, int maxQueueSize) {
        Parameters.assertNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Parameters.assertNotNull(queueName);
        this.queueName = queueName;
        events = new LinkedBlockingDeque<>();
        this.maxQueueSize = new AtomicInteger(Math.max(1, maxQueueSize));
        logger = java.util.logging.Logger.getLogger(TEXTS[0]);
    }

    @Override
    public void test() throws Exception {
        javax.jms.Connection connection = null;
        try {
            connection = connectionFactory.createConnection();
            connection.start();
        } finally {
            CloseUtils.closeQuietly(connection);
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
            } catch (Exception failure) {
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
        final Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    @SuppressWarnings({"ConstantConditions"})
    private void processNextEvent() throws Exception {
        Object event = null;
        try {
            event = events.poll(POLL_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
            if (isStarted() && event != null) {
                send(event);
                errorEventRaised = false;
            }

        } catch (InterruptedException ignore) {
        } catch (javax.jms.JMSException failure) {
            processError(failure);
            events.offerFirst(event);
            throw failure;

        } catch (Exception failure) {
            processError(failure);
        }
    }

    private void send(Object payload) throws javax.jms.JMSException {
        javax.jms.Connection connection = null;
        javax.jms.Session session = null;
        javax.jms.MessageProducer producer = null;
        try {
            connection = connectionFactory.createConnection();
            connection.start();
            session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            final javax.jms.Queue queue = session.createQueue(queueName);
            producer = session.createProducer(queue);
            final javax.jms.ObjectMessage message = session.createObjectMessage((java.io.Serializable) payload);
            producer.send(message);
        } finally {
            CloseUtils.closeQuietly(producer, session, connection);
        }
    }

    private void processError(Exception failure) {
        logError(failure);
        if (!errorEventRaised) {
            context.post(new EventPublishFailedEvent(context.getName()));
            errorEventRaised = true;
        }
    }

    private void adjustQueueSize() {
        final int maxSize = maxQueueSize.get();
        while (events.size() > maxSize) {
            events.poll();
        }
    }

    private void logError(Exception failure) {
        if (logger.isLoggable(java.util.logging.Level.WARNING)) {
            logger.log(java.util.logging.Level.WARNING, TEXTS[1], failure);
        }
    }
}
