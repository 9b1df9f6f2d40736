package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerService<M> extends AbstractService<ServerProtocol<M>>
        implements AsyncConnector.Listener<SyncRawConnection>, AsyncMessageConnection.Listener<M>
{

    private final AsyncConnector<SyncRawConnection> connector;
    private final ConnectionPermissionProvider permissionProvider;
    private final List<AsyncMessageConnection<M>> connections;
    private final Logger logger;

    public ServerService(
            AsyncConnector<SyncRawConnection> connector,
            ConnectionPermissionProvider permissionProvider,
            String loggerName)
    {
        Assert.notNull(connector);
        this.connector = connector;
        Assert.notNull(permissionProvider);
        this.permissionProvider = permissionProvider;
        this.connections = Collections.synchronizedList(new LinkedList<AsyncMessageConnection<M>>());
        this.logger = Logger.getLogger(loggerName);

        logServiceCreated();
    }

    public void onConnection(AsyncConnector<SyncRawConnection> connector, SyncRawConnection connection)
    {
        logIncomingConnection(connection);

        try
        {
            assertConnectionAllowed(connection);
            AsyncMessageConnection<M> msgConnection = context.createConnection(connection);
            connections.add(msgConnection);
            startConnection(msgConnection);
        } catch (ConnectionPermissionProvider.ConnectionDeniedException e)
        {
            logConnectionDenied(connection);
            connection.close();
        } catch (ServerProtocol.OperationException e)
        {
            logErrorCreatingConnection(connection, e);
            connection.close();
        }
    }

    public void onError(AsyncConnector<SyncRawConnection> connector, Throwable err)
    {
        logConnectorError(err);
        stop();
    }

    public void onMessage(AsyncMessageConnection<M> connection, M message)
    {
        context.process(message, connection);
    }

    public void onIdle(AsyncMessageConnection<M> connection)
    {
        logConnectionIdle(connection);
        context.onConnectionIdle(connection);
    }

    public void onError(AsyncMessageConnection<M> connection, Throwable err)
    {
        logConnectionError(connection, err);
        context.close(connection);
    }

    public void onConnectionClosed(AsyncMessageConnection<M> connection)
    {
        logConnectionClosed(connection);
        connections.remove(connection);
    }

    public TransportAddress getBoundAddress()
    {
        return connector.getBoundAddress();
    }

    @Override
    public String toString()
    {
        return messages[2] + connector + messages[3] + context + messages[1] + connections + '}';
    }

    @Override
    protected void actualStart() throws Exception
    {
        connector.start(this);
        logServiceStarted();
    }

    @Override
    protected void actualStop()
    {
        connector.stop();
        logServiceStopped();
    }

    @Override
    protected void actualDispose()
    {
        connector.dispose();
        closeConnections();
        logServiceDisposed();
    }

    protected void closeConnections()
    {
        boolean b = ConnectionException.enabled;
        Queue<AsyncMessageConnection<M>> listCopy = getConnectionsCopy();
        while (!listCopy.isEmpty())
        {
            final AsyncMessageConnection<M> transportConnection = listCopy.remove();
            context.close(transportConnection);
            if (b)
            {
                return;
            }
        }
    }

    protected LinkedList<AsyncMessageConnection<M>> getConnectionsCopy()
    {
        synchronized (connections)
        {
            return new LinkedList<AsyncMessageConnection<M>>(connections);
        }
    }

    private void startConnection(AsyncMessageConnection<M> connection)
    {
        try
        {
            connection.start(this);
        } catch (ConnectionException e)
        {
            logErrorStartingConnection(connection, e);
            connections.remove(connection);
            context.close(connection);
        }
    }

    private void assertConnectionAllowed(Connection connection) throws ConnectionPermissionProvider.ConnectionDeniedException
    {
        permissionProvider.assertConnectionAllowed(connection);
    }

    private void logServiceCreated()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, messages[11]);
        }
    }

    private void logServiceStarted()
    {
        if (logger.isLoggable(Level.INFO))
        {
            String message = String.format(messages[8], connector.getBoundAddress());
            logger.log(Level.INFO, message);
        }
    }

    private void logServiceStopped()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, messages[14]);
        }
    }

    private void logServiceDisposed()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, messages[6]);
        }
    }

    private void logIncomingConnection(Connection connection)
    {
        if (logger.isLoggable(Level.FINE))
        {
            String message = String.format(messages[7],
                                    connection.getLocalAddress(),
                                    connection.getRemoteAddress());
            logger.log(Level.FINE, message);
        }
    }

    private void logConnectionDenied(Connection connection)
    {
        if (logger.isLoggable(Level.FINE))
        {
            String message = String.format(
                    messages[10],
                    connection.getRemoteAddress(),
                    connection.getLocalAddress());
            logger.log(Level.FINE, message);
        }
    }

    private void logErrorCreatingConnection(Connection connection, Throwable err)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            String message = String.format(
                    messages[0],
                    connection.getLocalAddress(),
                    connection.getRemoteAddress());
            logger.log(Level.WARNING, message, err);
        }
    }

    private void logConnectorError(Throwable err)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, messages[5], err);
        }
    }

    private void logConnectionIdle(Connection connection)
    {
        if (logger.isLoggable(Level.FINE))
        {
            String message = String.format(messages[12],
                                    connection.getLocalAddress(),
                                    connection.getRemoteAddress());
            logger.log(Level.FINE, message);
        }
    }

    private void logConnectionError(Connection connection, Throwable err)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            String message = String.format(
                    messages[9],
                    connection.getLocalAddress(),
                    connection.getRemoteAddress());
            logger.log(Level.WARNING, message, err);
        }
    }

    private void logConnectionClosed(Connection connection)
    {
        if (logger.isLoggable(Level.FINE))
        {
            String message = String.format(
                    messages[4],
                    connection.getLocalAddress(),
                    connection.getRemoteAddress());
            logger.log(Level.FINE, message);
        }
    }

    private void logErrorStartingConnection(Connection connection, Throwable err)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            String message = String.format(
                    messages[13],
                    connection.getLocalAddress(),
                    connection.getRemoteAddress());
            logger.log(Level.WARNING, message, err);
        }
    }

    private static final String[] messages = {
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
    };

    private static char[] toScrambleChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 116;
        }
        return chars;
    }

    private static String unscrambleToString(char[] value)
    {
        char[] charArray = value;
        for (int i = 0, n = charArray.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 104);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 45);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 110);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 53);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 116);
            }
        }
        return new String(charArray).intern();
    }
}
