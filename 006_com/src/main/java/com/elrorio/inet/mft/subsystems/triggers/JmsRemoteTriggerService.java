package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.EventPublishFailedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.JmsResources;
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
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

public class JmsRemoteTriggerService extends AbstractService<EventContext> implements RemoteTriggerService, Runnable {

    private static final Time RECONNECT_INTERVAL = Time.seconds(3);
    private static final double MAX_EVENT_OFFER_ATTEMPTS = 100.0d;
    private static final Time EVENT_OFFER_ATTEMPT_TIMEOUT = Time.millis(200);
    private static final Time EVENT_POLL_ATTEMPT_TIMEOUT = Time.millis(500);

    private final ConnectionFactory connectionFactory;
    private final String queueName;
    private final BlockingDeque<Object> events;
    private final Logger logger;
    private final AtomicInteger maxQueueSize;
    private boolean errorEventRaised;

    public JmsRemoteTriggerService(ConnectionFactory connectionFactory, String queueName, int maxQueueSize) {
        Parameters.assertNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Parameters.assertNotNull(queueName);
        this.queueName = queueName;
        events = new LinkedBlockingDeque<>();
        this.maxQueueSize = new AtomicInteger(Math.max(1, maxQueueSize));
        logger = Logger.getLogger(messages[2]);
    }

    @Override
    public void test() throws Exception {
        Connection connection = null;
        try {
            connection = connectionFactory.createConnection();
            connection.start();
        } finally {
            JmsResources.close(connection);
        }
    }

    @Override
    public void post(Object event) {
        try {
            for (int i = 0; i < MAX_EVENT_OFFER_ATTEMPTS; i++) {
                boolean success = events.offer(event, EVENT_OFFER_ATTEMPT_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
                if (success) {
                    return;
                }
            }
            logErrorQueuingEvent(event);
        } catch (InterruptedException e) {
            logErrorQueuingEvent(event);
        }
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
        Thread eventProcessor = new Thread(this);
        eventProcessor.setDaemon(true);
        eventProcessor.start();
    }

    private void processNextEvent() throws Exception {
        Object event = null;
        try {
            event = events.poll(EVENT_POLL_ATTEMPT_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
            if (isStarted() && event != null) {
                send(event);
                errorEventRaised = false;
            }
        } catch (InterruptedException ignore) {
            // interrupted while waiting for an event; nothing to send
        } catch (JMSException e) {
            processError(e);

            // push event back into the queue for later processing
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
            Destination destination = session.createQueue(queueName);
            producer = session.createProducer(destination);
            ObjectMessage message = session.createObjectMessage((Serializable) event);
            producer.send(message);
        } finally {
            JmsResources.close(producer, session, connection);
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
        int allowed = maxQueueSize.get();
        while (events.size() > allowed) {
            events.poll();
        }
    }

    private void logErrorQueuingEvent(Object evt) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[0], evt));
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }
    private static final String[] messages = {
            "".intern(),
            "".intern(),
            "".intern()
    };
}
