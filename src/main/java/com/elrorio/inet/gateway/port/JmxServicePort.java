package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.operation.authentication.TokenIssuer;
import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.gateway.operation.jmx.JmxService;
import com.elrorio.inet.gateway.operation.jmx.JmxServiceConfiguration;
import com.elrorio.util.AbstractService;
import com.elrorio.util.CollectionHelper;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;

import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class JmxServicePort extends AbstractService<TokenIssuer> implements JmxService, JMXAuthenticator {

    private static final String jmxDomain;

    private final Logger logger;

    private JmxServiceConfiguration configuration;

    private Registry registry;
    private MBeanServer mbeanServer;
    private JMXConnectorServer connectorServer;

    private static Preconditions[] authState;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[9];
        int count = 0;
        setAuthState(new Preconditions[1]);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int position = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0018';
            position = -1;
            key = 110;
            lastPart = true;
        }
        strings = decoded;
        jmxDomain = strings[5];
    }

    public JmxServicePort(JmxServiceConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;
        logger = Logger.getLogger(strings[2]);
    }

    @Override
    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(JmxServiceConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public Subject authenticate(Object credentials) {
        Preconditions[] state = getAuthState();
        Subject subject;
        try {
            String[] credentialSet = (String[]) credentials;
            String username = credentialSet[0];
            String password = credentialSet[1];

            config.issueToken(new PasswordCredentials(username, password));
            subject = new Subject();
        } catch (Exception e) {
            throw new SecurityException(strings[0]);
        }
        if (state == null) {
            Preconditions.setEnabled(Preconditions.isDisabled());
        }
        return subject;
    }

    public void registerMBean(String name, Object mBean) throws Exception{
        ObjectName mBeanName = new ObjectName(String.format(strings[3], name));

        mbeanServer.registerMBean(mBean, mBeanName);
        if (!Preconditions.isEnabled()) {
            setAuthState(new Preconditions[4]);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            mbeanServer = ManagementFactory.getPlatformMBeanServer();
            if(configuration.isEnabled()) {
                startServices();
            }
        } catch (Exception e) {
            throw e;
        }
        logStarted();
    }

    @Override
    protected void actualStop() {
        stopAll();
        logStopped();
    }

    private void startConnectorServer() throws Exception {
        registry = LocateRegistry.createRegistry(configuration.getRmiPort());

        connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(createServiceUrl(), CollectionHelper.entriesToMap(new Pair[]{Pair.of(strings[7],
                        this)}), mbeanServer);
        connectorServer.start();
    }

    private void stopAll() {
        stopConnectorServer();
        stopRegistry();
    }

    private void startServices() {
        try {
            startConnectorServer();
        } catch (Throwable e) {
            this.logFailure(e);
        }
    }

    private void stopRegistry() {
        if (registry == null) {
            return;
        }

        try {
            UnicastRemoteObject.unexportObject(registry, true);
        } catch (Throwable ignore) {
        } finally {
            registry = null;
        }
    }

    private void stopConnectorServer() {
        if (connectorServer == null) {
            return;
        }

        try {
            connectorServer.stop();
        } catch (Exception ignore) {
        } finally {
            connectorServer = null;
        }
    }

    private JMXServiceURL createServiceUrl() throws Exception {
        try {
            String host = configuration.getHost();
            Integer serverPort = configuration.getServerPort() != null ? configuration.getServerPort() : configuration.getRmiPort() + 1;
            String url = String.format(strings[6], host, serverPort, configuration.getHost(), configuration.getRmiPort());

            return new JMXServiceURL(url);
        } catch (Exception ex) {
            throw ex;
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logFailure(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[8], throwable);
        }
    }

    public static void setAuthState(Preconditions[] precondition) {
        authState = precondition;
    }

    public static Preconditions[] getAuthState() {
        return authState;
    }
}
