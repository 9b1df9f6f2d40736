package com.elrorio.inet.ftp2;

import com.elrorio.inet.CertificateLoader;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.ConnectionRefusedException;
import com.elrorio.inet.DataChannelHandler;
import com.elrorio.inet.DataEndpoint;
import com.elrorio.inet.DataEndpointResolver;
import com.elrorio.inet.DirectoryCommand;
import com.elrorio.inet.DirectoryCommandCodec;
import com.elrorio.inet.Finish;
import com.elrorio.inet.IntegerMessageCodec;
import com.elrorio.inet.MessageHeaderCodec;
import com.elrorio.inet.NestedMessage;
import com.elrorio.inet.NumericCommand;
import com.elrorio.inet.ProtectionHandler;
import com.elrorio.inet.SimpleEvent2;
import com.elrorio.inet.SimpleEventHandler;
import com.elrorio.inet.SimpleMessageCodec4;
import com.elrorio.inet.SslCommandHandler;
import com.elrorio.inet.StreamCopierResolver;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.TransferTask;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.ArrayIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSessionHandler extends FtpCommandHandler implements SimpleEventHandler, SslCommandHandler,
    ProtectionHandler, DataChannelHandler
{

    protected static final String restartOffsetKey = decode(
        xorEncode(""));

    protected static final String protectedModeKey = decode(
        xorEncode(""));

    private static final String[] messages;

    static
    {

        String[] list = new String[14];

        list[0] = decode(
            xorEncode(""));

        list[1] = decode(
            xorEncode(""));

        list[2] = decode(
            xorEncode(""));

        list[3] = decode(
            xorEncode(""));

        list[4] = decode(
            xorEncode(""));

        list[5] = decode(
            xorEncode(""));

        list[6] = decode(
            xorEncode(""));

        list[7] = decode(
            xorEncode(""));

        list[8] = decode(
            xorEncode(""));

        list[9] = decode(
            xorEncode(""));

        list[10] = decode(
            xorEncode(""));

        list[11] = decode(
            xorEncode(""));

        list[12] = decode(
            xorEncode(""));

        list[13] = decode(
            xorEncode(""));

        messages = list;
    }

    public SslSessionHandler(SslHandlerConfig config)
    {

        super(config);

        privateKey = config.getPrivateKey();

        Assert.notNull(privateKey);

        certificateChain = config.getCertificateChain();

        Assert.notNull(certificateChain);

        shutdownSslOnClose = config.isShutdownSslOnClose();

        shutdownSslOnOpen = config.isShutdownSslOnOpen();

        requireClientAuth = config.isRequireClientAuth();

        clientAuthOnData = config.isClientAuthOnData();

        sslEnabledByDefault = config.isSslEnabledByDefault();

        cipherSuites = CollectionTools.list(config.getCipherSuites());

        Assert.greaterOrEqual(cipherSuites.size(), 1L, messages[10]);
    }

    @Override
    public void handle(Finish event)
    {

        Connection2 context = event.getSession();

        try
        {

            registerRemoteAddress(context);

            com.elrorio.inet.util.connection.Connection connection = wrapSslConnection(context,
                context.getConnection(), false, requireClientAuth, false);

            context.setConnection(connection);

            context.getConnection().setTimeout(timeout);

            context.setAttribute(messages[0], sslEnabledByDefault ? Boolean.TRUE : null);

            sendFeatures(context);

            sendGreeting(context);
        }
        catch (ConnectionRefusedException e)
        {

            context.setAttribute(messages[13], e.getMessage());

            reply(context, 421, getText((EventContext) context, messages[12]));

            context.disconnect();
        }
        catch (ConnectionDeniedException e)
        {

            context.setAttribute(messages[13], e.getMessage());

            reply(context, 421, getText((EventContext) context, messages[11]));

            context.disconnect();
        }
        catch (Throwable e)
        {

            logDebug(e);

            replyDefault(context, 421);

            context.disconnect();
        }
        finally
        {

            event.setHandled();
        }
    }

    public void clearCommandChannel(SimpleEvent2 event)
    {

        Connection2 context = event.getSession();

        com.elrorio.inet.util.connection.Connection connection = context.getConnection();

        if (connection instanceof SSLSocketConnection)
        {

            replyDefault(context, 200);

            SSLSocketConnection sslConnection = (SSLSocketConnection) connection;

            sslConnection.setShutdownSSL(shutdownSslOnClose);

            context.setConnection(sslConnection.toSocketConnection());

            sslConnection.close();
        }
        else
        {

            replyDefault(context, 534);
        }

        event.setHandled();
    }

    public void handleRestartOffset(NumericCommand request)
    {

        Connection2 context = request.getSession();

        int offset = request.getValue();

        if (offset == 0)
        {

            context.setAttribute(restartOffsetKey, new Long(offset));

            replyDefault(context, 200);
        }
        else
        {

            reply(context, 200, messages[5]);
        }

        request.setHandled();
    }

    public void handleSecurityMode(NestedMessage request)
    {

        Connection2 context = request.getSession();

        String securityMode = request.getArgument();

        if ("".equalsIgnoreCase(securityMode))
        {

            context.setAttribute(messages[0], Boolean.TRUE);

            replyDefault(context, 200);
        }
        else if ("".equalsIgnoreCase(securityMode))
        {

            if (!sslEnabledByDefault)
            {

                context.removeAttribute(messages[0]);

                replyDefault(context, 200);
            }
            else
            {

                replyDefault(context, 534);
            }
        }
        else
        {

            replyDefault(context, 536);
        }

        request.setHandled();
    }

    public void handleProtectionLevel(DirectoryCommand request)
    {

        Connection2 context = request.getSession();

        String level = request.getPath();

        if (messages[9].equalsIgnoreCase(level))
        {

            context.setAttribute(protectedModeKey, Boolean.TRUE);

            reply(context, 200, messages[6]);
        }
        else if (messages[7].equalsIgnoreCase(level))
        {

            context.removeAttribute(protectedModeKey);

            reply(context, 200, messages[8]);
        }
        else
        {

            reply(context, 200,
                context.getAttribute(protectedModeKey) != null ? messages[6] : messages[8]);
        }

        request.setHandled();
    }

    @Override
    protected void registerCommands(Connection2 context)
    {

        super.registerCommands(context);

        addCodecs(context, handlers);
    }

    @Override
    protected void bindHandlers(Connection2 context)
    {

        super.bindHandlers(context);

        context.bind(SimpleEvent2.class, this);

        context.bind(NumericCommand.class, this);

        context.bind(NestedMessage.class, this);

        context.bind(DirectoryCommand.class, this);
    }

    protected com.elrorio.inet.util.connection.Connection wrapSslConnection(Connection2 context,
        com.elrorio.inet.util.connection.Connection connection, boolean clientMode, boolean requireClientAuth,
        boolean shutdownOnClose) throws IOException, HandleException
    {

        SSLSocketConnection sslConnection = new SSLSocketConnection((SocketConnection) connection,
            createSslSocketFactory(context));

        sslConnection.setOwner(true);

        sslConnection.getSocket().setUseClientMode(clientMode);

        sslConnection.getSocket().setNeedClientAuth(requireClientAuth);

        restrictCipherSuites(sslConnection.getSocket());

        sslConnection.setShutdownSSL(shutdownOnClose);

        sslConnection.getSocket().startHandshake();

        return sslConnection;
    }

    protected void restrictCipherSuites(SSLSocket socket)
    {

        Collection suites = Algorithms.intersection(ArrayIterator.iterator(socket.getSupportedCipherSuites()),
            cipherSuites, new CipherSuiteMatcher(this));

        socket.setEnabledCipherSuites((String[]) suites.toArray(new String[suites.size()]));
    }

    @Override
    protected TransferTask openDataConnection(TransferRequest request)
    {

        Connection2 context = (Connection2) request.getContext();

        com.elrorio.inet.util.connection.Connection connection = null;

        try
        {

            DataEndpoint endpoint = new DataEndpointResolver(context).resolve().get();

            if (endpoint.isPassive())
            {

                reply(context, 150, Integer.toString(endpoint.getPort()));
            }
            else
            {

                replyDefault(context, 150);
            }

            connection = endpoint.openConnection();

            configureDataConnection(context, connection, endpoint.isPassive());

            if (context.getAttribute(messages[0]) != null)
            {

                boolean clientMode = context.getAttribute(protectedModeKey) != null && !request.isServerMode();

                connection = wrapSslConnection(context, connection, clientMode, clientAuthOnData, shutdownSslOnOpen);
            }

            com.elrorio.inet.protocol.StreamCopier copier = new StreamCopierResolver(context).resolve().get();

            TransferTask task = new TransferTask(context, connection, copier);

            context.setAttribute(messages[4], task);

            return task;
        }
        catch (Throwable e)
        {

            if (connection != null)
            {

                connection.close();
            }

            replyDefault(context, 425);

            return null;
        }
    }

    @Override
    protected void closeSession(Connection2 context)
    {

        com.elrorio.inet.util.connection.Connection connection = context.getConnection();

        if (connection instanceof SSLSocketConnection)
        {

            ((SSLSocketConnection) connection).setOwner(true);

            ((SSLSocketConnection) connection).setShutdownSSL(false);
        }

        super.closeSession(context);
    }

    protected SSLSocketFactory createSslSocketFactory(Connection2 context) throws HandleException
    {

        CertificateLoader loader = new CertificateLoader(context);

        Certificate[] trustedCerts = loader.load().getCertificates();

        try
        {

            SSLContext sc = SSLContextTools.createContext(messages[2], privateKey, certificateChain, trustedCerts,
                SSLContextTools.DEFAULT_PARAMETERS, false);

            return sc.getSocketFactory();
        }
        catch (Throwable e)
        {

            RuntimeException runtimeException = new RuntimeException(messages[1]);

            throw runtimeException;
        }
    }

    private void logDebug(Throwable throwable)
    {

        if (!logger.isLoggable(Level.FINE))
            return;

        logger.log(Level.FINE, messages[3], throwable);
    }

    // Applies the single-character mask used by the string obfuscation
    private static char[] xorEncode(String value)
    {

        char[] chars = value.toCharArray();

        if (chars.length < 2)
        {

            chars[0] ^= 0x1e;
        }

        return chars;
    }

    // Reverses the cyclic XOR mask applied to the obfuscated string literals
    private static String decode(char[] chars)
    {

        for (int i = 0; i < chars.length; i++)
        {

            int key;

            switch (i % 5)
            {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 30;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    protected final PrivateKey privateKey;

    protected final Certificate[] certificateChain;

    protected final boolean shutdownSslOnClose;

    protected final boolean shutdownSslOnOpen;

    protected final boolean requireClientAuth;

    protected final boolean clientAuthOnData;

    protected final boolean sslEnabledByDefault;

    protected final List<String> cipherSuites;

    protected static final com.elrorio.inet.protocol.CommandCodec[] handlers =
        {

            new SimpleMessageCodec4(), new IntegerMessageCodec(), new MessageHeaderCodec(),
            new DirectoryCommandCodec() };

}
