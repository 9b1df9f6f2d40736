package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.JmxServiceConfigurationRequest;
import com.elrorio.inet.mft.JmxServiceConfigurationRequestHandler;
import com.elrorio.inet.mft.JmxServiceConfigurationUpdateRequest;
import com.elrorio.inet.mft.JmxServiceConfigurationUpdateRequestHandler;
import com.elrorio.inet.mft.events.JmxServiceConfigurationChangedEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Pair;
import com.elrorio.util.io.DataFile;

import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

/**
 * JMX subsystem.
 * Subscribes to {@link JmxServiceConfigurationRequest} event and responds with the current JMX
 * configuration. Subscribes to {@link JmxServiceConfigurationUpdateRequest} event and
 * updates JMX configuration.
 */
public class JmxSubsystem extends AbstractService<EventBus> implements JMXAuthenticator,
        JmxServiceConfigurationRequestHandler, JmxServiceConfigurationUpdateRequestHandler {

    public static final String urlFormat;
    private static final String objectNameFormat;

    private final DataFile<JmxServiceConfiguration> configFile;
    private final JmxServiceConfiguration defaultConfiguration;
    private final AdministratorSynchronizer userStore;
    private final Logger logger;

    private JmxServiceConfiguration configuration;

    private Registry registry;
    private MBeanServer mBeanServer;
    private JMXConnectorServer connectorServer;

    public JmxSubsystem(DataFile<JmxServiceConfiguration> configFile, JmxServiceConfiguration defaultConfiguration, AdministratorSynchronizer userStore) {
        super();
        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(userStore);
        this.userStore = userStore;
        logger = Logger.getLogger(strings[13]);
        logInitialized();
    }

    @Override
    public Subject authenticate(Object credentials) {
        try {
            String[] userCreds = (String[]) credentials;
            checkCredentials(userCreds[0], userCreds[1]);
            return new Subject();
        } catch (Exception e) {
            throw new SecurityException(strings[5]);
        }
    }

    @Override
    public void handle(JmxServiceConfigurationRequest request, EventBus eventBus) {
        request.setConfiguration(configuration);
    }

    @Override
    public void handle(JmxServiceConfigurationUpdateRequest request, EventBus eventBus) throws EventException {
        try {
            JmxServiceConfiguration newConfiguration = request.getConfiguration();
            JmxServiceConfiguration oldConfiguration = configuration;
            saveConfiguration(newConfiguration);
            configuration = newConfiguration;
            if (newConfiguration.isEnabled() && !oldConfiguration.isEnabled()) {
                tryStartServer();
            }
            if (!newConfiguration.isEnabled() && oldConfiguration.isEnabled()) {
                stopServers();
            }
            if (newConfiguration.isEnabled() && oldConfiguration.isEnabled()) {
                stopServers();
                tryStartServer();
            }
            this.config.publish(new JmxServiceConfigurationChangedEvent(configuration));
        } catch (Throwable t) {
            throw new EventException(request, t);
        }
    }

    public void registerMBean(String mbeanName, Object mBean) throws Exception {
        ObjectName objectName = new ObjectName(String.format(objectNameFormat, mbeanName));
        mBeanServer.registerMBean(mBean, objectName);
    }

    @Override
    public String toString() {
        return strings[7] + configFile + strings[8] + configuration + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        loadConfiguration();
        initPlatformMBeanServer();
        if (configuration.isEnabled()) {
            tryStartServer();
        }
        registerListeners();
        logStarted();
    }

    @Override
    protected void actualStop() {
        stopServers();
        unregisterListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void registerListeners() {
        config.subscribe(this, JmxServiceConfigurationRequest.class);
        config.subscribe(this, JmxServiceConfigurationUpdateRequest.class);
    }

    private void unregisterListeners() {
        config.unsubscribe(this, JmxServiceConfigurationRequest.class);
        config.unsubscribe(this, JmxServiceConfigurationUpdateRequest.class);
    }

    private void initPlatformMBeanServer() {
        mBeanServer = ManagementFactory.getPlatformMBeanServer();
    }

    private void startServer() throws Exception {
        registry = LocateRegistry.createRegistry(configuration.getPort());
        JMXServiceURL jmxServiceURL = createServiceUrl();
        Map map = ListUtils.toMap(new Pair[]{Pair.of(strings[6], this)});
        connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(jmxServiceURL, map, mBeanServer);
        connectorServer.start();
    }

    private void stopServers() {
        stopConnectorServer();
        stopRegistry();
    }

    private void tryStartServer() {
        try {
            startServer();
        } catch (Throwable e) {
            logStartError(e);
        }
    }

    private void loadConfiguration() {
        if (!configFile.readAllowed()) {
            logDefaultConfigUsed();
            configuration = defaultConfiguration;
            return;
        }

        try {
            configuration = configFile.read();
        } catch (Exception e) {
            logLoadError(e);
            configuration = defaultConfiguration;
        }
    }

    private void saveConfiguration(JmxServiceConfiguration newConfiguration) throws Exception {
        configFile.write(newConfiguration);
    }

    private void stopRegistry() {
        if (registry == null) {
            return;
        }

        try {
            UnicastRemoteObject.unexportObject(registry, true);
            registry = null;
        } catch (Throwable e) {
            logError(e);
        }
    }

    private void stopConnectorServer() {
        if (connectorServer == null) {
            return;
        }
        try {
            connectorServer.stop();
            connectorServer = null;
        } catch (Exception e) {
            logError(e);
        }
    }

    private void checkCredentials(String username, String password) throws Exception {
        if (userStore.findAdministrator(username, password).isEnabled()) {
            return;
        }
        throw new Exception(strings[12]);
    }

    private JMXServiceURL createServiceUrl() throws Exception {
        String ip1 = configuration.getHost();
        Integer port1 = configuration.getServerPort() != null ? configuration.getServerPort().intValue() : configuration.getPort() + 1;
        String ip2 = configuration.getHost();
        Integer port2 = configuration.getPort();
        String urlString = String.format(urlFormat, ip1, port1, ip2, port2);
        return new JMXServiceURL(urlString);
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[11]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], t);
        }
    }

    private void logDefaultConfigUsed() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[9]);
        }
    }

    private void logLoadError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], t);
        }
    }

    private void logStartError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[10], t);
        }
    }

    private static final String[] strings;

    // decodes the string table when the class is loaded
    static {
        String[] table = new String[14];
        int index = 0;
        String encoded = "";
        int step = 13;
        String decodedUrlFormat = null;
        String decodedObjectNameFormat = null;
        decoding:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int limit = chars.length;
            int position = 0;
            boolean ready = limit > 1;
            while (true) {
                if (!ready) {
                    int offset = position;
                    while (true) {
                        char ch = chars[offset];
                        int key;
                        switch (position % 5) {
                            case 0: key = 60; break;
                            case 1: key = 13; break;
                            case 2: key = 53; break;
                            case 3: key = 10; break;
                            default: key = 103; break;
                        }
                        chars[offset] = (char) (ch ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        offset = limit;
                    }
                    ready = true;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0: table[index] = value; index = 2; encoded = ""; step = 1; continue decoding;
                        case 1: table[index] = value; index = 3; encoded = ""; step = 2; continue decoding;
                        case 2: table[index] = value; index = 4; encoded = ""; step = 3; continue decoding;
                        case 3: table[index] = value; index = 5; encoded = ""; step = 4; continue decoding;
                        case 4: table[index] = value; index = 6; encoded = ""; step = 5; continue decoding;
                        case 5: table[index] = value; index = 7; encoded = ""; step = 6; continue decoding;
                        case 6: table[index] = value; index = 8; encoded = ""; step = 7; continue decoding;
                        case 7: table[index] = value; index = 9; encoded = ""; step = 8; continue decoding;
                        case 8: table[index] = value; index = 10; encoded = ""; step = 9; continue decoding;
                        case 9: table[index] = value; index = 11; encoded = ""; step = 10; continue decoding;
                        case 10: table[index] = value; index = 12; encoded = ""; step = 11; continue decoding;
                        case 11: table[index] = value; index = 13; encoded = ""; step = 12; continue decoding;
                        case 12: table[index] = value; break decoding;
                        case 13: decodedUrlFormat = value; encoded = ""; step = 14; continue decoding;
                        case 14: decodedObjectNameFormat = value; encoded = ""; step = -1; continue decoding;
                        default: table[index] = value; index = 1; encoded = ""; step = 0; continue decoding;
                    }
                }
                ready = false;
            }
        }
        urlFormat = decodedUrlFormat;
        objectNameFormat = decodedObjectNameFormat;
        strings = table;
    }
}
