package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.filetransfer.ActionState;
import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.filetransfer.TriggerStatus;
import com.elrorio.inet.filetransfer.GlobalVariableLookupEvent;
import com.elrorio.inet.filetransfer.GlobalVariableLookupEventHandler;
import com.elrorio.inet.filetransfer.GlobalVariableUpdatedEvent;
import com.elrorio.inet.filetransfer.GlobalVariableUpdatedEventHandler;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountCreatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupCreatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.AdministratorCreatedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.AdministratorUpdatedEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.IPFlaggedEvent;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.inet.mft.events.OftpReceiptReceivedEvent;
import com.elrorio.inet.mft.events.OftpReceiptSentEvent;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.events.UserPasswordResetRequestedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mftserver.operation.TriggerRestartData;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.EventBus;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings({"rawtypes"})
public class TriggerProcessingService extends AbstractService<EventBus>
        implements TriggerTask.Listener, AccountCreatedEvent.Handler, AccountDeletedEvent.Handler,
        AccountDisabledEvent.Handler, AccountUpdatedEvent.Handler, AdministratorLoginEvent.Handler,
        AdministratorCreatedEvent.Handler, AdministratorUpdatedEvent.Handler, AdministratorDeletedEvent.Handler,
        AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler, CommandReceivedEvent.Handler,
        ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler, CurrentTimeEvent.Handler,
        DirectoryChangeEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler,
        DirectoryMonitorDeletedEvent.Handler, DirectoryMonitorFileAddedEvent.Handler,
        DirectoryMonitorFileAgedEvent.Handler, DirectoryMonitorFileChangedEvent.Handler,
        DirectoryMonitorFileDeletedEvent.Handler, DirectoryMonitorQuotaExceededEvent.Handler,
        DirectoryMonitorUpdatedEvent.Handler, DomainStartedEvent.Handler, DomainStoppedEvent.Handler,
        DropZoneDeletedEvent.Handler, DropZoneUpdatedEvent.Handler, EmailFileRetrievedEvent.Handler,
        EmailFileSentEvent.Handler, ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler,
        FailoverSynchronizationEvent.Handler, FileDeleteEvent.Handler, FileDownloadAbortedEvent.Handler,
        FileDownloadEvent.Handler, FileDownloadQuotaExceededEvent.Handler, FileDownloadStartedEvent.Handler,
        FileRenameEvent.Handler, FileTransferQuotaExceededEvent.Handler, FileUploadAbortedEvent.Handler,
        FileUploadEvent.Handler, FileUploadQuotaExceededEvent.Handler, FileUploadStartedEvent.Handler,
        GroupCreatedEvent.Handler, GroupDeletedEvent.Handler, GroupUpdatedEvent.Handler,
        IcapAntivirusViolationEvent.Handler, IPAccessRulesUpdatedEvent.Handler, IPBlockedEvent.Handler,
        IPFlaggedEvent.Handler, LogSearchCompletedEvent.Handler, LogRotatedEvent.Handler, LogUpdatedEvent.Handler,
        OftpReceiptReceivedEvent.Handler, OftpReceiptSentEvent.Handler, ReplySentEvent.Handler, ReportCompletedEvent.Handler,
        ReverseProxyDeletedEvent.Handler, ReverseProxyUpdatedEvent.Handler, ServiceStartEvent.Handler,
        ServiceStopEvent.Handler, TriggerErrorEvent.Handler,
        UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler,
        UserRegisteredEvent.Handler, UserPasswordChangedEvent.Handler, UserPasswordResetRequestedEvent.Handler,
        TagChangedEvent.Handler, DlpRuleMatchedEvent.Handler, GlobalVariableLookupEventHandler,
        GlobalVariableUpdatedEventHandler {

    private static final int MAX_AWAITING_QUEUE_SIZE = 1000;

    private final EventTaskFactory eventTaskFactory;
    private EventTaskExecutionService executionService;
    private final Map<String, TriggerTask> tasks;
    private final Map<String, LinkedList<TriggerTask>> awaitingTasks;
    private final TriggerRepository triggerRepository;
    private final TriggerStateRepository triggerStateRepository;
    private RemoteTriggerService remoteTriggerService;
    private List<Class> remoteEventClasses;
    private final Map<String, String> globalVariables;
    private final Logger logger;

    private BlockingQueue<Entry> entries;
    private ProcessTask processTask;

    private static final String[] messages;

    static {
        int[] mask = {25, 85, 62, 38, 8, 54, 78};
        String[] strings = new String[27];
        int count = decodeChunks("", 2, 121, mask, strings, 0);
        decodeChunks("", 11, 40, mask, strings, count);
        messages = strings;
    }

    public TriggerProcessingService(EventTaskFactory eventTaskFactory,
                                    EventTaskExecutionService executionService,
                                    TriggerRepository triggerRepository,
                                    TriggerStateRepository triggerStateRepository, RemoteTriggerService remoteTriggerService,
                                    Class[] remoteEventClasses, Map<String, String> globalVariables) {
        Parameters.assertNotNull(eventTaskFactory);
        this.eventTaskFactory = eventTaskFactory;
        Parameters.assertNotNull(executionService);
        this.executionService = executionService;
        Parameters.assertNotNull(triggerRepository);
        this.triggerRepository = triggerRepository;
        Parameters.assertNotNull(triggerStateRepository);
        this.triggerStateRepository = triggerStateRepository;
        Parameters.assertNotNull(remoteTriggerService);
        this.remoteTriggerService = remoteTriggerService;
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtil.linkedListOf(remoteEventClasses);
        this.globalVariables = new ConcurrentHashMap<String, String>(globalVariables);
        tasks = new HashMap<String, TriggerTask>();
        awaitingTasks = new HashMap<String, LinkedList<TriggerTask>>();
        logger = Logger.getLogger(messages[21]);
    }

    public synchronized void executionService(EventTaskExecutionService executionService) {
        Parameters.assertNotNull(executionService);
        this.executionService.shutdown();
        this.executionService = executionService;
    }

    public synchronized void globalVariables(Map<String, String> globalVariables) {
        this.globalVariables.clear();
        this.globalVariables.putAll(globalVariables);
    }

    public synchronized void remoteService(Class[] remoteEventClasses, RemoteTriggerService remoteTriggerService) throws Exception {
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtil.linkedListOf(remoteEventClasses);
        Parameters.assertNotNull(remoteTriggerService);
        stopRemoteTriggerService();
        this.remoteTriggerService = remoteTriggerService;
        startRemoteTriggerService();
        updateRemoteTriggers();
    }

    public Page<TriggerState> statesFor(PageRequest pageRequest, String... filters) throws Exception {
        return triggerStateRepository.statesFor(config.getName(), pageRequest, filters);
    }

    public synchronized void startTrigger(String name, Map<String, Object> attrs) throws Exception {
        DomainEvent event = new CurrentTimeEvent(config.getName(), attrs);
        Trigger trigger = triggerFor(name);
        if (trigger == null) {
            return;
        }
        Entry entry = new Entry(event, trigger);
        boolean triggerAdded = entries.offer(entry);
        if (!triggerAdded) {
            throw new Exception(messages[16]);
        }
    }

    public void pauseTrigger(String id) throws Exception {
        synchronized (tasks) {
            TriggerTask task = tasks.get(id);
            if (task == null) {
                throw new NotFoundException(String.format(messages[11], id));
            }
            task.pause();
            executionService.pauseOperationFor(id);
        }
    }

    public void resumeTrigger(String id) throws Exception {
        synchronized (tasks) {
            TriggerTask task = tasks.get(id);
            if (task == null) {
                throw new NotFoundException(String.format(messages[2], id));
            }
            task.resume();
            executionService.resumeOperationFor(id);
        }
    }

    public void stopTrigger(String id) throws Exception {
        boolean started = false;
        synchronized (tasks) {
            TriggerTask task = tasks.remove(id);
            if (task != null) {
                task.cancel();
                executionService.cancelOperationFor(id);
                if (!triggerInstanceStarted(task.triggerName())) {
                    resumeAwaitingTask(task.triggerName());
                }
                return;
            }
            Iterator<LinkedList<TriggerTask>> iter = new ArrayList<LinkedList<TriggerTask>>(awaitingTasks.values()).iterator();
            while (iter.hasNext()) {
                LinkedList<TriggerTask> tasks = iter.next();
                for (TriggerTask task2 : tasks) {
                    started = task2.id().equals(id);
                    if (started) {
                        task2.cancel();
                        tasks.remove(task2);
                        if (tasks.isEmpty()) {
                            awaitingTasks.remove(task2.triggerName());
                        }
                        return;
                    }
                }
            }
        }
        throw new NotFoundException(String.format(messages[11], id));
    }

    void restartTrigger(String id, TriggerRestartData restartData) throws Exception {
        TriggerState state = triggerStateRepository.stateFor(id);
        if (!(state.getStatus() == TriggerStatus.COMPLETED || state.getStatus() == TriggerStatus.CANCELLED || state.getStatus() == TriggerStatus.FAILED)) {
            throw new Exception(String.format(messages[12], id));
        }
        Trigger oldTrigger = triggerFor(state.getTriggerName());
        if (oldTrigger == null) {
            throw new Exception(String.format(messages[11], id));
        }

        Map<String, Object> params = state.getEventParameters();
        params.remove(messages[0]);
        if (!restartData.maintainEventDate) {
            params.remove(messages[19]);
            params.remove(messages[23]);
            params.remove(messages[17]);
            params.remove(messages[24]);
            params.remove(messages[25]);
            params.remove(messages[5]);
            params.remove(messages[18]);
            params.remove(messages[9]);
            params.remove(messages[1]);
            params.remove(messages[4]);
            params.remove(messages[10]);
            params.remove(messages[8]);
        }

        DomainEvent event = new TriggerRestartEvent(config.getName(), params);
        Trigger trigger = new Trigger(oldTrigger);
        if (!restartData.restartAllActions) {
            List<ActionContext> contexts = new ArrayList<ActionContext>(oldTrigger.getContexts().length);
            for (int i = 0; i < oldTrigger.getContexts().length; i++) {
                ActionContext context = oldTrigger.getContexts()[i];
                ActionState actionState = state.getActionStates()[i];
                // actions whose state has status 4 are not run again
                if (actionState.getStatus() != 4) {
                    contexts.add(context);
                }
            }
            trigger.setContexts(contexts.toArray(new ActionContext[contexts.size()]));
        }
        Entry entry = new Entry(event, trigger);
        boolean triggerAdded = entries.offer(entry);
        if (!triggerAdded) {
            throw new Exception(messages[6]);
        }
    }

    @Override
    public void onCreated(TriggerTask task) {
        synchronized (tasks) {
            if (task.singleInstanceRequired() && triggerInstanceStarted(task.triggerName())) {
                LinkedList<TriggerTask> tasks = awaitingTasks.get(task.triggerName());
                if (tasks == null) {
                    tasks = new LinkedList<TriggerTask>();
                    awaitingTasks.put(task.triggerName(), tasks);
                }
                if (tasks.size() < MAX_AWAITING_QUEUE_SIZE) {
                    task.pause();
                    tasks.add(task);
                } else {
                    logErrorProcessingTask(task);
                    task.fail();
                }
            } else {
                this.tasks.put(task.id(), task);
            }
        }
    }

    @Override
    public void onCompleted(TriggerTask task) {
        synchronized (tasks) {
            tasks.remove(task.id());
            if (!triggerInstanceStarted(task.triggerName())) {
                resumeAwaitingTask(task.triggerName());
            }
        }
    }

    private boolean triggerInstanceStarted(String triggerName) {
        for (TriggerTask task : tasks.values()) {
            if (task.triggerName().equals(triggerName)) {
                return true;
            }
        }
        return false;
    }

    private void resumeAwaitingTask(String triggerName) {
        Queue<TriggerTask> tasks = awaitingTasks.get(triggerName);
        if (tasks == null) {
            return;
        }
        TriggerTask task = tasks.poll();
        if (task != null) {
            this.tasks.put(task.id(), task);
            task.resume();
            executionService.resumeOperationFor(task.id());
        }
        if (tasks.isEmpty()) {
            awaitingTasks.remove(triggerName);
        }
    }

    @Override
    public void handle(AccountCreatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AccountDeletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AccountDisabledEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AccountUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AdministratorLoginEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AdministratorCreatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AdministratorUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AdministratorDeletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(AS2ReceiptSentEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(CommandReceivedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ConnectionRejectedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DataConnectionErrorEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(CurrentTimeEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryChangeEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryCreateEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryDeleteEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorDeletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAddedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAgedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileChangedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileDeletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorQuotaExceededEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DomainStartedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DomainStoppedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DropZoneDeletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DropZoneUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(EmailFileSentEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ExternalFileDownloadEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ExternalFileUploadEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FailoverSynchronizationEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileDeleteEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileDownloadAbortedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileDownloadEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileDownloadQuotaExceededEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileDownloadStartedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileRenameEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileTransferQuotaExceededEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileUploadAbortedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileUploadEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileUploadQuotaExceededEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(FileUploadStartedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(GroupCreatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(GroupDeletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(GroupUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(IcapAntivirusViolationEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(IPAccessRulesUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(IPBlockedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(LogSearchCompletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(LogRotatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(LogUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(OftpReceiptReceivedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(OftpReceiptSentEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ReplySentEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ReportCompletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ReverseProxyDeletedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ReverseProxyUpdatedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ServiceStartEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(ServiceStopEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(TriggerErrorEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(UserConnectEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(UserDisconnectEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(UserLoginEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(UserLogoutEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(UserRegisteredEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(UserPasswordChangedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(UserPasswordResetRequestedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(TagChangedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventBus eventBus) {
        post(event);
    }

    @Override
    public void handle(GlobalVariableLookupEvent event, EventBus eventBus) throws EventException {
        String value = globalVariables.get(event.name);
        if (value == null) {
            throw new EventException(event, String.format(messages[7], event.name));
        }
        event.value = value;
    }

    @Override
    public void handle(GlobalVariableUpdatedEvent event, EventBus eventBus) throws EventException {
        globalVariables.put(event.name, event.value);
    }

    @Override
    protected void actualStart() throws Exception {
        entries = new LinkedBlockingQueue<Entry>();
        startRemoteTriggerService();
        updateRemoteTriggers();
        startProcessTask();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        stopProcessTask();
        stopRemoteTriggerService();
        entries.clear();
    }

    private void startProcessTask() {
        processTask = new ProcessTask();
        processTask.start();
    }

    private void stopProcessTask() {
        if (processTask != null) {
            processTask.cancel();
        }
    }

    private void startRemoteTriggerService() throws Exception {
        remoteTriggerService.start(config);
    }

    private void updateRemoteTriggers() {
        if (remoteEventClasses.isEmpty()) {
            return;
        }
        try {
            remoteTriggers();
        } catch (Exception e) {
            // no action
        }
    }

    private void stopRemoteTriggerService() {
        remoteTriggerService.dispose();
    }

    @SuppressWarnings("unchecked")
    protected void attach() {
        config.addListener(this, AccountCreatedEvent.class);
        config.addListener(this, AccountDeletedEvent.class);
        config.addListener(this, AccountDisabledEvent.class);
        config.addListener(this, AccountUpdatedEvent.class);
        config.addListener(this, AdministratorLoginEvent.class);
        config.addListener(this, AdministratorCreatedEvent.class);
        config.addListener(this, AdministratorUpdatedEvent.class);
        config.addListener(this, AdministratorDeletedEvent.class);
        config.addListener(this, AS2ReceiptReceivedEvent.class);
        config.addListener(this, AS2ReceiptSentEvent.class);
        config.addListener(this, CommandReceivedEvent.class);
        config.addListener(this, DirectoryChangeEvent.class);
        config.addListener(this, DirectoryCreateEvent.class);
        config.addListener(this, DirectoryDeleteEvent.class);
        config.addListener(this, DirectoryMonitorDeletedEvent.class);
        config.addListener(this, DirectoryMonitorFileAddedEvent.class);
        config.addListener(this, DirectoryMonitorFileAgedEvent.class);
        config.addListener(this, DirectoryMonitorFileChangedEvent.class);
        config.addListener(this, DirectoryMonitorFileDeletedEvent.class);
        config.addListener(this, DirectoryMonitorQuotaExceededEvent.class);
        config.addListener(this, DirectoryMonitorUpdatedEvent.class);
        config.addListener(this, DomainStartedEvent.class);
        config.addListener(this, DomainStoppedEvent.class);
        config.addListener(this, EmailFileRetrievedEvent.class);
        config.addListener(this, EmailFileSentEvent.class);
        config.addListener(this, ExternalFileDownloadEvent.class);
        config.addListener(this, ExternalFileUploadEvent.class);
        config.addListener(this, FailoverSynchronizationEvent.class);
        config.addListener(this, FileDeleteEvent.class);
        config.addListener(this, FileDownloadAbortedEvent.class);
        config.addListener(this, FileDownloadEvent.class);
        config.addListener(this, FileDownloadQuotaExceededEvent.class);
        config.addListener(this, FileDownloadStartedEvent.class);
        config.addListener(this, FileRenameEvent.class);
        config.addListener(this, FileTransferQuotaExceededEvent.class);
        config.addListener(this, FileUploadAbortedEvent.class);
        config.addListener(this, FileUploadEvent.class);
        config.addListener(this, FileUploadQuotaExceededEvent.class);
        config.addListener(this, FileUploadStartedEvent.class);
        config.addListener(this, GroupCreatedEvent.class);
        config.addListener(this, GroupDeletedEvent.class);
        config.addListener(this, GroupUpdatedEvent.class);
        config.addListener(this, IcapAntivirusViolationEvent.class);
        config.addListener(this, IPAccessRulesUpdatedEvent.class);
        config.addListener(this, IPBlockedEvent.class);
        config.addListener(this, LogRotatedEvent.class);
        config.addListener(this, LogUpdatedEvent.class);
        config.addListener(this, OftpReceiptReceivedEvent.class);
        config.addListener(this, OftpReceiptSentEvent.class);
        config.addListener(this, ReplySentEvent.class);
        config.addListener(this, ReportCompletedEvent.class);
        config.addListener(this, ReverseProxyUpdatedEvent.class);
        config.addListener(this, ReverseProxyDeletedEvent.class);
        config.addListener(this, ServiceStartEvent.class);
        config.addListener(this, ServiceStopEvent.class);
        config.addListener(this, UserConnectEvent.class);
        config.addListener(this, UserDisconnectEvent.class);
        config.addListener(this, UserLoginEvent.class);
        config.addListener(this, UserLogoutEvent.class);
        config.addListener(this, UserRegisteredEvent.class);
        config.addListener(this, UserPasswordChangedEvent.class);
        config.addListener(this, UserPasswordResetRequestedEvent.class);
        config.addListener(this, TagChangedEvent.class);
        config.addListener(this, ConnectionRejectedEvent.class);
        config.addListener(this, CurrentTimeEvent.class);
        config.addListener(this, DataConnectionErrorEvent.class);
        config.addListener(this, DlpRuleMatchedEvent.class);
        config.addListener(this, DropZoneDeletedEvent.class);
        config.addListener(this, DropZoneUpdatedEvent.class);
        config.addListener(this, IPFlaggedEvent.class);
        config.addListener(this, LogSearchCompletedEvent.class);
        config.addListener(this, TriggerErrorEvent.class);
        config.subscribe(this, GlobalVariableLookupEvent.class);
        config.subscribe(this, GlobalVariableUpdatedEvent.class);
    }

    @SuppressWarnings("unchecked")
    protected void detach() {
        config.removeListener(this, AccountCreatedEvent.class);
        config.removeListener(this, AccountDeletedEvent.class);
        config.removeListener(this, AccountDisabledEvent.class);
        config.removeListener(this, AccountUpdatedEvent.class);
        config.removeListener(this, AdministratorLoginEvent.class);
        config.removeListener(this, AdministratorCreatedEvent.class);
        config.removeListener(this, AdministratorUpdatedEvent.class);
        config.removeListener(this, AdministratorDeletedEvent.class);
        config.removeListener(this, AS2ReceiptReceivedEvent.class);
        config.removeListener(this, AS2ReceiptSentEvent.class);
        config.removeListener(this, CommandReceivedEvent.class);
        config.removeListener(this, DirectoryChangeEvent.class);
        config.removeListener(this, DirectoryCreateEvent.class);
        config.removeListener(this, DirectoryDeleteEvent.class);
        config.removeListener(this, DirectoryMonitorDeletedEvent.class);
        config.removeListener(this, DirectoryMonitorFileAddedEvent.class);
        config.removeListener(this, DirectoryMonitorFileAgedEvent.class);
        config.removeListener(this, DirectoryMonitorFileChangedEvent.class);
        config.removeListener(this, DirectoryMonitorFileDeletedEvent.class);
        config.removeListener(this, DirectoryMonitorQuotaExceededEvent.class);
        config.removeListener(this, DirectoryMonitorUpdatedEvent.class);
        config.removeListener(this, DomainStartedEvent.class);
        config.removeListener(this, DomainStoppedEvent.class);
        config.removeListener(this, EmailFileRetrievedEvent.class);
        config.removeListener(this, EmailFileSentEvent.class);
        config.removeListener(this, ExternalFileDownloadEvent.class);
        config.removeListener(this, ExternalFileUploadEvent.class);
        config.removeListener(this, FailoverSynchronizationEvent.class);
        config.removeListener(this, FileDeleteEvent.class);
        config.removeListener(this, FileDownloadAbortedEvent.class);
        config.removeListener(this, FileDownloadEvent.class);
        config.removeListener(this, FileDownloadQuotaExceededEvent.class);
        config.removeListener(this, FileDownloadStartedEvent.class);
        config.removeListener(this, FileRenameEvent.class);
        config.removeListener(this, FileTransferQuotaExceededEvent.class);
        config.removeListener(this, FileUploadAbortedEvent.class);
        config.removeListener(this, FileUploadEvent.class);
        config.removeListener(this, FileUploadQuotaExceededEvent.class);
        config.removeListener(this, FileUploadStartedEvent.class);
        config.removeListener(this, GroupCreatedEvent.class);
        config.removeListener(this, GroupDeletedEvent.class);
        config.removeListener(this, GroupUpdatedEvent.class);
        config.removeListener(this, IcapAntivirusViolationEvent.class);
        config.removeListener(this, IPAccessRulesUpdatedEvent.class);
        config.removeListener(this, IPBlockedEvent.class);
        config.removeListener(this, LogRotatedEvent.class);
        config.removeListener(this, LogUpdatedEvent.class);
        config.removeListener(this, OftpReceiptReceivedEvent.class);
        config.removeListener(this, OftpReceiptSentEvent.class);
        config.removeListener(this, ReplySentEvent.class);
        config.removeListener(this, ReportCompletedEvent.class);
        config.removeListener(this, ReverseProxyUpdatedEvent.class);
        config.removeListener(this, ReverseProxyDeletedEvent.class);
        config.removeListener(this, ServiceStartEvent.class);
        config.removeListener(this, ServiceStopEvent.class);
        config.removeListener(this, UserConnectEvent.class);
        config.removeListener(this, UserDisconnectEvent.class);
        config.removeListener(this, UserLoginEvent.class);
        config.removeListener(this, UserLogoutEvent.class);
        config.removeListener(this, UserRegisteredEvent.class);
        config.removeListener(this, UserPasswordChangedEvent.class);
        config.removeListener(this, UserPasswordResetRequestedEvent.class);
        config.removeListener(this, TagChangedEvent.class);
        config.removeListener(this, ConnectionRejectedEvent.class);
        config.removeListener(this, CurrentTimeEvent.class);
        config.removeListener(this, DataConnectionErrorEvent.class);
        config.removeListener(this, DlpRuleMatchedEvent.class);
        config.removeListener(this, DropZoneDeletedEvent.class);
        config.removeListener(this, DropZoneUpdatedEvent.class);
        config.removeListener(this, IPFlaggedEvent.class);
        config.removeListener(this, TriggerErrorEvent.class);
        config.removeListener(this, LogSearchCompletedEvent.class);
        config.unsubscribe(this, GlobalVariableLookupEvent.class);
        config.unsubscribe(this, GlobalVariableUpdatedEvent.class);
    }

    private void post(DomainEvent event) {
        try {
            Entry entry = new Entry(event);
            entries.offer(entry);
        } catch (Throwable e) {
            logErrorProcessingEvent(event, e);
        }
    }

    private void processNextEvent() {
        try {
            Entry entry = entries.take();
            logEventDequeued(entry.event);
            if (remoteEvent(entry.event)) {
                processRemotely(entry.event);
            } else {
                processLocally(entry);
            }
        } catch (Exception e) {
            //no actions
        }
    }

    private boolean remoteEvent(DomainEvent event) {
        return remoteEventClasses.contains(event.getClass());
    }

    private void processRemotely(DomainEvent event) {
        remoteTriggerService.post(event);
        logEventProcessedRemotely(event);
    }

    private void processLocally(Entry entry) {
        if (entry.forcedRun()) {
            processForced(entry);
            return;
        }
        processNormal(entry);
    }

    private void processForced(Entry entry) {
        try {
            List<EventTask> tasks = eventTaskFactory.forcedEventTasksFor(this, entry.event, entry.trigger);
            logEventTasks(entry.event, tasks);
            for (EventTask task : tasks) {
                submitTask(task);
            }
        } catch (Throwable e) {
            logErrorStartingTriggers(e);
        }
    }

    private synchronized void processNormal(Entry entry) {
        try {
            List<Trigger> triggers = triggerRepository.triggersFor(this.config.getName(), entry.event.getClass());
            if (triggers.isEmpty()) {
                return;
            }
            List<EventTask> tasks = eventTaskFactory.eventTasksFor(this, entry.event, triggers);
            logEventTasks(entry.event, tasks);
            for (EventTask task : tasks) {
                submitTask(task);
            }
        } catch (Throwable e) {
            logErrorStartingTriggers(e);
        }
    }

    private synchronized void submitTask(EventTask task) {
        try {
            executionService.submit(task);
        } catch (Exception e) {
            logErrorStartingTriggers(e);
            task.fail();
        }
    }

    private Trigger triggerFor(String triggerName) throws Exception {
        try {
            return triggerRepository.triggerFor(config.getName(), triggerName);
        } catch (NotFoundException e) {
            // no action
        }
        return null;
    }

    private List<Trigger> remoteTriggers() throws Exception {
        List<Trigger> triggers = new LinkedList<Trigger>();
        for (Class cl : remoteEventClasses) {
            List<Trigger> classTriggers = triggerRepository.triggersFor(config.getName(), cl);
            if (classTriggers != null) {
                triggers.addAll(classTriggers);
            }
        }
        return triggers;
    }

    private void logEventQueued(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[13], event));
        }
    }

    private void logEventDequeued(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[22], event.getId()));
        }
    }

    private void logEventProcessedRemotely(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[20], event.getId()));
        }
    }

    private void logEventTasks(DomainEvent event, List<EventTask> eventTasks) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3], event.getId(), eventTasks));
        }
    }

    private void logErrorProcessingEvent(DomainEvent event, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[14], event), error);
        }
    }

    private void logErrorProcessingTask(TriggerTask task) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[15], task));
        }
    }

    private void logErrorStartingTriggers(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[26], error);
        }
    }

    // Splits an encoded text into length-prefixed chunks and decodes each one into target, starting at count.
    private static int decodeChunks(String encoded, int chunkLength, int key, int[] mask, String[] target, int count) {
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(encoded.substring(position, position + chunkLength), key, mask);
            position += chunkLength;
            if (position >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    // Decodes one string constant stored in XOR-encoded form.
    private static String decode(String chunk, int key, int[] mask) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
        }
        return new String(chars).intern();
    }

    private static class Entry {

        public final DomainEvent event;
        public final Trigger trigger;

        private static final String[] labels;

        static {
            String[] strings = new String[2];
            decodeChunks("", 13, 20, new int[] {40, 63, 95, 95, 80, 112, 53}, strings, 0);
            labels = strings;
        }

        private Entry(DomainEvent event, Trigger trigger) {
            Parameters.assertNotNull(event);
            this.event = event;
            this.trigger = trigger;
        }

        private Entry(DomainEvent event) {
            this(event, null);
        }

        public boolean forcedRun() {
            return trigger != null;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(labels[0]).append(event);
            sb.append(labels[1]).append(trigger).append('}');
            return sb.toString();
        }
    }

    private static class TriggerRestartEvent extends DomainEvent<TriggerRestartEvent.Handler> {

        public interface Handler extends EventHandler2 {
            void handle(TriggerRestartEvent event, EventBus eventBus);
        }

        private TriggerRestartEvent(String domainName, Map<String, Object> parameters) {
            super(domainName, parameters);
        }

        @Override
        public void accept(Handler handler, EventBus eventBus) {
            // no actions
        }
    }

    private class ProcessTask extends Thread {

        private final AtomicBoolean cancelled = new AtomicBoolean(false);

        private static final String threadNameFormat = decode("", 38, new int[] {69, 91, 7, 44, 28, 53, 106});

        private ProcessTask() {
            super(String.format(threadNameFormat, config.getName()));
            setDaemon(true);
        }

        public void cancel() {
            cancelled.set(true);
            interrupt();
        }

        @Override
        public void run() {
            while (!cancelled.get()) {
                processNextEvent();
            }
        }
    }
}
