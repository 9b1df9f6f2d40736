package com.elrorio.inet.mftserver.port;

import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.Session;

@SourceMarker
public class JmsTriggerService extends AbstractService<JmsTriggerService.Listener> implements MessageListener, ExceptionListener {
    private static final String[] lookupStrings;
    private final  ConnectionFactory connectionFactory;
    private final  String queueName;
    private final  Time reconnectAttemptInterval;
    private final Logger logger;
    private  ScheduledExecutorService reconnectService;
    private Connection connection;
    private Session session;
    private MessageConsumer consumer;

    public JmsTriggerService(final ConnectionFactory connectionFactory, final String queueName,
                             final Time reconnectAttemptInterval) {
        Parameters.assertNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Parameters.assertNotNull(queueName);
        this.queueName = queueName;
        Parameters.assertNotNull(reconnectAttemptInterval);
        this.reconnectAttemptInterval = reconnectAttemptInterval;
        this.logger = Logger.getLogger(JmsTriggerService.lookupStrings[6]);
    }

    @Override
    public void onMessage(final Message message) {
        logIncomingMessage(message);
        MessageHandler.onMessage(this, message);
    }

    @Override
    public void onException(final JMSException exception) {
        logError(JmsTriggerService.lookupStrings[1], exception);
        stopConnection();
        scheduleConnectionRestart();
    }

    @Override
    protected void actualStart() throws Exception {
        reconnectService = Executors.newSingleThreadScheduledExecutor();
        restartConnection();
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        reconnectService.shutdown();
        stopConnection();
        logServiceStopped();
    }

    @Override
    public synchronized void dispose() {
        logServiceDisposed();
    }

    private void startConnection() throws Exception {
        connection = connectionFactory.createConnection();
        connection.setExceptionListener(this);
        try {
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            final Queue queue = session.createQueue(queueName);
            consumer = session.createConsumer(queue);
            consumer.setMessageListener(this);
            connection.start();
        } catch (final Exception e) {
            ResourceCloser.close(consumer, session, connection);
            throw e;
        }
    }

    private void stopConnection() {
        ResourceCloser.close(consumer, session, connection);
    }

    final void restartConnection() {
        try {
            startConnection();
        } catch (final Exception e) {
            logError(JmsTriggerService.lookupStrings[0], e);
            scheduleConnectionRestart();
        }
    }

    private void scheduleConnectionRestart() {
        if (!isStarted()) {
            return;
        }
        reconnectService.schedule(new RestartConnectionTask(this),
                reconnectAttemptInterval.toMillis(),
                TimeUnit.MILLISECONDS);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, JmsTriggerService.lookupStrings[4]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, JmsTriggerService.lookupStrings[2]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, JmsTriggerService.lookupStrings[3]);
        }
    }

    private void logIncomingMessage(final Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, JmsTriggerService.lookupStrings[5], message);
        }
    }

    private void logError(final String message, final Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    @SourceMarker
    public interface Listener {
        void onMessage(final JmsTriggerService triggerService, final Message message);
    }

    // Decodes the string table: two encoded parts, each a sequence of length-prefixed chunks.
    static {
        final String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '!';
        int position = -1;
        int key = 23;
        boolean secondPart = false;
        while (true) {
            ++position;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u0019';
            position = -1;
            key = 25;
            secondPart = true;
        }
        lookupStrings = decoded;
    }
}
