package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.mftserver.operation.trigger.TriggerProcessBrief;
import com.elrorio.inet.mftserver.operation.trigger.TriggerRestartData;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.SystemClock;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.jms.pool.PooledConnectionFactory;

public class TriggerService extends AbstractService<DomainAuthenticator> {

    private static final PropertyContextFactory PROPERTY_FACTORY = new PropertyContextFactory(String.class, Long.TYPE, Integer.TYPE, Short.TYPE, Byte.TYPE, Boolean.TYPE);
    private static final int MAX_OPERATION_INTERRUPTION = 1;
    private static final Time AUTO_CLEAR_HOURS = Time.hours(23);
    private static final Time AUTO_CLEAR_PERIOD = Time.hours(24);

    private final Triggers triggers;
    private final TriggerStates triggerStates;
    private final Class[] functionClasses;
    private final Logger logger;
    private TriggerServiceConfiguration configuration;
    private RemoteTriggerServiceConfiguration remoteConfiguration;
    private TriggerProcessingService processingService;
    private Timer statesAutoClearTimer;

    public TriggerService(TriggerServiceConfiguration configuration, RemoteTriggerServiceConfiguration remoteConfiguration, Triggers triggers, TriggerStates triggerStates, Class... functionClasses) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(remoteConfiguration);
        this.remoteConfiguration = remoteConfiguration;

        Parameters.assertNotNull(triggers);
        this.triggers = triggers;

        Parameters.assertNotNull(triggerStates);
        this.triggerStates = triggerStates;

        Parameters.assertNotNull(functionClasses);
        this.functionClasses = functionClasses;

