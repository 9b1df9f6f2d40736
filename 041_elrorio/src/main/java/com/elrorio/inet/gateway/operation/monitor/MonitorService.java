package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.inet.gateway.adapter.SocketConnectionFactory;
import com.elrorio.inet.gateway.domain.Variable;
import com.elrorio.inet.gateway.domain.connection.AgentConnectionException;
import com.elrorio.inet.gateway.domain.connection.ConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionTestHandler;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.ConnectionDelegate;
import com.elrorio.inet.gateway.operation.cluster.ClusterManager;
import com.elrorio.inet.gateway.operation.email.EmailSender;
import com.elrorio.inet.gateway.operation.log.ConnectionLog;
import com.elrorio.inet.gateway.operation.proxy.ConnectionTestHandlerFactory;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceManager;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.ThreadFactories;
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

    private ProxyServiceManager proxyManager;
    private ConnectionTestHandlerFactory connectionFactory;
    private ConnectionDelegate connectionDelegate;
    private ClusterManager clusterManager;
    private ConnectionLog connectionLog;
    private EmailSender emailSender;

    private List<FailureRecord> failures;
    private ScheduledExecutorService scheduler;

    private static final String[] strings;

    // decodes the encrypted string table
    static {
        String[] decoded = new String[12];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0014';
        int position = -1;
        outer:
        while (true) {
            int key = 106;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= offset) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = ')';
                                    position = -1;
                                    break;
                            }
                            key = 51;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = key;
                    int target = offset;
                    while (true) {
                        int mask;
                        switch (offset % 7) {
                            case 0:
                                mask = 75;
                                break;
                            case 1:
                                mask = 32;
                                break;
                            case 2:
                                mask = 29;
                                break;
                            case 3:
                                mask = 124;
                                break;
                            case 4:
                                mask = 73;
                                break;
                            case 5:
                                mask = 13;
                                break;
                            default:
                                mask = 104;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                        offset++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = key;
                        target = key;
                    }
                }
            }
        }
    }

    public MonitorService(MonitorServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        this.logger = Logger.getLogger(strings[10]);
    }

    public MonitorServiceConfiguration getConfiguration() {
        return configuration.get();
    }

    public void setConfiguration(MonitorServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration.set(configuration);
    }

    public void setCollaborators(ProxyServiceManager proxyManager, ConnectionTestHandlerFactory connectionFactory,
                                 ConnectionDelegate connectionDelegate, ClusterManager clusterManager, ConnectionLog connectionLog,
                                 EmailSender emailSender) throws Exception {
        Assert.notNull(proxyManager);
        this.proxyManager = proxyManager;
        Assert.notNull(connectionFactory);
        this.connectionFactory = connectionFactory;
        Assert.notNull(connectionDelegate);
        this.connectionDelegate = connectionDelegate;
        Assert.notNull(clusterManager);
        this.clusterManager = clusterManager;
        Assert.notNull(connectionLog);
        this.connectionLog = connectionLog;
        Assert.notNull(emailSender);
        this.emailSender = emailSender;
        start((Void) null);
    }

    @Override
    protected void actualStart() throws Exception {
        failures = new CopyOnWriteArrayList<>();
        if (configuration.get().isEnabled()) {
            scheduler = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named(strings[0]));
            scheduleChecks();
            logStarted();
        } else {
            logDisabled();
        }
    }

    @Override
    protected void actualStop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        logStopped();
    }

    private void scheduleChecks() {
        scheduler.scheduleAtFixedRate(this::checkAllServices, configuration.get().getInterval(), configuration.get().getInterval(), TimeUnit.MILLISECONDS);
    }

    private void checkAllServices() {
        logCheckStarted();
        try {
            long checkTime = Clock.now();
            for (ProxyServiceData data : proxyManager.getProxyServices()) {
                // UDP services are not checked
                if (data.getServerProtocol() != Protocol.UDP) {
                    checkService(data, checkTime);
                }
            }
            expireFailures(checkTime);
            logCheckFinished();
        } catch (Exception e) {
            logCheckFailure(e);
        }
    }

    private void checkService(ProxyServiceData data, long time) {
        ConnectionTestHandler tester = createConnection(data);
        if (data.getRemoteDescriptor() != null) {
            testDescriptor(tester, data.getRemoteDescriptor(), data.getServerProtocol(), time);
        } else {
            testCluster(tester, data.getClusterName(), data.getServerProtocol(), time);
        }
    }

    private void testDescriptor(ConnectionTestHandler tester, ConnectionDescriptor descriptor, Protocol protocol, long time) {
        try {
            tester.test(descriptor);
            clearFailure(descriptor.getRemoteAddress(), null);
        } catch (Exception e) {
            onConnectionFailure(descriptor.getRemoteAddress(), protocol, null, time, e);
        }
    }

    private void testCluster(ConnectionTestHandler tester, String clusterName, Protocol protocol, long time) {
        try {
            clusterManager.getCluster(clusterName).test(tester, new ProbeResultHandler(this, clusterName, protocol, time));
        } catch (Exception e) {
            logServiceFailure(clusterName, e);
        }
    }

    final void onConnectionFailure(TransportAddress address, Protocol protocol, String clusterName, long time, Exception e) {
        logConnectionFailure(address, e);
        try {
            throw e;
        } catch (AgentConnectionException ignore) {
            recordFailure(address, protocol, clusterName, time);
        } catch (Throwable ignore) {
            recordRecovery(address, protocol, clusterName, time);
        }
    }

    private void recordFailure(TransportAddress address, Protocol protocol, String clusterName, long time) {
        connectionLog.recordAgentFailure(address);
        FailureRecord record = getFailure(address, clusterName);
        record.update(time);
        if (record.isAgentAlertRequired()) {
            sendAgentAlert(record, protocol, address);
        }
    }

    private void recordRecovery(TransportAddress address, Protocol protocol, String clusterName, long time) {
        connectionLog.recordServiceFailure(address);
        FailureRecord record = getFailure(address, clusterName);
        record.update(time);
        if (record.isAlertRequired()) {
            sendEmailAlert(record, protocol, address);
        }
    }

    private void sendAgentAlert(FailureRecord record, Protocol protocol, TransportAddress address) {
        sendAlert(configuration.get().getAgentEmailAlert(), record, protocol, address);
    }

    private void sendEmailAlert(FailureRecord record, Protocol protocol, TransportAddress address) {
        sendAlert(configuration.get().getEmailAlert(), record, protocol, address);
    }

    private void sendAlert(EmailAlert alert, FailureRecord record, Protocol protocol, TransportAddress address) {
        if (alert == null) {
            return;
        }
        Variable[] variables = buildVariables(protocol, address);
        final String subject = alert.getTemplate().subjectFor(variables);
        final String body = alert.getTemplate().bodyFor(variables);
        logAlertSent(alert.getTemplate().getRecipient(), subject);
        try {
            emailSender.send(alert.getTemplate().getRecipient(), subject, body);
            record.alertSent();
        } catch (Exception e) {
            logAlertFailure(e);
        }
    }

    private Variable[] buildVariables(Protocol protocol, TransportAddress address) {
        return new Variable[]{
                new Variable(Variable.Type.HOST, address.getHost()),
                new Variable(Variable.Type.PORT, address.getPort()),
                new Variable(Variable.Type.PROTOCOL, protocol.name),
                new Variable(Variable.Type.DATE, Clock.now())
        };
    }

    private FailureRecord getFailure(TransportAddress address, String clusterName) {
        int index = failures.indexOf(new FailureRecord(address, clusterName, 0));
        if (index != -1) {
            return failures.get(index);
        } else {
            FailureRecord record = new FailureRecord(address, clusterName, configuration.get().getAttempts());
            failures.add(record);
            return record;
        }
    }

    final void clearFailure(TransportAddress address, String clusterName) {
        failures.remove(new FailureRecord(address, clusterName, 0));
    }

    private void expireFailures(long time) {
        for (FailureRecord record : failures) {
            if (!record.isActual(time)) {
                failures.remove(record);
            }
        }
    }

    private ConnectionTestHandler createConnection(ProxyServiceData data) {
        ConnectionFactory connectionFactory = data.isConnectionDelegationRequired() ?
                connectionDelegate : new SocketConnectionFactory(SocketParameters.defaultParameters());

        return this.connectionFactory.create(data, connectionFactory);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    protected void logDisabled() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[6]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logCheckStarted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[8]);
        }
    }

    private void logCheckFinished() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[1]);
        }
    }

    private void logCheckFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[3], e);
        }
    }

    private void logConnectionFailure(TransportAddress address, Exception e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[4], address), e);
        }
    }

    private void logServiceFailure(String clusterName, Exception e) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[9], clusterName), e);
        }
    }

    private void logAlertSent(String recipient, String subject) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[2], recipient, subject));
        }
    }

    private void logAlertFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], e);
        }
    }
}
