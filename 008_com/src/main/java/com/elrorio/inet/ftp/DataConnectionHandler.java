package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.ftp.common.util.EndPoint;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataConnectionHandler extends AbstractFtpHandler implements SourceEventHandler, DataConnectorRequestHandler, SimpleCommandHandler, AddressArgHandler, ExtendedPassiveHandler, BlockHandler, ResetMessageHandler, EmptyParamVisitor, FileMessageHandler, NoopMessageHandler {

    protected static final String connectorKey;
    protected static final String sessionKey2;

    protected static final CommandCodec[] handlers;

    protected final String    host;
    protected final PortRange portRange;
    protected final long      timeout;
    protected final Integer   minPort;
    protected final Integer   maxPort;

    protected final Logger logger;

    public DataConnectionHandler(RemoteFileSystem session, String host, PortRange portRange, long timeout, Integer minPort, Integer maxPort) {
        super(session);

        this.host      = host;
        this.portRange = portRange;
        Assert.greaterOrEqual(timeout, 0L, strings[3]);
        this.timeout   = timeout;
        this.minPort   = minPort;
        this.maxPort   = maxPort;

        this.logger = Logger.getLogger(strings[4]);
    }

    public void handle(SourceEvent payloadevent) {
        ConnectionContext connectioncontext = payloadevent.getSource();
        openActiveConnector(connectioncontext);
        runHandlers(connectioncontext);
        bindEvents(connectioncontext);
    }

    public void onDataConnectorRequest(DataConnectorRequest quitevent) {
        EventContext eventcontext = quitevent.getContext();
        try {
            DataConnector connector = (DataConnector)eventcontext.getAttribute(connectorKey);
            if(connector != null) {
                quitevent.setConnector(connector);
            }
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[6], throwable);
        }
    }

    public void onListen(ListenCommand nextfileinfoevent) {
        ConnectionContext connectioncontext = nextfileinfoevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            Connector connector = DataConnector.listen(connectioncontext, connectioncontext.getConnection().getLocalAddress(), portRange, minPort, maxPort);

            storeConnector(connectioncontext, connector);
            sendMessage(connectioncontext, 200);
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            nextfileinfoevent.setHandled();
        }

    }

    public void onExtendedPort(ExtendedPortCommand remoteaddressevent) {
        ConnectionContext connectioncontext = remoteaddressevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            TransportAddress publicaddress = remoteaddressevent.getAddress();
            if(!isPeerAddress(connectioncontext, publicaddress.asInetAddress())) {
                sendReply(connectioncontext, 501, "Illegal EPRT command");
                return;
            }
            Connector connector1 = DataConnector.connect(connectioncontext, publicaddress.asInetAddress(), publicaddress.getPort(), minPort, maxPort);

            storeConnector(connectioncontext, connector1);
            sendMessage(connectioncontext, 200);
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            remoteaddressevent.setHandled();
        }

    }

    public void onTextCommand(TextCommand possiblepassiveevent) {
        ConnectionContext connectioncontext = possiblepassiveevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            Connector connector = DataConnector.listen(connectioncontext, connectioncontext.getConnection().getLocalAddress(), portRange, minPort, maxPort);

            storeConnector(connectioncontext, connector);

            TransportAddress transportaddress = new TransportAddress(resolveHost(connectioncontext), connector.getPort());

            sendReply(connectioncontext, 229,  strings[5] + new TransportAddressFormat().format(transportaddress) + "");
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            possiblepassiveevent.setHandled();
        }

    }

    public void onLongPort(LongPortCommand commandblockevent) {
        ConnectionContext connectioncontext = commandblockevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            DataAddress block = commandblockevent.getBlock();
            if(block.getType() == DataType.ALPHA) {
                if(!isPeerAddress(connectioncontext, block.getAddress())) {
                    sendReply(connectioncontext, 501, "Illegal LPRT command");
                    return;
                }
                Connector connector = DataConnector.connect(connectioncontext, block.getAddress(), block.getPort(), minPort, maxPort);

                storeConnector(connectioncontext, connector);
                sendMessage(connectioncontext, 200);
            } else {
                sendReply(connectioncontext, 521,  strings[1] +  DataType.ALPHA + "");
            }
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            commandblockevent.setHandled();
        }

    }

    public void onLongPassive(LongPassiveCommand possiblepassiveopenevent) {
        ConnectionContext connectioncontext = possiblepassiveopenevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            Connector connector = DataConnector.listen(connectioncontext, connectioncontext.getConnection().getLocalAddress(), portRange, minPort, maxPort);

            storeConnector(connectioncontext, connector);

            String publichost = resolveHost(connectioncontext);

            DataAddress block = new DataAddress(InetAddress.getByName(publichost).getAddress(), connector.getPort(), DataType.ALPHA);

            sendReply(connectioncontext, 228, strings[2] + MessageEncoder.encode(block) + "");
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            possiblepassiveopenevent.setHandled();
        }

    }

    public void onPassive(PassiveCommand epsvevent) {
        ConnectionContext connectioncontext = epsvevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            Connector connector = DataConnector.listen(connectioncontext, connectioncontext.getConnection().getLocalAddress(), portRange, minPort, maxPort);

            storeConnector(connectioncontext, connector);

            String publichost = resolveHost(connectioncontext);
            EndPoint passiveaddress = new EndPoint(InetAddress.getByName(publichost).getAddress(), connector.getPort());

            sendReply(connectioncontext, 227, "" +  HostPortCodec.encodeAddress(passiveaddress) + "");
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            epsvevent.setHandled();
        }

    }

    public void onPort(PortCommand entpevent) {
        ConnectionContext connectioncontext = entpevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            EndPoint extendedaddress = entpevent.getFile();
            if(!isPeerAddress(connectioncontext, extendedaddress.getAddress())) {
                sendReply(connectioncontext, 501, "Illegal PORT command");
                return;
            }
            Connector connector = DataConnector.connect(connectioncontext, extendedaddress.getAddress(), extendedaddress.getPort(), minPort, maxPort);

            storeConnector(connectioncontext, connector);
            sendMessage(connectioncontext, 200);
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            entpevent.setHandled();
        }

    }

    public void onSinglePortPassive(SinglePortPassiveCommand spsvevent) {
        ConnectionContext connectioncontext = spsvevent.getConnectionContext();

        try {
            checkOperation(connectioncontext);
            dispatch(connectioncontext);

            Connector connector = DataConnector.listen(connectioncontext, connectioncontext.getConnection().getLocalAddress(), portRange, minPort, maxPort);

            storeConnector(connectioncontext, connector);
            sendReply(connectioncontext, 227, Integer.toString(connector.getPort()));
        } catch (NotAuthenticatedException notauthenticatedexception) {
            sendMessage(connectioncontext, 530);
        } catch (Throwable throwable) {
            failWithError(connectioncontext, throwable);
        } finally {
            spsvevent.setHandled();
        }

    }

    protected void openActiveConnector(ConnectionContext connectioncontext) {
        try {
            // default data connection goes to the client's control port minus one
            Connector connector = DataConnector.connect(connectioncontext, connectioncontext.getConnection().getRemoteAddress(), connectioncontext.getConnection().getRemotePort() - 1, minPort, maxPort);

            storeConnector(connectioncontext, connector);
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[0], throwable);

            connectioncontext.shutdown();
        }
    }

    protected void runHandlers(ConnectionContext connectioncontext) {
        enqueueReplies(connectioncontext, handlers);
    }

    protected void bindEvents(ConnectionContext connectioncontext) {
        connectioncontext.bind(DataConnectorRequest.class, this);
        connectioncontext.bind(ListenCommand.class, this);
        connectioncontext.bind(ExtendedPortCommand.class, this);
        connectioncontext.bind(TextCommand.class, this);
        connectioncontext.bind(LongPortCommand.class, this);
        connectioncontext.bind(LongPassiveCommand.class, this);
        connectioncontext.bind(PassiveCommand.class, this);
        connectioncontext.bind(PortCommand.class, this);
        connectioncontext.bind(SinglePortPassiveCommand.class, this);
    }

    protected String resolveHost(ConnectionContext connectioncontext) {
        return StringTools.isValidString(host) ? host : connectioncontext.getConnection().getLocalAddress();
    }

    // closes the connector stored before, if any, and stores the new one
    protected void storeConnector(ConnectionContext context, Connector remoteConnector)
        throws IOException {
        remoteConnector.setTimeout(timeout);

        Connector currentRemoteConnector = (Connector) context.getAttribute(connectorKey);
        if (currentRemoteConnector != null) {
            currentRemoteConnector.close();
        }

        context.setAttribute(connectorKey, remoteConnector);
    }

    private boolean isPeerAddress(ConnectionContext context, InetAddress address) throws IOException {
        InetAddress peer = InetAddress.getByName(context.getConnection().getRemoteAddress());
        return peer.equals(address);
    }

    private boolean isPeerAddress(ConnectionContext context, byte[] address) throws IOException {
        return isPeerAddress(context, InetAddress.getByAddress(address));
    }

    private void failWithError(ConnectionContext context, Throwable throwable) {
        logger.log(Level.WARNING, strings[0], throwable);
        sendMessage(context, 421);
        context.shutdown();
    }

    private static char[] toKeyChars(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 31;
        }
        return c;
    }

    private static String decodeString(char c[]) {
        for (int i = 0, s = c.length; i < s; c[i] = (char) (c[i] ^ "H\025iG\037".charAt(i % 5)), i++) ;
        return (new String(c)).intern();
    }
    private static final String strings[];
    static {
        String[] values = new String[7];
        connectorKey = decodeString(toKeyChars(""));
        sessionKey2 = decodeString(toKeyChars(""));
        values[0] = decodeString(toKeyChars(""));
        values[1] = decodeString(toKeyChars(""));
        values[2] = decodeString(toKeyChars(""));
        values[3] = decodeString(toKeyChars(""));
        values[4] = decodeString(toKeyChars(""));
        values[5] = decodeString(toKeyChars(""));
        values[6] = decodeString(toKeyChars(""));
        strings = values;
        handlers = new CommandCodec[] {
            new SimpleCommandCodec(),
            new AddressArgCodec(),
            new ExtendedPassiveCodec(),
            new KeywordAddressCodec(),
            new NoArgRequestCodec(),
            new NoArgCommandCodec(),
            new FileMessageCodec(),
            new NoopMessageCodec()
        };
    }
}
