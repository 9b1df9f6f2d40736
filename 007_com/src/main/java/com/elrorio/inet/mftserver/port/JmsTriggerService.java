package com.elrorio.inet.mftserver.port;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceCloser;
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

@ClassMarker
public class JmsTriggerService extends AbstractService<JmsTriggerService.Listener> implements MessageListener, ExceptionListener{

    @ClassMarker
    public static interface Listener{
        void onMessage(JmsTriggerService triggerService, Message message);
    }

    private final ConnectionFactory connectionFactory;
    private final String queueName;
    private final Time reconnectAttemptInterval;
    private final Logger logger;
    private ScheduledExecutorService reconnectService;
    private Connection connection;
    private Session session;
    private MessageConsumer consumer;
    
    public JmsTriggerService(ConnectionFactory connectionFactory, String queueName, Time reconnectAttemptInterval) {
        Parameters.assertNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;

        Parameters.assertNotNull(queueName);
        this.queueName = queueName;

        Parameters.assertNotNull(reconnectAttemptInterval);
        this.reconnectAttemptInterval = reconnectAttemptInterval;

        logger = Logger.getLogger(messages[6]);
    }

    public void onMessage(Message message) {
        logIncomingMessage(message);
        ListenerDispatcher.onMessage(this, message);
    }

    public void onException(JMSException e) {
        logError(messages[5], e);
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

    private void startConnection() throws Exception{
        connection = connectionFactory.createConnection();
        connection.setExceptionListener(this);
        try {
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Queue destQueue = session.createQueue(queueName);
            consumer = session.createConsumer(destQueue);
            consumer.setMessageListener(this);
            connection.start();
        } catch (Exception e) {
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
        } catch (Exception e) {
            logError(messages[4], e);
            scheduleConnectionRestart();
        }
    }

    private void scheduleConnectionRestart() {
        if (!isStarted()) {
            return;
        }
        reconnectService.schedule(new RestartTask(this), reconnectAttemptInterval.toMillis(), TimeUnit.MILLISECONDS);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
    }

    private void logIncomingMessage(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[2], message);
        }
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static final String[] messages;

    // Decodes the obfuscated strings used by this class, chunk by chunk.
    static
    {
        String[] strings = new String[7];
        int count = 0;
        String input = "";
        int length = input.length();
        char chunkLength = '\u001d';
        int key = 94;
        boolean lastPart = false;
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = input.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do
            {
                int mask;
                switch (position % 7)
                {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            }
            while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length)
            {
                chunkLength = input.charAt(offset);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            input = "";
            length = input.length();
            chunkLength = '\u0015';
            key = 110;
            offset = -1;
            lastPart = true;
        }

        messages = strings;
    }

      
}