        this.logger = Logger.getLogger(lookupStrings[2]);
    }

    public TriggerServiceConfiguration configuration() {
        return configuration;
    }

    public void updateConfiguration(TriggerServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public void updateGlobalVariables(Map<String, String> globalVariables) {
        processingService.updateGlobalVariables(globalVariables);
    }

    public RemoteTriggerServiceConfiguration remoteConfiguration() {
        return remoteConfiguration;
    }

    public void updateRemoteConfiguration(RemoteTriggerServiceConfiguration remoteConfiguration) {
        Parameters.assertNotNull(remoteConfiguration);
        this.remoteConfiguration = remoteConfiguration;
    }

    public void assertActionContextValid(ActionContext actionContext, Set<String> globalVariableNames, List<Function> functions) throws Exception {
        ActionFactory.assertActionContextValid(actionContext, globalVariableNames, functions);
    }

    public void assertActionContextValid(TriggerTemplateData.ActionEntry actionEntry, Set<String> globalVariableNames, List<Function> functions) throws Exception {
        ActionFactory.assertActionContextValid(actionEntry, globalVariableNames, functions);
    }

    public TriggerProcessBrief startTrigger(String name, Map<String, Object> args) throws Exception {
        return processingService.startTrigger(name, args);
    }

    public void pauseTrigger(String name) throws Exception {
        processingService.pauseTrigger(name);
    }

    public void resumeTrigger(String name) throws Exception {
        processingService.resumeTrigger(name);
    }

    public void stopTrigger(String name) throws Exception {
        processingService.stopTrigger(name);
    }

    public TriggerProcessBrief restartTrigger(String name, TriggerRestartData data) throws Exception {
        return processingService.restartTrigger(name, data);
    }

    @Override protected void actualStart() throws Exception {
        this.processingService = processingService();
        processingService.start(authenticator.processingContext());
        initStatesAutoClearTimer();
    }

    @Override protected void actualStop() {
        processingService.stop();
        disposeStatesAutoClearTimer();
    }

    @Override protected void actualDispose() {
        processingService.dispose();
    }

    private TriggerProcessingService processingService() {
        ExpressionContextFactory variableContextFactory = expressionContextFactory();
        RemoteTriggerService remoteTriggerService = remoteTriggerService();
        TriggerProcessFactory triggerProcessFactory = new TriggerProcessFactory(authenticator, variableContextFactory);
        TaskExecutor taskExecutor = taskExecutorFor();
        Class[] eventClasses = remoteConfiguration.isEnabled() ? remoteConfiguration.getEventClasses() : new Class[0];

        return new TriggerProcessingService(triggerProcessFactory, taskExecutor, triggers, configuration.getRecentTriggerExpirationPeriodMillis() != null && configuration.getRecentTriggerExpirationPeriodMillis() == 0 ? TriggerStates.NULL : triggerStates, remoteTriggerService, eventClasses, configuration.getGlobalVariables()
        );
    }

    private ExpressionContextFactory expressionContextFactory() {
        return new ExpressionContextFactory.ComponentFactory(new ExpressionContextFactory[] {
            PROPERTY_FACTORY,
            new DynamicAttributeContextFactory(lookupStrings[4], lookupStrings[1]),
            new FunctionsFactory(authenticator, functionClasses)
        });
    }

    private RemoteTriggerService remoteTriggerService() {
        if (!remoteConfiguration.isEnabled()) {
            return RemoteTriggerService.NULL;
        }

        ActiveMQConnectionFactory activeMQConnectionFactory = new ActiveMQConnectionFactory(remoteConfiguration.getBrokerUrl());
        if (remoteConfiguration.getUsername() != null) {
            activeMQConnectionFactory.setUserName(remoteConfiguration.getUsername());
            activeMQConnectionFactory.setPassword(remoteConfiguration.getPassword());
        }

        //noinspection resource
        PooledConnectionFactory pooledConnectionFactory = new PooledConnectionFactory();
        pooledConnectionFactory.setConnectionFactory(activeMQConnectionFactory);

        return new JmsRemoteTriggerService(
            pooledConnectionFactory,
            remoteConfiguration.getQueueName(),
            remoteConfiguration.getMaxQueueSize()
        );
    }

    private TaskExecutor taskExecutorFor() {
        String threadName = String.format(lookupStrings[3], authenticator.domainName());
        ThreadFactory tf = ThreadFactories.named(threadName);
        ExecutorService executorService = Executors.newCachedThreadPool(tf);

        TriggerServiceConfiguration.TriggersExecutionParameters executionParameters = configuration.getExecutionParameters();
        Integer maxTransferCount = configuration.getMaxTransferCount();
        Integer maxThreadCount = executionParameters != null ? executionParameters.getMaxThreadCount() : null;
        Integer maxEventQueueSize = executionParameters != null ? executionParameters.getMaxEventQueueSize() : null;

        return new PreemptiveTaskExecutor(
            maxThreadCount != null ? maxThreadCount : Integer.MAX_VALUE,
            maxEventQueueSize != null ? maxEventQueueSize : Integer.MAX_VALUE,
            maxTransferCount != null ? maxTransferCount : Integer.MAX_VALUE,
            MAX_OPERATION_INTERRUPTION,
            executorService
        );
    }

    private void initStatesAutoClearTimer() {
        if (configuration.getRecentTriggerExpirationPeriodMillis() != null) {

            statesAutoClearTimer = new Timer(lookupStrings[5], true);
            statesAutoClearTimer.schedule(new TimerTask() {
                @Override public void run() {
                    onAutoClear();
                }
            }, todayAutoClearTime(), AUTO_CLEAR_PERIOD.toMillis()
            );
        }
    }

    private void disposeStatesAutoClearTimer() {
        if (statesAutoClearTimer != null) {
            statesAutoClearTimer.cancel();
            statesAutoClearTimer = null;
        }
    }

    private void onAutoClear() {
        if (configuration.getRecentTriggerExpirationPeriodMillis() == 0) {
            return;
        }

        try {
            long cutoffDate = SystemClock.now() - configuration.getRecentTriggerExpirationPeriodMillis();
            triggerStates.clearOlderThan(authenticator.domainName(), cutoffDate);
        } catch (Exception e) {
            logError(lookupStrings[0], e);
        }
    }

    private Date todayAutoClearTime() {
        return new Date(SystemClock.now() + AUTO_CLEAR_HOURS.toMillis());
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    public List<TriggerState> executedTriggersSince(long timestamp, String partial) throws Exception {
        return triggerStates.statesSince(timestamp, partial);
    }

    private static final String[] lookupStrings;

    // Decodes the encoded string table.
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = '"';
        int position = -1;
        int key = 60;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\n';
            position = -1;
            key = 20;
            lastBlock = true;
        }

        lookupStrings = strings;
    }
}
