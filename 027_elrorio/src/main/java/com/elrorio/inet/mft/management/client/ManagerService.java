package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.MessageSession;
import com.elrorio.inet.SessionMessage;
import com.elrorio.inet.SessionMessageReader;
import com.elrorio.inet.SocketMessageSession;
import com.elrorio.inet.mft.management.common.AbstractManagerService;
import com.elrorio.inet.mft.management.common.HelloMsg;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.mft.management.common.PasswordMsg;
import com.elrorio.inet.mft.management.messages.HeartBeatMsg;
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

public class ManagerService extends AbstractManagerService implements ServiceStateListener, ConfigurationListener, ServiceEventHandler, ManagerCallback {

    protected static final ManagerMsgAssembler[] extraAssemblers;
    private final DataFile dataFile;
    private final EventContext eventContext;
    private MessageSession connection;
    private boolean noPassword;
    private final Logger logger;

    public ManagerService(EventContext eventContext, String settingsFilePath, String connectionNodeName, DataFile dataFile) throws Exception {
        this(eventContext, settingsFilePath, connectionNodeName, (ManagerConfiguration) dataFile.read(), dataFile);
    }

    public ManagerService(EventContext eventContext, String settingsFilePath, String connectionNodeName, ManagerConfiguration configuration) throws Exception {
        this(eventContext, settingsFilePath, connectionNodeName, configuration, null);
    }

    public ManagerService(EventContext eventContext, String settingsFilePath, String connectionNodeName, ManagerConfiguration configuration, DataFile dataFile) throws Exception {
        super(eventContext, settingsFilePath, connectionNodeName, configuration);

        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.dataFile = dataFile;
        boolean flag=false;
            flag=StringTools.isValidString(this.configuration.getPassword());
            noPassword=!flag;

        logger = Logger.getLogger(messages[2]);
        this.eventContext.bind(ConfigurationQuery.class, this);
        this.eventContext.bind(ConfigurationChange.class, this);
        this.eventContext.bind(ConnectRequest.class, this);
        this.eventContext.bind(ConnectionQuery.class, this);
    }

    @Override
    public void onConfigurationQuery(ConfigurationQuery query) {
        query.setResult(configuration, noPassword);

    }

    @Override
    public void onConfigurationChange(ConfigurationChange event) {
        ManagerConfiguration newConfiguration = event.getConfiguration();
        try {
            persistConfiguration(newConfiguration, event.isPasswordOmitted());
            this.configuration=newConfiguration;
            noPassword = event.isPasswordOmitted();
            logMessages = this.configuration.getDebug();

            event.setHandled();

        } catch (Throwable ex) {
            logger.log(Level.WARNING, messages[1], ex);
        }
    }

    @Override
    public void onConnectRequest(ConnectRequest event) {
        if (isConnected()) {
            event.setConnection(connection);
            return;
        }
        try {
            ActiveSocketConnector activeSocketConnector =
                    new ActiveSocketConnector(configuration.getHost(),
                            configuration.getPort(), null, null);
            activeSocketConnector.setTimeout(configuration.getConnectionTimeout());
            Connection con = activeSocketConnector.openConnection();
            connection = new SocketMessageSession(eventContext, con, true);
            initChannel();
            authenticate();
            SessionSetup.setup(connection);
            event.setConnection(connection);
        } catch (Throwable ex) {
            logger.log(Level.WARNING, messages[4], ex);
            disconnect();
        }
    }

    @Override
    public void onConnectionQuery(ConnectionQuery query) {
        if (isConnected())
            query.setConnection(connection);
    }

    private void initChannel() {
        connection.setOption(messages[0],
                new Sequence(0L, 2147483647L));

        initMessageChannel(connection);
        bindMessageAssemblers(connection, ASSEMBLERS);
        bindMessageAssemblers(connection, extraAssemblers);
        bindSessionEvents(connection);


    }

    private void authenticate() throws Exception {
        Connection con = wrapWithSsl(connection.getConnection());
        con.setTimeout(configuration.getConnectionTimeout());
        connection.setConnection(con);

        HelloMsg hello = (HelloMsg) new SessionMessageReader(connection).readPacket().getMessage();

        PasswordMsg password = PasswordMsg.createOutgoing(connection, configuration.getPassword());
        password.send();

        SessionMessage message = new SessionMessageReader(connection).readPacket().getMessage();
        if (OkMsg.class.equals(message.getClass())) {
            return;
        }
        throw new Exception(messages[3]);
    }

    private boolean isConnected() {
        return connection != null && !connection.isClosed();
    }

    private void disconnect() {
        if (connection != null) {
            connection.close();
        }
    }

    private Connection wrapWithSsl(Connection connection) throws IOException {
        SSLSocketConnection sslSocketConnection =
                new SSLSocketConnection(
                        (SocketConnection) connection,
                        sslContext.getSocketFactory());
        sslSocketConnection.setOwner(true);
        sslSocketConnection.getSocket().setUseClientMode(true);
        sslSocketConnection.getSocket().setNeedClientAuth(false);
        sslSocketConnection.setShutdownSSL(true);
        return sslSocketConnection;
    }




    private void persistConfiguration(ManagerConfiguration configuration, boolean handlePassword) throws IOException {
        if (dataFile==null)
            return;
        ManagerConfiguration configurationToSave=configuration;
        if (handlePassword) {
            configurationToSave=new ManagerConfiguration(configuration);
            configurationToSave.setPassword("");
        }
        dataFile.write(configurationToSave);
    }



    private static final String messages[];

    static {
        messages = new String[]{decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
        };

        extraAssemblers = new ManagerMsgAssembler[]{
                new HeartBeatMsg.Assembler(),
                new QuitMsg.Assembler()};
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x32;
        return chars;
    }

    // Decodes an XOR-obfuscated string literal with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
