/*
 * Keeps one data connector per FTP session and replaces it whenever the client picks a new data
 * port mode. When a session is created, the service stores a default active connector, registers
 * the command assemblers, and binds itself to the data-port commands and to
 * GetDataConnectorRequest. Most command handlers check the login, close any current data transfer,
 * build an active connector (PORT, EPRT, LPRT) or a passive one (PASV, EPSV, LPSV, SPSV, APSV),
 * and store it under CONNECTOR_KEY, closing the previous one. Later GetDataConnectorRequest events
 * read it back. A client that is not logged in gets 530; any other failure logs, replies 421 and
 * closes the session.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.commands.ApsvCommand;
import com.elrorio.inet.ftp.common.commands.EprtCommand;
import com.elrorio.inet.ftp.common.commands.EpsvCommand;
import com.elrorio.inet.ftp.common.commands.LprtCommand;
import com.elrorio.inet.ftp.common.commands.LpsvCommand;
import com.elrorio.inet.ftp.common.commands.PasvCommand;
import com.elrorio.inet.ftp.common.commands.PortCommand;
import com.elrorio.inet.ftp.common.commands.SpsvCommand;
import com.elrorio.inet.ftp.common.util.EndPoint;
import com.elrorio.inet.ftp.common.util.EndPointFormat;
import com.elrorio.inet.ftp.common.util.ExtendedEndPoint;
import com.elrorio.inet.ftp.common.util.ExtendedEndPointFormat;
import com.elrorio.inet.ftp.common.util.LongEndPoint;
import com.elrorio.inet.ftp.common.util.LongEndPointFormat;
import com.elrorio.inet.ftp.server.common.DataConnector;
import com.elrorio.inet.ftp.server.common.FtpService;
import com.elrorio.inet.ftp.server.common.GetDataConnectorRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataConnectorService extends FtpService
        implements SessionCreatedEvent.Handler, GetDataConnectorRequest.Handler, ApsvCommand.Handler,
        EprtCommand.Handler, EpsvCommand.Handler, LprtCommand.Handler, LpsvCommand.Handler, PasvCommand.Handler,
        PortCommand.Handler, SpsvCommand.Handler {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    protected static final String CONNECTOR_KEY = "data.connector";
    /**
     * EPSV ALL sets this to TRUE, and only its presence is tested. Nothing in this class removes
     * it, so from then on PORT, EPRT and LPRT are refused with 503.
     */
    protected static final String ALL_PASSIVE_KEY = "all.passive";

    /**
     * bindCommandAssemblers registers these on every new session, one for each command type this
     * service binds a handler for.
     */
    protected static final CommandAssembler[] ASSEMBLERS = new CommandAssembler[] {new ApsvCommand.Assembler(),
                                                                                   new EprtCommand.Assembler(),
                                                                                   new EpsvCommand.Assembler(),
                                                                                   new LprtCommand.Assembler(),
                                                                                   new LpsvCommand.Assembler(),
                                                                                   new PasvCommand.Assembler(),
                                                                                   new PortCommand.Assembler(),
                                                                                   new SpsvCommand.Assembler(),};

    //~ Instance fields ------------------------------------------------------------------------------------------------

    protected final String redirectionAddress;
    /**
     * Handed to DataConnector.createPassive for every passive mode command. connectionTimeout is
     * applied to every connector in setConnector instead.
     */
    protected final PortRange portRange;
    protected final long connectionTimeout;
    /**
     * The buffer sizes are boxed so they can be null, and they are passed unchanged to every
     * connector created here, active or passive.
     */
    protected final Integer receiveBufferSize;
    protected final Integer sendBufferSize;

    protected final Logger logger;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public DataConnectorService(String redirectionAddress, PortRange portRange, long connectionTimeout,
                                Integer receiveBufferSize, Integer sendBufferSize) {
        this.redirectionAddress = redirectionAddress;
        this.portRange = portRange;

        // A negative timeout fails here, at construction, rather than when the first connector is
        // configured.
        Assert.greaterOrEqual(connectionTimeout, 0L, "bad timeout");
        this.connectionTimeout = connectionTimeout;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
        logger = Logger.getLogger("elrorio.inet.ftp.server");
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();

        // The default connector is stored before any command is bound, so a session that never
        // sends a port command still has one. It targets the client's address at the client's
        // control port minus one.
        initDataConnector(session);
        bindCommandAssemblers(session);
        bindSessionEvents(session);
    }

    public void handle(GetDataConnectorRequest request) {
        EventContext context = request.getContext();
        try {
            // Reads the same CONNECTOR_KEY option that setConnector writes. If the option is
            // absent, or reading it throws, the request stays unhandled and the firer's
            // assertHandled check decides what follows.
            DataConnector option = (DataConnector) context.getOption(CONNECTOR_KEY);
            if (option != null) {
                request.setConnector(option);
            }
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error getting data connector.", e);
        }
    }

    public void handle(ApsvCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            // Binds on the local address of the control connection. The reply is a plain 200 with
            // no address or port, unlike PASV, EPSV, LPSV and SPSV.
            setConnector(session,
                    DataConnector.createPassive(session, session.getConnection().getLocalAddress(), portRange,
                            receiveBufferSize, sendBufferSize));

            sendReply(session, 200);
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            // Any other failure, including a failed bind or a failed close of the old connector,
            // ends the session with 421 via disconnect.
            disconnect(session, e);
        } finally {
            // Marked handled in finally, so early returns and error replies all count as handled.
            command.setHandled();
        }
    }

    public void handle(EprtCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            // After EPSV ALL the client may use only passive mode, so active commands are refused
            // before the address is examined.
            if (isAllPassive(session)) {
                sendReply(session, 503, "Only EPSV allowed after EPSV ALL");
                return;
            }

            ExtendedEndPoint endPoint = command.getEndPoint();
            if (endPoint.getAddressFamily() == ExtendedEndPoint.AddressFamily.IP_4) {
                // Only an address equal to the client's own remote address is accepted. Anything
                // else gets 504, and the connector already stored stays in place.
                if (!isClientAddress(session, endPoint.getInetAddress())) {
                    sendReply(session, 504);
                    return;
                }
                setConnector(session,
                        DataConnector.createActive(session, endPoint.getInetAddress(), endPoint.getPort(),
                                receiveBufferSize, sendBufferSize));

                sendReply(session, 200);
            } else {
                sendReply(session, 522, "Network protocol not supported, use ("
                        + ExtendedEndPoint.AddressFamily.IP_4 + ")");
            }
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            disconnect(session, e);
        } finally {
            command.setHandled();
        }
    }

    public void handle(EpsvCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);

            // When valueOf yields null, the first test lets it through and the last branch treats
            // the request as IPv4.
            ExtendedEndPoint.AddressFamily family =
                    ExtendedEndPoint.AddressFamily.valueOf(command.getAddressFamilyNumber());
            if (family != null && family != ExtendedEndPoint.AddressFamily.ALL
                    && family != ExtendedEndPoint.AddressFamily.IP_4) {
                sendReply(session, 522, "Network protocol not supported, use ("
                        + ExtendedEndPoint.AddressFamily.IP_4 + ")");
            } else if (family == ExtendedEndPoint.AddressFamily.ALL) {
                // EPSV ALL neither closes the current transfer nor replaces the connector; it only
                // sets the flag. EPSV itself never checks the flag, so it stays allowed
                // afterwards.
                session.setOption(ALL_PASSIVE_KEY, Boolean.TRUE);
                sendReply(session, 200);
            } else {
                closeDataTransfer(session);

                Connector connector = DataConnector.createPassive(session, session.getConnection()
                        .getLocalAddress(), portRange, receiveBufferSize, sendBufferSize);
                setConnector(session, connector);

                // When a redirection address is set, the reply advertises it, so the client may be
                // told a different host than the one the connector is bound to.
                String passiveAddress = getPassiveAddress(session);

                // The advertised name is resolved after the new connector is stored, so a
                // resolution failure reaches disconnect with the connector already replaced.
                ExtendedEndPoint point = new ExtendedEndPoint(InetAddress.getByName(passiveAddress).getAddress(),
                        connector.getPort(), ExtendedEndPoint.AddressFamily.IP_4);
                sendReply(session, 229, "Entering Extended Passive Mode ("
                        + ExtendedEndPointFormat.format(point, false, false) + ")");
            }
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            disconnect(session, e);
        } finally {
            command.setHandled();
        }
    }

    public void handle(LprtCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            if (isAllPassive(session)) {
                sendReply(session, 503, "Only EPSV allowed after EPSV ALL");
                return;
            }

            LongEndPoint endPoint = command.getEndPoint();
            // LPRT accepts only the IP family and answers any other family with 521, where EPRT
            // uses 522.
            if (endPoint.getAddressFamily() == LongEndPoint.AddressFamily.IP) {
                if (!isClientAddress(session, endPoint.getInetAddress())) {
                    sendReply(session, 504);
                    return;
                }
                setConnector(session,
                        DataConnector.createActive(session, endPoint.getInetAddress(), endPoint.getPort(),
                                receiveBufferSize, sendBufferSize));

                sendReply(session, 200);
            } else {
                sendReply(session, 521,
                        "Supported address families are (" + LongEndPoint.AddressFamily.IP + ")");
            }
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            disconnect(session, e);
        } finally {
            command.setHandled();
        }
    }

    public void handle(LpsvCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            Connector connector = DataConnector.createPassive(session, session.getConnection().getLocalAddress(),
                    portRange, receiveBufferSize, sendBufferSize);
            setConnector(session, connector);

            String passiveAddress = getPassiveAddress(session);

            // Same flow as PASV, but the address and port go into a LongEndPoint tagged with the
            // IP family and are written in its format.
            LongEndPoint point = new LongEndPoint(InetAddress.getByName(passiveAddress).getAddress(),
                    connector.getPort(), LongEndPoint.AddressFamily.IP);
            sendReply(session, 228, "Entering Long Passive Mode (" + LongEndPointFormat.format(point) + ")");
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            disconnect(session, e);
        } finally {
            command.setHandled();
        }
    }

    public void handle(PasvCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            Connector connector = DataConnector.createPassive(session, session.getConnection().getLocalAddress(),
                    portRange, receiveBufferSize, sendBufferSize);
            setConnector(session, connector);

            String passiveAddress = getPassiveAddress(session);

            EndPoint point = new EndPoint(InetAddress.getByName(passiveAddress).getAddress(),
                    connector.getPort());

            sendReply(session, 227, "(" + EndPointFormat.format(point) + ")");
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            disconnect(session, e);
        } finally {
            command.setHandled();
        }
    }

    public void handle(PortCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            if (isAllPassive(session)) {
                sendReply(session, 503, "Only EPSV allowed after EPSV ALL");
                return;
            }

            EndPoint endPoint = command.getEndPoint();
            if (!isClientAddress(session, endPoint.getInetAddress())) {
                sendReply(session, 504);
                return;
            }
            setConnector(session,
                    DataConnector.createActive(session, endPoint.getInetAddress(), endPoint.getPort(),
                            receiveBufferSize, sendBufferSize));

            sendReply(session, 200);
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            disconnect(session, e);
        } finally {
            command.setHandled();
        }
    }

    public void handle(SpsvCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            Connector connector = DataConnector.createPassive(session, session.getConnection().getLocalAddress(),
                    portRange, receiveBufferSize, sendBufferSize);
            setConnector(session, connector);

            // SPSV's reply carries only the decimal port and no address, so a port of 50010 is
            // sent as the text 50010. getPassiveAddress and redirectionAddress play no part.
            sendReply(session, 227, Integer.toString(connector.getPort()));
        } catch (NotLoggedException e) {
            sendReply(session, 530);
        }

        catch (Throwable e) {
            disconnect(session, e);
        } finally {
            command.setHandled();
        }
    }

    // Active mode may connect only to the client's own address (no FTP bounce)
    private boolean isClientAddress(Session session, InetAddress address) throws IOException {
        // The control connection's remote address string is resolved with getByName and compared
        // by InetAddress.equals, so the port the client named plays no part in the check.
        return InetAddress.getByName(session.getConnection().getRemoteAddress()).equals(address);
    }

    protected void initDataConnector(Session session) {
        try {
            // The default data port is the client's control port minus one. For example, a client
            // connected from port 50000 gets an active connector aimed at port 49999 on its own
            // address.
            setConnector(session,
                    DataConnector.createActive(session, session.getConnection().getRemoteAddress(),
                            session.getConnection().getRemotePort() - 1, receiveBufferSize, sendBufferSize));
        } catch (Throwable e) {
            // No command is being answered here, so a failure closes the session directly instead
            // of sending a reply.
            logger.log(Level.WARNING, "Error creating data connector.", e);
            session.close();
        }
    }

    protected void bindCommandAssemblers(Session session) {
        bindCommandAssemblers(session, ASSEMBLERS);
    }

    protected void bindSessionEvents(Session session) {
        session.bind(GetDataConnectorRequest.class, this);
        session.bind(ApsvCommand.class, this);
        session.bind(EprtCommand.class, this);
        session.bind(EpsvCommand.class, this);
        session.bind(LprtCommand.class, this);
        session.bind(LpsvCommand.class, this);
        session.bind(PasvCommand.class, this);
        session.bind(PortCommand.class, this);
        session.bind(SpsvCommand.class, this);
    }

    protected void checkLoggedIn(Session session) throws NotLoggedException {
        // Only the exception matters and the returned account is discarded. Each command handler
        // turns a NotLoggedException into a 530 reply.
        getAccount(session);
    }

    protected String getPassiveAddress(Session session) {
        // With no valid redirectionAddress, the advertised address is the control connection's
        // local address, the same one passive connectors are created on.
        return StringTools.isValidString(redirectionAddress)
                ? redirectionAddress
                : session.getConnection().getLocalAddress();
    }

    private boolean isAllPassive(Session session) {
        return session.getOption(ALL_PASSIVE_KEY) != null;
    }

    protected void setConnector(Session session, Connector connector) throws IOException {
        // The timeout is set first, so it applies whether the connector came from a command or
        // from initDataConnector.
        connector.setTimeout(connectionTimeout);

        Connector option = (Connector) session.getOption(CONNECTOR_KEY);
        if (option != null) {
            // The previous connector is closed before the new one is stored. If close throws, the
            // new connector is never stored and the IOException reaches the caller's error
            // handling.
            option.close();
        }

        session.setOption(CONNECTOR_KEY, connector);
    }

    private void disconnect(Session session, Throwable e) {
        // Every unexpected failure logs the same message, whichever command failed. The 421 is
        // sent before closing so the client learns why the control connection ends.
        logger.log(Level.WARNING, "Error creating data connector.", e);

        sendReply(session, 421);
        session.close();
    }
}
