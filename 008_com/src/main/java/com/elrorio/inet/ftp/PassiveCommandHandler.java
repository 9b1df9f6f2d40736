/*
 * Sets up the data connection for an FTP control session. Passive-style commands open a connector
 * on the control connection's local address within portRange. Active-style commands target an
 * address the client gives, after checking that it equals the client's own address. Each handler
 * runs requireSessionFor and runInit before creating anything; an AuthException yields 530 and any
 * other Throwable goes to sendFailure. The current Connector lives as a context attribute under
 * connectorKey, and storeConnector closes the previous one when it is replaced. handle wires a new
 * connection by storing a default connector, registering the codecs in handlers and binding the
 * command classes to this object.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.ftp.a.CommandCodec;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PassiveCommandHandler extends FtpHandlerBase implements SourceEventHandler, NoArgHandler, CommandVisitor, AddressMessageHandler, ContextHandler, ParamHandler, DataHandler, ReplyHandler, FileSpecHandler, ConnectionHandler {
    protected static final String connectorKey = unscramble(scrambleChars(""));

    protected static final String contextKey = unscramble(scrambleChars(""));

    /**
     * Static codec set shared by all instances, passed by bindHandlers to enqueueRequests for each
     * new connection.
     */
    protected static final CommandCodec[] handlers = new CommandCodec[]{
            new NoArgCodec2(),
            new TransportAddressCodec(),
            new TextReplyCodec(),
            new ConvertingCodec(),
            new TerminalCommandCodec(),
            new SimpleCommandCodec(),
            new EncodedCommandCodec(),
            new NoParamCodecA()
    };
    protected final String host;
    protected final PortRange portRange;
    /**
     * Applied to every connector by storeConnector; the constructor rejects negative values, so
     * zero is allowed.
     */
    protected final long timeout;
    /**
     * minPort and maxPort are passed unchanged to every AddressConnector.create call, for passive
     * and active connectors alike.
     */
    protected final Integer minPort;
    protected final Integer maxPort;
    protected final Logger logger;

    private static final String[] strings = new String[]{
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
    };

    public PassiveCommandHandler(VirtualFileStore vfs, String host, PortRange portRange, long timeout, Integer minPort, Integer maxPort) {
        super(vfs);
        // host may be null or empty, in which case resolveHost falls back to the control
        // connection's local address.
        this.host = host;
        this.portRange = portRange;
        Assert.greaterOrEqual(timeout, 0L, strings[2]);
        this.timeout = timeout;
        this.minPort = minPort;
        this.maxPort = maxPort;
        logger = Logger.getLogger(strings[1]);
    }

    public void handle(SourceEvent e) {
        // Stores a default active-mode connector first, then registers the codecs and binds the
        // command classes to this handler.
        ConnectionContext ctx = e.getSource();
        connectDataChannel(ctx);
        bindHandlers(ctx);
        bindEvents(ctx);
    }

    public void restoreConnector(RestoreEvent e) {
        EventContext ctx = e.getContext();
        try {
            // A stored value that is not an AddressConnector makes the cast throw, which the catch
            // below logs instead of propagating.
            AddressConnector connector = ((AddressConnector) ctx.getAttribute(connectorKey));
            if (connector != null) {
                e.apply(connector);
            }
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[0], throwable);
        }
    }

    public void handlePasv(NoArgCommandA c) {
        ConnectionContext ctx = c.getContext();
        try {
            // requireSessionFor can throw AuthException, which becomes a 530 reply with nothing
            // created or stored.
            requireSessionFor(ctx);
            runInit(ctx);

            // Listens on the control connection's local address with a port from portRange; the
            // reply is only message 200, without the address.
            Connector connector = AddressConnector.create(ctx, ctx.getConnection().getLocalAddress(), portRange, minPort, maxPort);
            storeConnector(ctx, connector);
            sendMessageById(ctx, 200);
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            // setHandled runs on every path through finally, including failures and early returns.
            c.setHandled();
        }
    }

    public void handlePort(AddressMessage c) {
        ConnectionContext ctx = c.getContext();
        try {
            requireSessionFor(ctx);
            runInit(ctx);

            TransportAddress address = c.getAddress();
            // Any host other than the control connection's peer gets 504 and no connector is
            // stored, yet finally still marks the command handled.
            if (!isClientAddress(ctx, address.asInetAddress())) {
                sendMessageById(ctx, 504);
                return;
            }
            Connector connector = AddressConnector.create(ctx, address.asInetAddress(), address.getPort(), minPort, maxPort);
            storeConnector(ctx, connector);
            sendMessageById(ctx, 200);
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            c.setHandled();
        }
    }

    public void handleEpsv(StringCommand command) {
        ConnectionContext ctx = command.getContext();
        try {
            requireSessionFor(ctx);
            runInit(ctx);

            Connector connector = AddressConnector.create(ctx, ctx.getConnection().getLocalAddress(), portRange, minPort, maxPort);
            storeConnector(ctx, connector);

            // The advertised address combines resolveHost with the new connector's port, which
            // exists only after create.
            TransportAddress address = new TransportAddress(resolveHost(ctx), connector.getPort());
            sendReply(ctx, 229, strings[5] + new TransportAddressFormatter().format(address) + "");
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            command.setHandled();
        }
    }

    public void handleEprt(DataCommand command) {
        ConnectionContext ctx = command.getContext();
        try {
            requireSessionFor(ctx);
            runInit(ctx);

            DataAddress address = command.getData();
            // Only DataType.ALPHA addresses are accepted; any other type gets 521 naming the
            // supported type.
            if (DataType.ALPHA == address.getType()) {
                // The raw address bytes are turned into an InetAddress for the peer check, so a
                // byte array of illegal length throws UnknownHostException and ends in
                // sendFailure.
                if (!isClientAddress(ctx, InetAddress.getByAddress(address.getAddress()))) {
                    sendMessageById(ctx, 504);
                    return;
                }
                Connector connector = AddressConnector.create(ctx, address.getAddress(), address.getPort(), minPort, maxPort);
                storeConnector(ctx, connector);
                sendMessageById(ctx, 200);
            } else {
                sendReply(ctx, 521, strings[4] + DataType.ALPHA + "");
            }
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            command.setHandled();
        }
    }

    public void handleLpsv(NoParamCommandA command) {
        ConnectionContext ctx = command.getContext();
        try {
            requireSessionFor(ctx);
            runInit(ctx);

            Connector connector = AddressConnector.create(ctx, ctx.getConnection().getLocalAddress(), portRange, minPort, maxPort);
            storeConnector(ctx, connector);

            String host = resolveHost(ctx);
            // resolveHost may return a name or a literal; getByName turns it into raw bytes for
            // the DataAddress, so a name that fails to resolve goes to sendFailure.
            DataAddress address = new DataAddress(InetAddress.getByName(host).getAddress(), connector.getPort(), DataType.ALPHA);
            sendReply(ctx, 228, strings[6] + DataCodec2.encode(address) + "");
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            command.setHandled();
        }
    }

    public void handlePasvReply(SystemInfoCommand command) {
        ConnectionContext ctx = command.getContext();
        try {
            requireSessionFor(ctx);
            runInit(ctx);

            Connector connector = AddressConnector.create(ctx, ctx.getConnection().getLocalAddress(), portRange, minPort, maxPort);
            storeConnector(ctx, connector);

            String host = resolveHost(ctx);
            FileSpec fileSpec = new FileSpec(InetAddress.getByName(host).getAddress(), connector.getPort());
            // Same listening setup as the other passive handlers, but the 227 reply body is only
            // the FileSpecCodec encoding of address and port.
            sendReply(ctx, 227, "" + FileSpecCodec.encode(fileSpec) + "");
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            command.setHandled();
        }
    }

    public void handlePortEnd(FileSpecCommand command) {
        ConnectionContext ctx = command.getContext();
        try {
            requireSessionFor(ctx);
            runInit(ctx);

            FileSpec fileSpec = command.getFileSpec();
            // As in handlePort, the file spec's host must equal the control peer's address before
            // a connector is created.
            if (!isClientAddress(ctx, InetAddress.getByAddress(fileSpec.getAddress()))) {
                sendMessageById(ctx, 504);
                return;
            }
            Connector connector = AddressConnector.create(ctx, fileSpec.getAddress(), fileSpec.getPort(), minPort, maxPort);
            storeConnector(ctx, connector);
            sendMessageById(ctx, 200);
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            command.setHandled();
        }
    }

    public void handlePasvPort(NoParamCommandB command) {
        ConnectionContext ctx = command.getContext();
        try {
            requireSessionFor(ctx);
            runInit(ctx);

            Connector connector = AddressConnector.create(ctx, ctx.getConnection().getLocalAddress(), portRange, minPort, maxPort);
            storeConnector(ctx, connector);

            // Replies 227 with only the decimal port, for example "50000", without any address.
            sendReply(ctx, 227, Integer.toString(connector.getPort()));
        } catch (AuthException e) {
            sendMessageById(ctx, 530);
        } catch (Throwable throwable) {
            sendFailure(ctx, throwable);
        } finally {
            command.setHandled();
        }
    }

    // Default active-mode data connection: client address, control port minus one
    protected void connectDataChannel(ConnectionContext ctx) {
        try {
            // Example: a control connection from client port 5001 gets a default connector to the
            // client's address on port 5000. On failure the error is logged and ctx.connect() is
            // called.
            Connector dataConnector = AddressConnector.create(ctx, ctx.getConnection().getRemoteAddress(),
                    ctx.getConnection().getRemotePort() - 1, minPort, maxPort);
            storeConnector(ctx, dataConnector);
        } catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[3], throwable);
            ctx.connect();
        }
    }

    protected void bindHandlers(ConnectionContext ctx) {
        enqueueRequests(ctx, handlers);
    }

    protected void bindEvents(ConnectionContext ctx) {
        // Binds RestoreEvent and eight command classes to this object, one for each handler method
        // above.
        ctx.bind(RestoreEvent.class, this);
        ctx.bind(NoArgCommandA.class, this);
        ctx.bind(AddressMessage.class, this);
        ctx.bind(StringCommand.class, this);
        ctx.bind(DataCommand.class, this);
        ctx.bind(NoParamCommandA.class, this);
        ctx.bind(SystemInfoCommand.class, this);
        ctx.bind(FileSpecCommand.class, this);
        ctx.bind(NoParamCommandB.class, this);
    }

    protected String resolveHost(ConnectionContext ctx) {
        // The configured host is used when it passes StringTools.isValidString; otherwise the
        // control connection's local address is advertised.
        return StringTools.isValidString(host) ? host : ctx.getConnection().getLocalAddress();
    }

    protected void storeConnector(ConnectionContext ctx, Connector connector) throws IOException {
        // Every stored connector gets the same timeout before it replaces the old one.
        connector.setTimeout(timeout);
        Connector old = (Connector) ctx.getAttribute(connectorKey);
        // Closing the previous connector keeps at most one per context; if close throws, the new
        // connector is not stored and the caller's catch runs sendFailure.
        if (old != null) {
            old.close();
        }
        ctx.setAttribute(connectorKey, connector);
    }

    // Active mode may connect only to the client's own address (no FTP bounce)
    private boolean isClientAddress(ConnectionContext ctx, InetAddress address) throws IOException {
        // The peer's address string is resolved on each call, and InetAddress.equals compares the
        // IP addresses only.
        return InetAddress.getByName(ctx.getConnection().getRemoteAddress()).equals(address);
    }

    private void sendFailure(ConnectionContext ctx, Throwable throwable) {
        // Logs, replies 421, then calls ctx.connect(); the log message is the same one
        // connectDataChannel uses.
        logger.log(Level.WARNING, strings[3], throwable);
        sendMessageById(ctx, 421);
        ctx.connect();
    }

    // ======== Static string decoding ========
    private static char[] scrambleChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 111);
        }
        return chars;
    }

    /**
     * XORs each character in place with a five-value key cycled by index and interns the result
     * for the static string fields.
     */
    private static String unscramble(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            chars[i] = (char) (chars[i] ^ new char[]{120, 114, 17, 127, 111}[i % 5]);
        }
        return new String(chars).intern();
    }

}
