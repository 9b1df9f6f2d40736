package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.operation.JmxConfigurable;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationHandler;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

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

public class JmxServerService extends AbstractService<AuthenticationHandler> implements JmxConfigurable, JMXAuthenticator {

    public static final String defaultDomain;
    private static final String defaultName;
    private final Logger logger;
    private JmxServiceConfiguration configuration;
    private Registry registry;
    private MBeanServer mBeanServer;
    private JMXConnectorServer connectorServer;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[10];
        int stringIndex = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = 28;
        int offset = -1;
        int key = 48;
        boolean lastBlock = false;
        while (true) {
            String part = data.substring(++offset, offset + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            // each character is xored with the block key and a position-dependent mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            String str = new String(chars).intern();
            strings[stringIndex++] = str;
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                decodedStrings = strings;
                defaultName = decodedStrings[0];
                defaultDomain = decodedStrings[8];
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '/';
            offset = -1;
            key = 96;
            lastBlock = true;
        }
    }

    public JmxServerService(final JmxServiceConfiguration config) {
        Parameters.assertNotNull(config);
        configuration = config;
        logger = Logger.getLogger(decodedStrings[6]);
    }

    @Override
    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(final JmxServiceConfiguration config) {
        Parameters.assertNotNull(config);
        configuration = config;
    }

    @Override
    public Subject authenticate(Object o) {
        try {
            String[] credentials = (String[]) o;
            String username = credentials[0];
            String password = credentials[1];
            delegate.authenticate(new PasswordCredentials(username, password));
            return new Subject();
        } catch (Exception e) {
            throw new SecurityException(decodedStrings[3]);
        }
    }

    public void registerBean(final String name, final Object bean) throws Exception {
        ObjectName objectName = new ObjectName(String.format(decodedStrings[4], name));
        mBeanServer.registerMBean(bean, objectName);
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            mBeanServer = ManagementFactory.getPlatformMBeanServer();

            if (configuration.isEnabled())
                tryStartConnectorServer();

            logStarted();
        } catch (Exception e) {
            throw rethrow(passThrough(e));
        }
    }

    @Override
    protected void actualStop() {
        stopJmx();
        logStopped();
    }

    private void startConnectorServer() throws Exception {
        registry = LocateRegistry.createRegistry(configuration.getPort());

        connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(createServiceUrl(),
                CollectionUtils2.mapOf(new Pair[]{Pair.of(decodedStrings[9], this)}), mBeanServer);
        connectorServer.start();
    }

    private void stopJmx() {
        stopConnectorServer();
        unexportRegistry();
    }

    private void tryStartConnectorServer() {
        try {
            startConnectorServer();
        } catch (Throwable e) {
            logError(e);
        }
    }

    private void unexportRegistry() {
        try {
            if (registry == null)
                return;

            try {
                UnicastRemoteObject.unexportObject(registry, true);
            } catch (Throwable e) {
                // ignored; the registry reference is cleared anyway
            }
            registry = null;
        } catch (Throwable e) {
            throw rethrow(passThrough(e));
        }
    }

    private void stopConnectorServer() {
        try {
            if (connectorServer == null)
                return;

            try {
                connectorServer.stop();
            } catch (Exception e) {
                // ignored; the connector server reference is cleared anyway
            } finally {
                connectorServer = null;
            }
        } catch (Exception e) {
            throw rethrow(passThrough(e));
        }
    }

    private JMXServiceURL createServiceUrl() throws Exception {
        String serviceUrl = decodedStrings[1];
        String host1 = configuration.getHost();
        Integer serverPort;
        try {
            if (configuration.getServerPort() != null)
                serverPort = configuration.getServerPort();
            else
                serverPort = configuration.getPort() + 1;
        } catch (Exception ex) {
            throw rethrow(passThrough(ex));
        }
        Integer host2 = serverPort;
        String host3 = configuration.getHost();
        Integer port = configuration.getPort();

        String interpolatedString = String.format(serviceUrl, host1, host2, host3, port);
        return new JMXServiceURL(interpolatedString);
    }

    private void logStarted() {
        try {
            if (logger.isLoggable(Level.INFO))
                logger.log(Level.INFO, decodedStrings[7]);
        } catch (SecurityException e) {
            throw rethrow(passThrough(e));
        }
    }

    private void logStopped() {
        try {
            if (logger.isLoggable(Level.INFO))
                logger.log(Level.INFO, decodedStrings[5]);
        } catch (SecurityException e) {
            throw rethrow(passThrough(e));
        }
    }

    private void logError(Throwable t) {
        try {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, decodedStrings[2], t);
        } catch (SecurityException e) {
            throw rethrow(passThrough(e));
        }
    }

    private static Throwable passThrough(final Throwable e) { return e; }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
