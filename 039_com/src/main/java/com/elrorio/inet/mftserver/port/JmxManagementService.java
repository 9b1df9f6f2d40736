package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mftserver.operation.ConnectionInfo;
import com.elrorio.inet.mftserver.operation.JmxService;
import com.elrorio.inet.mftserver.operation.ServiceRegistry;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.ContextDefaults;
import com.elrorio.util.Maps;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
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

public class JmxManagementService extends AbstractService<ServiceRegistry> implements JmxService, JMXAuthenticator {

    public static final String mbeanDomain;
    private static final String defaultRealm;

    private final Logger logger;

    private JmxServiceConfiguration configuration;

    private MBeanServer mbeanServer;
    private JMXConnectorServer connectorServer;
    private Registry registry;

    private static final String[] strings;

    public JmxManagementService(JmxServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public JmxServiceConfiguration getJmxConfiguration() {
        return this.configuration;
    }

    @Override
    public void setJmxConfiguration(JmxServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
    }

    @Override
    public Subject authenticate(Object credentialsObject) {
        try {
            String[] credentials = (String[]) credentialsObject;
            String username = credentials[0];
            String password = credentials[1];

            serviceRegistry.authenticate(new PasswordCredentials(username, password), new ConnectionInfo(
                    "",
                    ContextDefaults.defaultValue(),
                    0L,
                    new TransportAddress(),
                    new TransportAddress(),
                    username
            ));

            return new Subject();
        } catch (Exception e) {
            throw new SecurityException(strings[9]);
        }
    }

    public void registerMBean(String mbeanName, Object mBean) throws Exception {
        ObjectName mbean = new ObjectName(String.format(strings[7], mbeanName));
        mbeanServer.registerMBean(mBean, mbean);
    }

    @Override
    protected void actualStart() throws Exception {
        mbeanServer = ManagementFactory.getPlatformMBeanServer();

        if (configuration.isEnabled()) {
            startJmx();
        }

        logStarted();
    }

    @Override
    protected void actualStop() {
        stopServices();
        logStopped();
    }

    private void startConnectorServer() throws Exception {
        registry = LocateRegistry.createRegistry(configuration.getPort());
        connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(buildServiceUrl(),
                Maps.mapFrom(new Pair[]{Pair.of(strings[1], this)}), mbeanServer);
        connectorServer.start();
    }

    private void stopServices() {
        stopConnectorServer();
        stopRegistry();
    }

    private void startJmx() {
        try {
            startConnectorServer();
        } catch (Throwable e) {
            logError(e);
        }
    }

    private void stopRegistry() {
        if (registry == null) {
            return;
        }
        try {
            UnicastRemoteObject.unexportObject(registry, true);
        } catch (Throwable ignore) {
            //do nothing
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
        } catch (Exception ignored) {
            // do nothing
        } finally {
            connectorServer = null;
        }
    }

    private JMXServiceURL buildServiceUrl() throws Exception {
        String host = configuration.getHost();
        Integer portOnServer = (configuration.getServerPort() != null)
                ? configuration.getServerPort()
                : configuration.getPort() + 1;
        return new JMXServiceURL(String.format(strings[2], host, portOnServer, configuration.getHost(), configuration.getPort()));
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    // decodes the obfuscated string table, read in two parts with their own keys
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '"';
        int key = 83;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001c';
            key = 126;
            lastPart = true;
            position = -1;
        }
        strings = decoded;
        defaultRealm = strings[8];
        mbeanDomain = strings[6];
    }

}
