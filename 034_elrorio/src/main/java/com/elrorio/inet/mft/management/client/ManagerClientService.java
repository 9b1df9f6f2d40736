package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.ResultEvent3;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.client.common.HeartBeat;
import com.elrorio.inet.mft.management.common.AbstractManagerService;
import com.elrorio.inet.mft.management.common.HelloMsg;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.mft.management.common.PasswordMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg$Assembler;
import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.util.connection.ActiveSocketConnector;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The client implementation of the manager service.
 */
public class ManagerClientService
        extends AbstractManagerService
        implements ClientSessionLoaderHandler, ClientInitializerHandler, ConnectEventHandler,
        SessionEventHandler {

    protected static final ManagerMsgAssembler[] clientAssemblers =
            new ManagerMsgAssembler[] {
                    new HeartBeatMsg$Assembler(),
                    new QuitMsg.Assembler()
            };

    private static final String[] strings =
            new String[] {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
            };

    private final EventContext eventContext;
    private final DataFile configFile;
    private Session connection;
    private boolean needsPassword;
    private final Logger logger;


    /**
     * Constructs a new instance.
     *
     * @param eventContext      the event context.
     * @param configuration     the client configuration settings.
     * @param configurationFile the file the configuration is saved to, may be null.
     * @throws Exception if the service cannot be set up.
     */
    public ManagerClientService(EventContext eventContext, String configFile, String sslPath,
            ManagerConfiguration configuration, DataFile configurationFile)
            throws Exception {

        super(eventContext, configFile, sslPath, configuration);

        Assert.notNull(eventContext);

        this.eventContext = eventContext;
        this.configFile = configurationFile;
        needsPassword = !StringTools.isValidString(this.configuration.getPassword());

        logger = Logger.getLogger(strings[4]);

        this.eventContext.bind(ClientSessionLoader.class, this);
        this.eventContext.bind(ClientInitializer.class, this);
        this.eventContext.bind(ConnectEvent.class, this);
        this.eventContext.bind(SessionEvent.class, this);
    }

    public ManagerClientService(EventContext eventContext, String configFile, String sslPath,
            DataFile configurationFile)
            throws Exception {

        //noinspection CastToConcreteClass
        this(eventContext, configFile, sslPath, (ManagerConfiguration) configurationFile.read(),
                configurationFile);
    }

    public ManagerClientService(EventContext eventContext, String configFile, String sslPath,
                                ManagerConfiguration configuration)
            throws Exception {

        this(eventContext, configFile, sslPath, configuration, null);
    }

    public void handleConfigurationQuery(ClientSessionLoader source) {

        source.setConfiguration(configuration, needsPassword);
    }

    public void handleConfigurationChange(ClientInitializer source) {

        ManagerConfiguration newConfiguration = source.getConfiguration();

        try {
            persistConfiguration(newConfiguration, source.isPasswordNeeded());
            configuration = newConfiguration;
            needsPassword = source.isPasswordNeeded();
            logMessages = configuration.getDebug();
            source.setHandled();
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    public void handleConnect(ConnectEvent source) {

        if (isConnected()) {
            source.setConnection(connection);
        } else {

            try {
                ActiveSocketConnector connector =
                    new ActiveSocketConnector(configuration.getHost(), configuration.getPort(), null,
                        null);
                connector.setTimeout(configuration.getConnectionTimeout());
                Connection connection = connector.openConnection();
                this.connection = new ConnectionContext(eventContext, connection, true);
                setupChannel();
                authenticate();
                HeartBeat.start(this.connection);
                source.setConnection(this.connection);
            } catch (Throwable e) {
                logger.log(Level.WARNING, strings[1], e);
                closeConnection();
            }
        }
    }

    public void handleSession(SessionEvent event) {

        if (isConnected()) {
            event.setSession(connection);
        }
    }

    private void setupChannel() {

        connection.setAttribute(strings[0], new Sequence(0L, (long) Integer.MAX_VALUE));
        initMessageChannel(connection);
        bindMessageAssemblers(connection, ASSEMBLERS);
        bindMessageAssemblers(connection, clientAssemblers);
        bindSessionEvents(connection);
    }

    private void authenticate()
            throws Exception {

        Connection connection = wrapWithSsl(this.connection.getConnection());
        connection.setTimeout(configuration.getConnectionTimeout());
        this.connection.setConnection(connection);

        ResultEvent3 resultRequest = new ResultEvent3(this.connection);
        HelloMsg helloMsg = (HelloMsg) resultRequest.dispatch().getResult();

        PasswordMsg passwordMsg = PasswordMsg.createOutgoing(this.connection,
                configuration.getPassword());
        passwordMsg.send();

        resultRequest = new ResultEvent3(this.connection);
        NamedEvent response = resultRequest.dispatch().getResult();
        if (!OkMsg.class.equals(response.getClass())) {
            throw new Exception(strings[3]);
        }
    }

    private boolean isConnected() {

        return connection != null && !connection.isClosed();
    }

    private void closeConnection() {

        if (connection != null) {
            connection.close();
        }
    }

    private Connection wrapWithSsl(Connection connection)
            throws IOException {

        SocketConnection sc = (SocketConnection) connection;
        SSLSocketConnection sslSocketConnection =
                new SSLSocketConnection(sc, sslContext.getSocketFactory());
        sslSocketConnection.setOwner(true);
        sslSocketConnection.getSocket().setUseClientMode(true);
        sslSocketConnection.getSocket().setNeedClientAuth(false);
        sslSocketConnection.setShutdownSSL(true);
        return sslSocketConnection;
    }

    private void persistConfiguration(ManagerConfiguration configuration, boolean clearPassword)
        throws IOException {
        if (configFile == null) return;
        if (clearPassword) {
            configuration = new ManagerConfiguration(configuration);
            configuration.setPassword("");
        }
        configFile.write(configuration);
    }

    private static char[] toXorChars(String s)
    {
        char c[] = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 2;
        return c;
    }

    private static String decodeString(char[] chars)
    {
        int i = 0;
        for(int len = chars.length; i < len; i++)
        {
            char c = chars[i];
            int sm;
            switch(i % 5)
            {
            case 0:
                sm = 31;
                break;

            case 1:
                sm = 80;
                break;

            case 2:
                sm = 14;
                break;

            case 3:
                sm = 24;
                break;

            default:
                sm = 2;
                break;
            }
            chars[i] = (char)(c ^ sm);
        }

        return (new String(chars)).intern();
    }
}
