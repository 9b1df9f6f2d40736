package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.operation.TriggerRestartData;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Clock;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.pool.PooledConnectionFactory;

public class TriggerService extends AbstractService<ExpiryScheduler> {

    private static final String[] STRINGS = strings();

    private static final PropertyContextFactory PROPERTY_FACTORY = new PropertyContextFactory(String.class, long.class, int.class, short.class, byte.class, boolean.class);
    private static final int MAX_OPERATION_INTERRUPTION = 1;
    private static final Time AUTO_CLEAR_HOURS = Time.hours(23L);
    private static final Time AUTO_CLEAR_PERIOD = Time.hours(24L);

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
        logger = Logger.getLogger(STRINGS[5]);
    }

    public TriggerServiceConfiguration configuration() {
        return configuration;
    }

    public void updateConfiguration(TriggerServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public void updateGlobalVariables(Map<String, String> vars) {
        processingService.updateGlobalVariables(vars);
    }

    public RemoteTriggerServiceConfiguration remoteConfiguration() {
        return remoteConfiguration;
    }

    public void updateRemoteConfiguration(RemoteTriggerServiceConfiguration remoteConfiguration) {
        Parameters.assertNotNull(remoteConfiguration);
        this.remoteConfiguration = remoteConfiguration;
    }

    public void assertActionContextValid(ActionContext actionContext) throws Exception {
        ActionFactory.assertActionContextValid(actionContext);
    }

    public void startTrigger(String id, Map<String, Object> vars) throws Exception {
        processingService.startTrigger(id, vars);
    }

    public void pauseTrigger(String id) throws Exception {
        processingService.pauseTrigger(id);
    }

    public void resumeTrigger(String id) throws Exception {
        processingService.resumeTrigger(id);
    }

    public void stopTrigger(String id) throws Exception {
        processingService.stopTrigger(id);
    }

    public void restartTrigger(String id, TriggerRestartData data) throws Exception {
        processingService.restartTrigger(id, data);
    }

    @Override
    protected void actualStart() throws Exception {
        processingService = processingService();
        processingService.start(serviceRegistry.context());
        initStatesAutoClearTimer();
    }

    @Override
    protected void actualStop() {
        processingService.stop();
        disposeStatesAutoClearTimer();
    }

    @Override
    protected void actualDispose() {
        processingService.dispose();
    }

    private TriggerProcessingService processingService() throws Exception {
        ExpressionContextFactory expressionContextFactory = expressionContextFactory();
        RemoteTriggerService remoteTriggerService = remoteTriggerService();
        TriggerStates triggerStates = configuration.getRecentTriggerExpirationPeriodMillis() != null && configuration.getRecentTriggerExpirationPeriodMillis().longValue() == 0L ? TriggerStates.NULL : this.triggerStates;
        EventTaskFactory taskFactory = new EventTaskFactory(serviceRegistry, expressionContextFactory, triggerStates);

        EventTaskExecutionService taskExecutor = taskExecutorFor();
        Class[] eventClasses = remoteConfiguration.isEnabled() ? remoteConfiguration.getEventClasses() : new Class[0];
        return new TriggerProcessingService(taskFactory, taskExecutor, triggers, triggerStates, remoteTriggerService, eventClasses, configuration.getGlobalVariables());
    }

    private ExpressionContextFactory expressionContextFactory() {
        ExpressionContextFactory[] factories = {PROPERTY_FACTORY, new DynamicAttributeContextFactory(STRINGS[3], STRINGS[2]), new FunctionsFactory(serviceRegistry.context(), functionClasses)};
        return new ExpressionContextFactory.ComponentFactory(factories);
    }

    private RemoteTriggerService remoteTriggerService() throws Exception {
        if (!remoteConfiguration.isEnabled()) {
            return RemoteTriggerService.NULL;
        }
        ActiveMQConnectionFactory amqFactory = new ActiveMQConnectionFactory(remoteConfiguration.getBrokerUrl());
        if (remoteConfiguration.getUsername() != null) {
            amqFactory.setUserName(remoteConfiguration.getUsername());
            amqFactory.setPassword(remoteConfiguration.getPassword());
        }
        return new JmsRemoteTriggerService(new PooledConnectionFactory(amqFactory), remoteConfiguration.getQueueName(), remoteConfiguration.getMaxQueueSize());
    }

    private EventTaskExecutionService taskExecutorFor() {
        ExecutorService executor = Executors.newCachedThreadPool(NamedThreadFactory.daemon(String.format(STRINGS[1], serviceRegistry.serviceName())));
        TriggerServiceConfiguration.TriggersExecutionParameters parameters = configuration.getExecutionParameters();
        Integer transfersLimit = configuration.getMaxTransferCount();
        Integer threadcountLimit = parameters != null ? parameters.getMaxThreadCount() : null;
        Integer queueLimit = parameters != null ? parameters.getMaxEventQueueSize() : null;
        return new PreemptiveTaskExecutor(threadcountLimit != null ? threadcountLimit.intValue() : Integer.MAX_VALUE, queueLimit != null ? queueLimit.intValue() : Integer.MAX_VALUE, transfersLimit != null ? transfersLimit.intValue() : Integer.MAX_VALUE, MAX_OPERATION_INTERRUPTION, executor);
    }

    private void initStatesAutoClearTimer() {
        if (configuration.getRecentTriggerExpirationPeriodMillis() != null) {
            statesAutoClearTimer = new Timer(STRINGS[4], true);
            statesAutoClearTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onAutoClear();
                }
            }, todayAutoClearTime(), AUTO_CLEAR_PERIOD.toMillis());
        }
    }

    private void disposeStatesAutoClearTimer() {
        if (statesAutoClearTimer != null) {
            statesAutoClearTimer.cancel();
            statesAutoClearTimer = null;
        }
    }

    private void onAutoClear() {
        if (configuration.getRecentTriggerExpirationPeriodMillis().longValue() != 0L) {
            try {
                long cleanTime = Clock.startOfDay() - configuration.getRecentTriggerExpirationPeriodMillis();
                triggerStates.clearOlderThan(serviceRegistry.serviceName(), cleanTime);
            } catch (Exception e) {
                logError(STRINGS[0], e);
            }
        }
    }

    private Date todayAutoClearTime() {
        return new Date(Clock.startOfDay() + AUTO_CLEAR_HOURS.toMillis());
    }

    private void logError(String message, Throwable th) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, th);
        }
    }

    // Builds the string table from two packed sources of length-prefixed, XOR-masked segments.
    private static String[] strings() {
        String[] strings = new String[6];
        int count = unpack("", (char) 34, 8, strings, 0);
        unpack("", (char) 31, 87, strings, count);
        return strings;
    }

    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int length = packed.length();
        char segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            if ((index += segmentLength) >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

}
