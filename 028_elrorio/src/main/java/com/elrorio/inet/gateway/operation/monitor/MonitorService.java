package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.inet.gateway.adapter.DirectConnectionFactory;
import com.elrorio.inet.gateway.domain.Variable;
import com.elrorio.inet.gateway.domain.connection.ConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionFailedException;
import com.elrorio.inet.gateway.domain.connection.ConnectionValidator;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.agent.AgentManager;
import com.elrorio.inet.gateway.operation.cluster.ClusterManager2;
import com.elrorio.inet.gateway.operation.email.EmailManager;
import com.elrorio.inet.gateway.operation.log.LogService;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyConnectionFactory;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceRegistry;
import com.elrorio.util.LogMessages;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Clock;
import com.elrorio.util.AbstractService;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.socket.SocketParameters;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MonitorService extends AbstractService<Void> {

    private final AtomicReference<MonitorServiceConfiguration> configuration;
    private final Logger logger;
    private ProxyServiceRegistry proxyServices;
    private ProxyConnectionFactory connectionFactory;
    private AgentManager agentManager;
    private ClusterManager2 clusterManager;
    private LogService connectionLog;
    private EmailManager emailManager;
    private List<ConnectionAttempt> attempts;
    private ScheduledExecutorService scheduler;
    private static final String[] STRINGS;

    // Decodes the message table used for logging and naming.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '5';
        int offset = -1;
        outer: while (true) {
            int seed = 42;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitAtEnd = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    partLength = '\u001b';
                                    offset = -1;
                                    break;
                            }
                            seed = 12;
                            offset++;
                            part = encoded.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] targetCopy = target;
                        int indexCopy = index;
                        int keyValueCopy = keyValue;
                        char current = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 68;
                                break;
                            case 1:
                                mask = 102;
                                break;
                            case 2:
                                mask = 56;
                                break;
                            case 3:
                                mask = 45;
                                break;
                            case 4:
                                mask = 43;
                                break;
                            case 5:
                                mask = 118;
                                break;
                            default:
                                mask = 114;
                                break;
                        }
                        targetCopy[indexCopy] = (char) (current ^ (keyValueCopy ^ mask));
                        position++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        index = key;
                    }
                }
            }
        }
    }

    public MonitorService(MonitorServiceConfiguration configuration) {
        Preconditions.checkNotNull(configuration);

        this.configuration = new AtomicReference<>(configuration);
        this.logger = Logger.getLogger(STRINGS[5]);
    }

    public MonitorServiceConfiguration getConfiguration() {
        return this.configuration.get();
    }

    public void setConfiguration(MonitorServiceConfiguration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration.set(configuration);
    }

    public void initialize(ProxyServiceRegistry proxyServices,
                           ProxyConnectionFactory connectionFactory,
                           AgentManager agentManager,
                           ClusterManager2 clusterManager,
                           LogService connectionLog,
                           EmailManager emailManager) throws Exception {
        Preconditions.checkNotNull(proxyServices);
        this.proxyServices = proxyServices;
        Preconditions.checkNotNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Preconditions.checkNotNull(agentManager);
        this.agentManager = agentManager;
        Preconditions.checkNotNull(clusterManager);
        this.clusterManager = clusterManager;
        Preconditions.checkNotNull(connectionLog);
        this.connectionLog = connectionLog;
        Preconditions.checkNotNull(emailManager);
        this.emailManager = emailManager;
        start((Void) null);
    }

    @Override
    protected void actualStart() throws Exception {
        attempts = new CopyOnWriteArrayList<>();
        if (configuration.get().isEnabled()) {
            scheduler = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named(STRINGS[11]));
            schedulePolling();
            logStarting();
        } else {
            logStarted();
        }
    }

    @Override
    protected void actualStop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        logStopped();
    }

    private void schedulePolling() {
        scheduler.scheduleAtFixedRate(this::poll,
                configuration.get().getInterval(),
                configuration.get().getInterval(), TimeUnit.MILLISECONDS);
    }

    private void poll() {
        logPolling();
        try {
            long now = Clock.now();
            for (ProxyServiceData data : proxyServices.getServices()) {
                if (data.getServerProtocol() != Protocol.UDP) {
                    processService(data, now);
                }
            }
            purgeExpiredAttempts(now);
            logPollComplete();
        } catch (Exception e) {
            logPollError(e);
        }
    }

    private void processService(ProxyServiceData data, long time) {
        ConnectionValidator validator = createConnection(data);
        if (data.getRemoteDescriptor() != null) {
            connectRemote(validator, data.getRemoteDescriptor(), data.getServerProtocol(), time);
        } else {
            connectCluster(validator, data.getClusterName(), data.getServerProtocol(), time);
        }
    }

    private void connectRemote(ConnectionValidator validator, ConnectionDescriptor descriptor, Protocol protocol, long time) {
        try {
            validator.validate(descriptor);
            removeAttempt(descriptor.getRemoteAddress(), null);
        } catch (Exception e) {
            handleConnectionFailure(descriptor.getRemoteAddress(), protocol, null, time, e);
        }
    }

    private void connectCluster(ConnectionValidator validator, String clusterName, Protocol protocol, long time) {
        try {
            clusterManager.getCluster(clusterName)
                    .test(validator, new ClusterCallback(this, clusterName, protocol, time));
        } catch (Exception e) {
            logClusterFailure(clusterName, e);
        }
    }

    final void handleConnectionFailure(TransportAddress address, Protocol protocol,
                                       String cluster, long time, Exception e) {
        logConnectionFailure(address, e);
        try {
            throw e;
        } catch (ConnectionFailedException refused) {
            recordRefusal(address, protocol, cluster, time);
        } catch (Throwable ignore) {
            recordFailure(address, protocol, cluster, time);
        }
    }

    private void recordRefusal(TransportAddress address, Protocol protocol, String cluster, long time) {
        connectionLog.logServerStarted(address);
        ConnectionAttempt attempt = getAttempt(address, cluster);
        attempt.update(time);
        if (attempt.shouldAlertAgent()) {
            sendAgentAlert(attempt, protocol, address);
        }
    }

    private void recordFailure(TransportAddress address, Protocol protocol, String cluster, long time) {
        connectionLog.logServerStopped(address);
        ConnectionAttempt attempt = getAttempt(address, cluster);
        attempt.update(time);
        if (attempt.shouldAlert()) {
            sendEmailAlert(attempt, protocol, address);
        }
    }

    private void sendAgentAlert(ConnectionAttempt attempt, Protocol protocol, TransportAddress address) {
        sendAlert(configuration.get().getAgentEmailAlert(), attempt, protocol, address);
    }

    private void sendEmailAlert(ConnectionAttempt attempt, Protocol protocol, TransportAddress address) {
        sendAlert(configuration.get().getEmailAlert(), attempt, protocol, address);
    }

    private void sendAlert(EmailAlert alert,
                           ConnectionAttempt attempt,
                           Protocol protocol,
                           TransportAddress address) {
        if (alert == null) { return; }
        Variable[] variables = buildVariables(protocol, address);
        String subject = alert.getTemplate().subjectFor(variables);
        String body = alert.getTemplate().bodyFor(variables);
        logRoute(alert.getTemplate().getRecipient(), subject);
        try {
            emailManager.send(alert.getTemplate().getRecipient(), subject, body);
            attempt.alertSent();
        } catch (Exception e) {
            logAlertFailure(e);
        }
    }

    private Variable[] buildVariables(Protocol protocol, TransportAddress address) {
        return new Variable[] {
                new Variable(Variable.Type.HOST, address.getHost()),
                new Variable(Variable.Type.PORT, address.getPort()),
                new Variable(Variable.Type.PROTOCOL, protocol.name),
                new Variable(Variable.Type.DATE, Clock.now())
        };
    }

    private ConnectionAttempt getAttempt(TransportAddress address, String cluster) {
        int index = attempts.indexOf(new ConnectionAttempt(address, cluster, 0));
        if (index != -1) {
            return attempts.get(index);
        } else {
            ConnectionAttempt attempt = new ConnectionAttempt(address, cluster, configuration.get().getAttempts());
            attempts.add(attempt);
            return attempt;
        }
    }

    final void removeAttempt(TransportAddress address, String cluster) {
        attempts.remove(new ConnectionAttempt(address, cluster, 0));
    }

    private void purgeExpiredAttempts(long time) {
        for (ConnectionAttempt attempt : attempts) {
            if (!attempt.isActive(time)) {
                attempts.remove(attempt);
            }
        }
    }

    private ConnectionValidator createConnection(ProxyServiceData data) {
        ConnectorFactory factory = data.isConnectionDelegationRequired() ? agentManager : new DirectConnectionFactory(SocketParameters.defaultParameters());
        return connectionFactory.create(data, factory);
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[1]);
        }
    }

    protected void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[7]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[3]);
        }
    }

    private void logPolling() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[4]);
        }
    }

    private void logPollComplete() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[2]);
        }
    }

    private void logPollError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[6], e);
        }
    }

    private void logConnectionFailure(TransportAddress address, Exception e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, LogMessages.escape(String.format(STRINGS[9], address)), e);
        }
    }

    private void logClusterFailure(String cluster, Exception e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, LogMessages.escape(String.format(STRINGS[10], cluster)), e);
        }
    }

    private void logRoute(String recipient, String subject) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, LogMessages.escape(String.format(STRINGS[0], recipient, subject)));
        }
    }

    private void logAlertFailure(Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[8], exception);
        }
    }
}
