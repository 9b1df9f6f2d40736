package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataConnectionHandler extends ServiceBase implements MessageHandler, ResultHandler2, PassiveRequestHandler, ChannelHandler, ExtendedPassiveHandler, PayloadMessageHandler, ResetHandler, ShutdownEventHandler, ObjectCommandHandler, EmptyEventHandler {

    protected static final String connectorKey;
    protected static final String portCommandKey;
    protected static final MessageCodec[] defaultHandlers;

    protected final String address;
    protected final PortRange portRange;
    protected final long timeout;
    protected final Integer lowPort;
    protected final Integer highPort;
    protected final Logger log;

    private static final String[] strings = new String[8];

    public DataConnectionHandler(String address, PortRange portRange, long timeout, Integer lowPort, Integer highPort) {
        this.address = address;
        this.portRange = portRange;
        Assert.greaterOrEqual(timeout, 0L, strings[6]);
        this.timeout = timeout;
        this.lowPort = lowPort;
        this.highPort = highPort;
        log = Logger.getLogger(strings[7]);
    }

    @Override
    public void handle(RequestEvent event) {
        Session session = event.getRequest();
        openActiveConnector(session);
        installHandlers(session);
        bindEventTypes(session);
    }

    @Override
    public void restoreConnector(ResponseEvent2 event) {
        EventContext context = event.getContext();
        try {
            ResultValue result = (ResultValue) context.getOption(connectorKey);
            if (result != null) {
                event.setValue(result);
            }
        }
        catch (Throwable t) {
            log.log(Level.WARNING, strings[5], t);
        }
    }

    @Override
    public void handlePassive(PassiveRequest event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            closeSession(session);
            storeConnector(session, ResultValue.listen(session, session.getConnection().getLocalAddress(), portRange, lowPort, highPort));
            reportMessage(session, 200);
        }
        catch (MissingAccountException e) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    @Override
    public void handlePortCommand(NamedObjectEvent event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            closeSession(session);
            Channel link = event.getChannel();
            AddressFamily type = link.getFamily();
            if (type == AddressFamily.INET) {
                storeConnector(session, ResultValue.connect(session, link.getAddress(), link.getPort(), lowPort, highPort));
                reportMessage(session, 200);
            }
            else {
                sendMessage(session, 522, strings[1] + AddressFamily.INET + "");
            }
        }
        catch (MissingAccountException e) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    @Override
    public void handleExtendedPassive(ExtendedPassiveRequest event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            int af = event.getFamilyCode();
            AddressFamily protocol = AddressFamily.fromCode(af);
            if (protocol == null || protocol == AddressFamily.ANY ||
                    protocol == AddressFamily.INET) {
                closeSession(session);
                Connector connector = ResultValue.listen(session, session.getConnection().getLocalAddress(),
                        portRange, lowPort, highPort);
                storeConnector(session, connector);
                String host = resolveHost(session);
                Channel link = new Channel(InetAddress.getByName(host).getAddress(), connector.getPort(), AddressFamily.INET);
                sendMessage(session, 229, strings[0] + AddressFormat.formatAddress(link, false, false) + "");
            }
            else {
                sendMessage(session, 522, strings[1] + AddressFamily.INET + "");
            }
        }
        catch (MissingAccountException e) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    @Override
    public void handleExtendedPort(PayloadMessage event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            closeSession(session);
            Header address = event.getHeader();
            if (address.getFamily() == StatusCode.INET) {
                storeConnector(session, ResultValue.connect(session, address.getAddress(), address.getPort(), lowPort, highPort));
                reportMessage(session, 200);
            }
            else {
                sendMessage(session, 521, strings[4] + StatusCode.INET + "");
            }
        }
        catch (MissingAccountException e) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    @Override
    public void handleLongPassive(ResetCommand event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            closeSession(session);
            Connector connector = ResultValue.listen(session, session.getConnection().getLocalAddress(),
                    portRange, lowPort, highPort);
            storeConnector(session, connector);
            String host = resolveHost(session);
            Header address = new Header(InetAddress.getByName(host).getAddress(), connector.getPort(), StatusCode.INET);
            sendMessage(session, 228, strings[2] + PacketSerializer.serialize(address) + "");
        }
        catch (MissingAccountException e) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    @Override
    public void handlePassiveReply(ShutdownEvent event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            closeSession(session);
            Connector connector = ResultValue.listen(session, session.getConnection().getLocalAddress(),
                    portRange, lowPort, highPort);
            storeConnector(session, connector);
            String host = resolveHost(session);
            HostPort address = new HostPort(InetAddress.getByName(host).getAddress(), connector.getPort());
            sendMessage(session, 227, "" + AddressCodec.encode(address) + "");
        }
        catch (MissingAccountException e) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    @Override
    public void handleLongPort(ObjectCommand event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            closeSession(session);
            HostPort address = event.getHostPort();
            storeConnector(session, ResultValue.connect(session, address.getAddress(), address.getPort(), lowPort, highPort));
            reportMessage(session, 200);
        }
        catch (MissingAccountException e) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    @Override
    public void handleSimplePassive(EmptyEvent event) {
        Session session = event.getSession();
        try {
            checkSession(session);
            closeSession(session);
            Connector connector = ResultValue.listen(session, session.getConnection().getLocalAddress(),
                    portRange, lowPort, highPort);
            storeConnector(session, connector);
            sendMessage(session, 227, Integer.toString(connector.getPort()));
        }
        catch (MissingAccountException mae) {
            reportMessage(session, 530);
        }
        catch (Throwable t) {
            handleFailure(session, t);
        }
        finally {
            event.setHandled();
        }
    }

    protected void openActiveConnector(Session session) {
        try {
            storeConnector(session, ResultValue.connect(session, session.getConnection().getRemoteAddress(),
                    session.getConnection().getRemotePort() - 1, lowPort, highPort));
        }
        catch (Throwable t) {
            log.log(Level.WARNING, strings[3], t);
            session.disconnect();
        }
    }

    protected void installHandlers(Session session) {
        addHandlers(session, defaultHandlers);
    }

    protected void bindEventTypes(Session session) {
        session.bind(ResponseEvent2.class, this);
        session.bind(PassiveRequest.class, this);
        session.bind(NamedObjectEvent.class, this);
        session.bind(ExtendedPassiveRequest.class, this);
        session.bind(PayloadMessage.class, this);
        session.bind(ResetCommand.class, this);
        session.bind(ShutdownEvent.class, this);
        session.bind(ObjectCommand.class, this);
        session.bind(EmptyEvent.class, this);
    }

    protected void checkSession(Session session) throws MissingAccountException {
        requireAccount((EventContext) session);
    }

    protected String resolveHost(Session session) {
        return StringTools.isValidString(address) ? address : session.getConnection().getLocalAddress();
    }

    protected void storeConnector(Session session, Connector connector) throws IOException {
        connector.setTimeout(timeout);
        Connector oldConnector = (Connector)session.getOption(connectorKey);
        if (oldConnector != null) {
            oldConnector.close();
        }
        session.setOption(connectorKey, connector);
    }

    private void handleFailure(Session session, Throwable t) {
        log.log(Level.WARNING, strings[3], t);
        reportMessage(session, 421);
        session.disconnect();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decode(char[] data) {
        char[] chars = data;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 27;
                case 1 -> 21;
                case 2 -> 10;
                case 3 -> 11;
                default -> 29;
            };
        }
        return new String(chars).intern();
    }

    static {
        connectorKey = decode(prepare(""));
        portCommandKey = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        defaultHandlers = new MessageCodec[]{
                new NameOnlyCodec(),
                new NamedObjectCodec(),
                new StringPayloadCodec(),
                new PayloadCodec(),
                new ResetCommandCodec(),
                new EmptyMessageCodec4(),
                new ObjectCommandCodec(),
                new DataCodec2()
        };
    }
}
