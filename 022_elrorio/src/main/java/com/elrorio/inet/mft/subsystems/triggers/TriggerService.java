package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpressionFactory;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.operation.TriggerRestartData;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.BaseThreadFactory;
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

public class TriggerService extends AbstractService<MftDomain> {

    private static final PropertyContextFactory PROPERTY_FACTORY = new PropertyContextFactory(String.class, long.class, int.class, short.class, byte.class, boolean.class);

    private static final int MAX_OPERATION_INTERRUPTION = 1;

    private static final Time AUTO_CLEAR_HOURS = Time.hours(23L);
    private static final Time AUTO_CLEAR_PERIOD = Time.hours(24L);

    private static final String[] STRINGS;

    // Decodes the string table from its two encoded parts.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 121;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 63;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private final TriggerRepository triggerRepository;
    private final TriggerStateRepository stateRepository;

    private final Class[] functionClasses;

    private final Logger logger;

    private TriggerServiceConfiguration configuration;
    private RemoteTriggerServiceConfiguration remoteConfiguration;

    private TriggerProcessingService processingService;
    private Timer statesAutoClearTimer;

    public TriggerService(
            TriggerServiceConfiguration configuration,
            RemoteTriggerServiceConfiguration remoteConfiguration,
            TriggerRepository triggerRepository,
            TriggerStateRepository stateRepository,
            Class... functionClasses) {

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(remoteConfiguration);
        this.remoteConfiguration = remoteConfiguration;

        Parameters.assertNotNull(triggerRepository);
        this.triggerRepository = triggerRepository;

        Parameters.assertNotNull(stateRepository);
        this.stateRepository = stateRepository;

        Parameters.assertNotNull(functionClasses);
        this.functionClasses = functionClasses;

        logger = Logger.getLogger(STRINGS[1]);
    }

    public TriggerServiceConfiguration configuration() {
        return configuration;
    }

    public void updateConfiguration(TriggerServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public RemoteTriggerServiceConfiguration remoteConfiguration() {
        return remoteConfiguration;
    }

    public void updateRemoteConfiguration(RemoteTriggerServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.remoteConfiguration = configuration;
    }

    public void assertExpressionValid(String expressionSource) throws Exception {
        ConditionExpressionFactory.expressionForData(expressionSource);
    }

    public void assertActionContextValid(ActionContext context) throws Exception {

        ActionFactory.assertActionContextValid(context);
    }

    public void startTrigger(String exchangeId, Map<String, Object> context) throws Exception {
        processingService.startTrigger(exchangeId, context);
    }

    public void pauseTrigger(String workflowId) throws Exception {
        processingService.pauseTrigger(workflowId);
    }

    public void resumeTrigger(String workflowId) throws Exception {
        processingService.resumeTrigger(workflowId);
    }

    public void stopTrigger(String workflowId) throws Exception {
        processingService.stopTrigger(workflowId);
    }

    public void restartTrigger(String workflowId, TriggerRestartData data) throws Exception {
        processingService.restartTrigger(workflowId, data);
    }

    @Override
    protected void actualStart() throws Exception {
        processingService = processingService();
        processingService.start(config.getContext());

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
        EventTaskFactory eventTaskFactory = new EventTaskFactory(config, expressionContextFactory, stateRepository);
        EventTaskExecutionService eventTaskExecutionService = taskExecutorFor();

        Class[] remotelyAccessibleEvents = remoteConfiguration.isEnabled()
                ? remoteConfiguration.getEventClasses()
                : new Class[0];

        return new TriggerProcessingService(
                eventTaskFactory,
                eventTaskExecutionService,
                triggerRepository,
                stateRepository,
                remoteTriggerService,
                remotelyAccessibleEvents,
                configuration.getGlobalVariables()
        );
    }

    private ExpressionContextFactory expressionContextFactory() {

        return new ExpressionContextFactory.ComponentFactory(
                PROPERTY_FACTORY,
                new DynamicAttributeContextFactory(STRINGS[4], STRINGS[5]),
                new FunctionsFactory(config.getContext(), functionClasses)
        );
    }

    private RemoteTriggerService remoteTriggerService() throws Exception {
        if (!remoteConfiguration.isEnabled()) {
            return RemoteTriggerService.NULL;
        }

        ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(remoteConfiguration.getBrokerUrl());

        if (remoteConfiguration.getUsername() != null) {
            connectionFactory.setUserName(remoteConfiguration.getUsername());
            connectionFactory.setPassword(remoteConfiguration.getPassword());
        }

        PooledConnectionFactory pooledConnectionFactory = new PooledConnectionFactory(connectionFactory);

        return new JmsRemoteTriggerService(
                pooledConnectionFactory,
                remoteConfiguration.getQueueName(),
                remoteConfiguration.getMaxQueueSize()
        );
    }

    private EventTaskExecutionService taskExecutorFor() {
        ExecutorService executorService = Executors.newCachedThreadPool(BaseThreadFactory.named(String.format(STRINGS[2], config.getId())));
        Integer maxStateCount = configuration.getMaxTransferCount();
        TriggerServiceConfiguration.TriggersExecutionParameters executionParameters = configuration.getExecutionParameters();

        Integer maxThreadCount = executionParameters != null ? executionParameters.getMaxThreadCount() : null;
        Integer maxTaskQueueSize = executionParameters != null ? executionParameters.getMaxEventQueueSize() : null;

        return new PreemptiveTaskExecutor(
                maxThreadCount == null ? Integer.MAX_VALUE : maxThreadCount,
                maxTaskQueueSize == null ? Integer.MAX_VALUE : maxTaskQueueSize,
                maxStateCount == null ? Integer.MAX_VALUE : maxStateCount,
                MAX_OPERATION_INTERRUPTION,
                executorService
        );
    }

    private void initStatesAutoClearTimer() {
        if (configuration.getRecentTriggerExpirationPeriodMillis() != null) {
            statesAutoClearTimer = new Timer(STRINGS[0], true);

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
        if (configuration.getRecentTriggerExpirationPeriodMillis() == 0) {
            return;
        }

        try {
            long expirationDate = Clock.startOfToday() - configuration.getRecentTriggerExpirationPeriodMillis();
            stateRepository.clearOlderThan(config.getId(), expirationDate);

        } catch (Exception e) {
            logError(STRINGS[3], e);
        }
    }

    private Date todayAutoClearTime() {
        long todayAutoClear = Clock.startOfToday() + AUTO_CLEAR_HOURS.toMillis();
        return new Date(todayAutoClear);
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
