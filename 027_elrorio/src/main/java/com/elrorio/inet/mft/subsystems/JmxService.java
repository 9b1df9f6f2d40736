package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConfigurationQuery;
import com.elrorio.inet.mft.JmxConfigurationRequest;
import com.elrorio.inet.mft.JmxConfigurationRequestHandler;
import com.elrorio.inet.mft.JmxLifecycle;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class JmxService extends AbstractService<EventContext> implements JMXAuthenticator, JmxLifecycle, JmxConfigurationRequestHandler {

    private static final String serviceUrlFormat;

    private final DataFile<JmxServiceConfiguration> configFile;
    private final JmxServiceConfiguration           defaultConfiguration;
    private final Logger                            logger;
    private JmxServiceConfiguration                 configuration;
    private Registry                                registry;
    private JMXConnectorServer                      connectorServer;

    private static final String[] messages = { decodeString(decodeChars("")),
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
            decodeString(decodeChars("")) };

    static {
        serviceUrlFormat = decodeString(decodeChars(""));
    }

    public JmxService(DataFile<JmxServiceConfiguration> configFile, JmxServiceConfiguration defaultConfiguration) {
        super();
        int i = JmxServiceConfigFile.flag;
        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        logger = Logger.getLogger(messages[9]);
        logCreated();
        if (AbstractEvent.flag)
            JmxServiceConfigFile.flag = i + 1;
    }

    public Subject authenticate(Object credentials) {
        int i = JmxServiceConfigFile.flag;
        Subject subject;
        try {
            String[] strings = (String[]) credentials;
            String username = strings[0];
            String password = strings[1];
            if (!configuration.validate(username, password)) {
                throw new Exception();
            }
            subject = new Subject();
        } catch (Exception e) {
            throw new SecurityException(messages[8]);
        }
        if (i != 0)
            AbstractEvent.flag = !AbstractEvent.flag;
        return subject;
    }

    public void handleConfigQuery(ConfigurationQuery request, EventContext context) {
        request.setConfiguration(configuration);
    }

    public void handle(JmxConfigurationRequest request,
            EventContext context) throws Request.RequestException {
        try {
            JmxServiceConfiguration update = request.getConfiguration();
            if (configuration.equals(update))
                return;
            saveConfiguration(update);
            stopServer();
            configuration = update;
            startServer();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public String toString() {
        return (messages[10] + configFile + messages[11] + configuration + '}');
    }

    @Override
    protected void actualStart() throws Exception {
        configuration = loadConfiguration();
        if (configuration.isEnabled())
            startServerQuietly();
        attachListeners();
        logStarted();
    }

    @Override
    protected void actualStop() {
        stopServer();
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void attachListeners() {
        context.attach(this, ConfigurationQuery.class);
        context.attach(this, JmxConfigurationRequest.class);
    }

    private void detachListeners() {
        context.detach(this, ConfigurationQuery.class);
        context.detach(this, JmxConfigurationRequest.class);
    }

    private void startServer() throws IOException {
        registry = LocateRegistry.createRegistry(configuration.getPort());
        String serviceUrl = String.format(serviceUrlFormat,
                configuration.getHost(), configuration.getPort());
        connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL(serviceUrl),
                CollectionTools.map(Pair.pair(messages[12], this)),
                ManagementFactory.getPlatformMBeanServer());
        connectorServer.start();
    }

    private void stopServer() {
        stopConnectorServer();
        unexportRegistry();
    }

    private void startServerQuietly() {
        try {
            startServer();
        } catch (Exception e) {
            logStartError(e);
        }
    }

    private JmxServiceConfiguration loadConfiguration() {
        if (!configFile.readAllowed()) {
            logDefaultUsed();
            return defaultConfiguration;
        }
        try {
            return configFile.read();
        } catch (Exception e) {
            logLoadError(e);
            return defaultConfiguration;
        }
    }

    private void saveConfiguration(JmxServiceConfiguration configuration) throws Exception {
        configFile.write(configuration);
    }

    private void unexportRegistry() {
        if (registry == null)
            return;
        try {
            UnicastRemoteObject.unexportObject(registry, true);
            registry = null;
        } catch (Exception e) {
            logStopError(e);
        }
    }

    private void stopConnectorServer() {
        if (connectorServer == null)
            return;
        try {
            connectorServer.stop();
            connectorServer = null;
        } catch (Exception e) {
            logStopError(e);
        }
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[2]);
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[3]);
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[6]);
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[0]);
    }

    private void logStopError(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[5], e);
    }

    private void logDefaultUsed() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, messages[4]);
    }

    private void logLoadError(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[1], e);
    }

    private void logStartError(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[7], e);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] decodeChars(String message) {
        char[] chars = message.toCharArray();
        if (chars.length < 2) {
            int xor = 0x4f;
            chars[0] = (char) (chars[0] ^ xor);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to stored strings.
    private static String decodeString(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
            case 0:
                cs[i] = (char) (cs[i] ^ '\r');
                break;
            case 1:
                cs[i] = (char) (cs[i] ^ '\030');
                break;
            case 2:
                cs[i] = (char) (cs[i] ^ '\005');
                break;
            case 3:
                cs[i] = (char) (cs[i] ^ 'X');
                break;
            default:
                cs[i] = (char) (cs[i] ^ 'O');
                break;
            }
        }
        return new String(cs).intern();
    }

}
