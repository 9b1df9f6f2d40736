package com.elrorio.inet.ftp.handler;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ftp.BareCommandSerializer;
import com.elrorio.inet.ftp.ConfigConstants;
import com.elrorio.inet.ftp.ConnectionSettings;
import com.elrorio.inet.ftp.ConnectionSettingsBuilder;
import com.elrorio.inet.ftp.DomainStartRequest;
import com.elrorio.inet.ftp.DomainStartVisitor;
import com.elrorio.inet.ftp.FeatureCommandCodec;
import com.elrorio.inet.ftp.FtpTransferTask;
import com.elrorio.inet.ftp.IntArgCommand;
import com.elrorio.inet.ftp.IntArgCommandVisitor;
import com.elrorio.inet.ftp.IntegerCommandCodec;
import com.elrorio.inet.ftp.NoArgCommand;
import com.elrorio.inet.ftp.NoArgCommandVisitor2;
import com.elrorio.inet.ftp.PrefixedTextCommand;
import com.elrorio.inet.ftp.SessionFactory;
import com.elrorio.inet.ftp.SystemCommandCodec;
import com.elrorio.inet.ftp.TextCommandHandler;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.TransferMode2;
import com.elrorio.inet.CertificateLookup;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.SessionException;
import com.elrorio.inet.util.connection.Connection;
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

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SecureCommandHandler extends FtpCommandHandler implements NoArgCommandVisitor2, IntArgCommandVisitor, TextCommandHandler, DomainStartVisitor {
    protected final PrivateKey privateKey;
    protected final Certificate[] certificates;
    protected final boolean shutdownSsl;
    protected final boolean dataShutdownSsl;
    protected final boolean controlClientAuth;
    protected final boolean dataClientAuth;
    protected final boolean cccDisabled;
    protected final List<String> cipherSuites;
    
    protected static final String restartOffsetKey = decodeString(decodeChars(""));
    protected static final String dataProtectedKey = decodeString(decodeChars(""));


    private static final String[] messages = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // shared codec instances registered for every session
    protected static final Codec2[] commandCodecs = new Codec2[] {
            new BareCommandSerializer(),
            new IntegerCommandCodec(),
            new SystemCommandCodec(),
            new FeatureCommandCodec()
    };

    public SecureCommandHandler(SslSettings settings) {
        super(settings);

        privateKey = settings.getPrivateKey();
        Assert.notNull(privateKey);
        certificates = settings.getCertificateChain();
        Assert.notNull(certificates);
        shutdownSsl = settings.isShutdownSsl();
        dataShutdownSsl = settings.isDataShutdownSsl();
        controlClientAuth = settings.isControlClientAuth();
        dataClientAuth = settings.isDataClientAuth();
        cccDisabled = settings.isCccDisabled();
        cipherSuites = CollectionTools.list(settings.getCipherSuites());
        Assert.greaterOrEqual(cipherSuites.size(), 1L, messages[7]);
    }

    public void handle(ConnectionEvent event) {
        FtpSession session = event.getSession();
        try {
            notifyRemoteAddress(session);
            session.setConnection(
                    openSslConnection(session, session.getConnection(), false, controlClientAuth, false));
            session.getConnection().setTimeout(timeout);
            session.setAttribute(messages[0], cccDisabled ? Boolean.TRUE : null);
            initClient(session);
            sendGreeting(session);
        } catch (AuthException ex) {
            session.setAttribute(messages[2], ex.getMessage());
            sendReply(session, 421, getMessage((EventContext) session, messages[3]));
            session.disconnect();
        } catch (SessionException ex) {
            session.setAttribute(messages[2], ex.getMessage());
            sendReply(session, 421, getMessage((EventContext) session, messages[1]));
            session.disconnect();
        } catch (Throwable t) {
            logError2(t);
            sendReply(session, 421);
            session.disconnect();
        } finally {
            event.setHandled();
        }
    }

    public void handleClearCommandChannel(NoArgCommand cmd) {
        FtpSession session = cmd.getSession();
        Connection conn = session.getConnection();
        if(conn instanceof SSLSocketConnection) {
            sendReply(session, 200);
            SSLSocketConnection sslConn = (SSLSocketConnection)conn;
            sslConn.setShutdownSSL(shutdownSsl);
            session.setConnection(sslConn.toSocketConnection());
            sslConn.close();
        } else {
            sendReply(session, 534);
        }
        cmd.setHandled();
    }

    public void handleRestartOffset(IntArgCommand cmd) {
        FtpSession session = cmd.getSession();
        int offset = cmd.getNumber();
        if (offset == 0) {
            session.setAttribute(restartOffsetKey, new Long(offset));
            sendReply(session, 200);
        } else
            sendReply(session, 200, messages[5]);
        cmd.setHandled();
    }

    public void handleSslMode(PrefixedTextCommand cmd) {
        FtpSession session = cmd.getSession();
        String mode = cmd.getText();
        if("".equalsIgnoreCase(mode)) {
            session.setAttribute(messages[0], Boolean.TRUE);
            sendReply(session, 200);
        } else if("".equalsIgnoreCase(mode)) {
            if(!cccDisabled) {
                session.removeAttribute(messages[0]);
                sendReply(session, 200);
            } else {
                sendReply(session, 534);
            }
        } else {
            sendReply(session, 536);
        }
        cmd.setHandled();
    }

    public void handleDataProtection(DomainStartRequest cmd) {
        FtpSession session = cmd.getSession();
        String mode = cmd.getValue();
        if(messages[12].equalsIgnoreCase(mode)) {
            session.setAttribute(dataProtectedKey, Boolean.TRUE);
            sendReply(session, 200, messages[10]);
        } else if(messages[13].equalsIgnoreCase(mode)) {
            session.removeAttribute(dataProtectedKey);
            sendReply(session, 200, messages[11]);
        } else {
            sendReply(session, 200,
                    session.getAttribute(dataProtectedKey) != null ? messages[10] : messages[11]);
        }
        cmd.setHandled();
    }

    protected void registerCommands(FtpSession session) {
        super.registerCommands(session);

        addBatch(session, commandCodecs);
    }

    protected void bindEvents(FtpSession session) {
        super.bindEvents(session);

        session.bind(NoArgCommand.class, this);
        session.bind(IntArgCommand.class, this);
        session.bind(PrefixedTextCommand.class, this);
        session.bind(DomainStartRequest.class, this);
    }

    protected Connection openSslConnection(FtpSession session, Connection connection, boolean clientMode,
                                   boolean needClientAuth, boolean sslShutdown)
            throws IOException, HandleException{
        SSLSocketConnection sslConn = new SSLSocketConnection(
                (SocketConnection) connection,
                createSslSocketFactory(session)
        );
        sslConn.setOwner(true);
        sslConn.getSocket().setUseClientMode(clientMode);
        sslConn.getSocket().setNeedClientAuth(needClientAuth);
        sslConn.getSocket().addHandshakeCompletedListener(new HandshakeCloseListener(sslConn));
        restrictCipherSuites(sslConn.getSocket());
        sslConn.setShutdownSSL(sslShutdown);
        sslConn.getSocket().startHandshake();
        return sslConn;
    }

    protected void restrictCipherSuites(SSLSocket socket) {
        Collection allowed = Algorithms.intersection(
                ArrayIterator.iterator(socket.getSupportedCipherSuites()),
                cipherSuites,
                new CipherSuiteMatcher(this)
        );
        socket.setEnabledCipherSuites((String[]) allowed.toArray(new String[allowed.size()]));
    }

    protected FtpTransferTask openDataConnection(SessionFactory factory) {
        FtpSession session = (FtpSession) factory.getContext();
        Connection conn = null;
        try {
            ConnectionSettings settings =
                    new ConnectionSettingsBuilder(session)
                            .load().value();

            if(settings.isPassive())
                sendReply(session, 150, Integer.toString(settings.getPort()));
            else
                sendReply(session, 150);

            conn = settings.openConnection();

            checkDataConnection(session, conn, settings.isPassive());

            if(session.getAttribute(messages[0]) != null) {
                boolean dataProtected =
                        session.getAttribute(dataProtectedKey) != null && !factory.isPassive();

                conn = openSslConnection(session, conn, dataProtected, dataClientAuth, dataShutdownSsl);
            }

            TransferMode2 settings2 = new ConfigConstants(session)
                    .load().value();

            FtpTransferTask transfer = new FtpTransferTask(session, conn, settings2);
            session.setAttribute(messages[4], transfer);
            return transfer;
        } catch (Throwable t) {
            if (conn != null)
                conn.close();
            sendReply(session, 425);
            return null;
        }
    }

    protected void closeSession(FtpSession session) {
        Connection conn = session.getConnection();
        if(conn instanceof SSLSocketConnection) {
            SSLSocketConnection sslConn = ((SSLSocketConnection)conn);
            sslConn.setOwner(true);
            sslConn.setShutdownSSL(false);
        }
        super.closeSession(session);
    }

    protected SSLSocketFactory createSslSocketFactory(FtpSession session) throws HandleException {
        Certificate[] clientCerts = new CertificateLookup(session).find().certificates();
        try {
            return SSLContextTools.createContext(
                    messages[8],
                    privateKey,
                    certificates,
                    clientCerts,
                    SSLContextTools.DEFAULT_PARAMETERS,
                    false
            ).getSocketFactory();
        } catch (Throwable t) {
            throw new RuntimeException(messages[9]);
        }
    }

    private void logError2(Throwable t) {
        if (!log.isLoggable(Level.FINE))
            return;
        log.log(Level.FINE, messages[6], t);
    }
    
    private static char[] decodeChars(String signature) {
        char[] chars = signature.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x12;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x54; break;
                case 1: chars[i] ^= 0x15; break;
                case 2: chars[i] ^= 0x2f; break;
                case 3: chars[i] ^= 0x47; break;
                default: chars[i] ^= 0x12; break;
            }
        }
        return new String(chars).intern();
    }
}
