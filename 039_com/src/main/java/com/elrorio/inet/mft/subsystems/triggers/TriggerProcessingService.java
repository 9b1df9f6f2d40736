package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
import com.elrorio.inet.mft.TriggerServiceListener;
import com.elrorio.inet.mft.VariableResolveEvent;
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
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventSubscriber;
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

public class TriggerProcessingService extends AbstractService<EventContext> implements
    TriggerTask.Listener,
    AccountCreatedEvent.Handler,
    AccountDeletedEvent.Handler,
    AccountDisabledEvent.Handler,
    AccountUpdatedEvent.Handler,
    AdministratorLoginEvent.Handler,
    AdministratorCreatedEvent.Handler,
    AdministratorUpdatedEvent.Handler,
    AdministratorDeletedEvent.Handler,
    AS2ReceiptReceivedEvent.Handler,
    AS2ReceiptSentEvent.Handler,
    CommandReceivedEvent.Handler,
    ConnectionRejectedEvent.Handler,
    DataConnectionErrorEvent.Handler,
    CurrentTimeEvent.Handler,
    DirectoryChangeEvent.Handler,
    DirectoryCreateEvent.Handler,
    DirectoryDeleteEvent.Handler,
    DirectoryMonitorDeletedEvent.Handler,
    DirectoryMonitorFileAddedEvent.Handler,
    DirectoryMonitorFileAgedEvent.Handler,
    DirectoryMonitorFileChangedEvent.Handler,
    DirectoryMonitorFileDeletedEvent.Handler,
    DirectoryMonitorQuotaExceededEvent.Handler,
    DirectoryMonitorUpdatedEvent.Handler,
    DomainStartedEvent.Handler,
    DomainStoppedEvent.Handler,
    DropZoneDeletedEvent.Handler,
    DropZoneUpdatedEvent.Handler,
    EmailFileRetrievedEvent.Handler,
    EmailFileSentEvent.Handler,
    ExternalFileDownloadEvent.Handler,
    ExternalFileUploadEvent.Handler,
    FailoverSynchronizationEvent.Handler,
    FileDeleteEvent.Handler,
    FileDownloadAbortedEvent.Handler,
    FileDownloadEvent.Handler,
    FileDownloadQuotaExceededEvent.Handler,
    FileDownloadStartedEvent.Handler,
    FileRenameEvent.Handler,
    FileTransferQuotaExceededEvent.Handler,
    FileUploadAbortedEvent.Handler,
    FileUploadEvent.Handler,
    FileUploadQuotaExceededEvent.Handler,
    FileUploadStartedEvent.Handler,
    GroupCreatedEvent.Handler,
    GroupDeletedEvent.Handler,
    GroupUpdatedEvent.Handler,
    IcapAntivirusViolationEvent.Handler,
    IPAccessRulesUpdatedEvent.Handler,
    IPBlockedEvent.Handler,
    IPFlaggedEvent.Handler,
    LogSearchCompletedEvent.Handler,
    LogRotatedEvent.Handler,
    LogUpdatedEvent.Handler,
    OftpReceiptReceivedEvent.Handler,
    OftpReceiptSentEvent.Handler,
    ReplySentEvent.Handler,
    ReportCompletedEvent.Handler,
    ReverseProxyDeletedEvent.Handler,
    ReverseProxyUpdatedEvent.Handler,
    ServiceStartEvent.Handler,
    ServiceStopEvent.Handler,
    TriggerErrorEvent.Handler,
    UserConnectEvent.Handler,
    UserDisconnectEvent.Handler,
    UserLoginEvent.Handler,
    UserLogoutEvent.Handler,
    UserRegisteredEvent.Handler,
    UserPasswordChangedEvent.Handler,
    UserPasswordResetRequestedEvent.Handler,
    TagChangedEvent.Handler,
    DlpRuleMatchedEvent.Handler,
    TriggerServiceListener {

    private static final int MAX_AWAITING_QUEUE_SIZE = 1000000;

    private final EventTaskFactory eventTaskFactory;
    private EventTaskExecutionService executionService;
    private RemoteTriggerService remoteTriggerService;
    private final Triggers triggers;
    private final TriggerStates triggerStates;
    private final Map<String, String> globalVariables;
    private final Logger logger;

    private final Map<String, TriggerTask> tasks;
    private final Map<String, LinkedList<TriggerTask>> awaitingTasks;
    private List<Class> remoteEventClasses;
    private BlockingQueue<Entry> entries;
    private ProcessTask processTask;

    public TriggerProcessingService(EventTaskFactory eventTaskFactory, EventTaskExecutionService executionService,
                                    Triggers triggers, TriggerStates triggerStates, RemoteTriggerService remoteTriggerService,
                                    Class[] remoteEventClasses, Map<String, String> globalVariables) {
        Parameters.assertNotNull(eventTaskFactory);
        this.eventTaskFactory = eventTaskFactory;
        Parameters.assertNotNull(executionService);
        this.executionService = executionService;
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
        Parameters.assertNotNull(triggerStates);
        this.triggerStates = triggerStates;
        Parameters.assertNotNull(remoteTriggerService);
        this.remoteTriggerService = remoteTriggerService;
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtil.listOf(remoteEventClasses);
        this.globalVariables = new ConcurrentHashMap<>(globalVariables);

        tasks = new HashMap<>();
        awaitingTasks = new HashMap<>();
        logger = Logger.getLogger(messages[6]);
    }

    public synchronized void executionService(EventTaskExecutionService executionService) {
        Parameters.assertNotNull(executionService);
        this.executionService.shutdown();
        this.executionService = executionService;
    }

    public synchronized void updateGlobalVariables(Map<String, String> globalVariables) {
        this.globalVariables.clear();
        this.globalVariables.putAll(globalVariables);
    }

    public synchronized void remoteService(Class[] remoteEventClasses, RemoteTriggerService remoteTriggerService) throws Exception {
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtil.listOf(remoteEventClasses);
        Parameters.assertNotNull(remoteTriggerService);
        stopRemoteTriggerService();
        this.remoteTriggerService  = remoteTriggerService;
        startRemoteTriggerService();
        updateRemoteTriggers();
    }

    public void startTrigger(String triggerName, Map<String, Object> eventAttributes) throws Exception {
        DomainEvent event = new CurrentTimeEvent(context.getName(), eventAttributes);
        Trigger trigger = triggerFor(triggerName);
        if (trigger == null) {
            return;
        }
        Entry entry = new Entry(event, trigger);
        if (!entries.offer(entry)) {
            throw new Exception(messages[17]);
        }
    }

    public void pauseTrigger(String triggerInstanceId) throws Exception {
        synchronized (tasks) {
            TriggerTask task = tasks.get(triggerInstanceId);
            if (task == null) {
                throw new NotFoundException(String.format(messages[14], triggerInstanceId));
            }
            task.pause();
            executionService.pauseOperationFor(triggerInstanceId);
        }
    }

    public void resumeTrigger(String triggerInstanceId) throws Exception {
        synchronized (tasks) {
            TriggerTask task = tasks.get(triggerInstanceId);
            if (task == null) {
                throw new NotFoundException(String.format(messages[14], triggerInstanceId));
            }
            task.resume();
            executionService.resumeOperationFor(triggerInstanceId);
        }
    }

    public void stopTrigger(String triggerInstanceId) throws Exception {
        synchronized (tasks) {
            TriggerTask task = tasks.remove(triggerInstanceId);
            if (task != null) {
                task.cancel();
                executionService.cancelOperationFor(triggerInstanceId);
                if (!triggerInstanceStarted(task.triggerName())) {
                    resumeAwaitingTask(task.triggerName());
                }
                return;
            }
            Iterator<LinkedList<TriggerTask>> iterator =
                    new ArrayList<>(awaitingTasks.values()).iterator();
            while(iterator.hasNext()) {
                LinkedList<TriggerTask> tasksList = iterator.next();
                for (TriggerTask triggerTask : tasksList) {
                    if (triggerTask.id().equals(triggerInstanceId)) {
                        triggerTask.cancel();
                        tasksList.remove(triggerTask);
                        if (tasksList.isEmpty()) {
                            awaitingTasks.remove(triggerTask.triggerName());
                        }
                        return;
                    }
                }
            }
            throw new NotFoundException(String.format(messages[14], triggerInstanceId));
        }
    }

    void restartTrigger(String startingAtTriggerInstanceId, TriggerRestartData restartData) throws Exception {
        TriggerState state = triggerStates.stateFor(startingAtTriggerInstanceId);
        if (state.getStatus() != TriggerStatus.COMPLETED &&
                state.getStatus() != TriggerStatus.CANCELLED &&
                state.getStatus() != TriggerStatus.FAILED) {
            throw new Exception(String.format(messages[16], startingAtTriggerInstanceId));
        }
        Trigger trigger = triggerFor(state.getTriggerName());
        if (trigger == null) {
            throw new Exception(String.format(messages[23], startingAtTriggerInstanceId));
        }
        Map<String, Object> eventParams = state.getEventParameters();
        eventParams.remove(messages[21]);
        if (!restartData.maintainEventDate) {
            eventParams.remove(messages[18]);
            eventParams.remove(messages[25]);
            eventParams.remove(messages[15]);
            eventParams.remove(messages[9]);
            eventParams.remove(messages[7]);
            eventParams.remove(messages[5]);
            eventParams.remove(messages[13]);
            eventParams.remove(messages[22]);
            eventParams.remove(messages[1]);
            eventParams.remove(messages[2]);
            eventParams.remove(messages[10]);
            eventParams.remove(messages[11]);
        }
        TriggerRestartEvent event = new TriggerRestartEvent(context.getName(), eventParams);
        Trigger restartTrigger = new Trigger(trigger);
        if (!restartData.restartAllActions) {
            ActionContext[] actionContexts = trigger.getContexts();
            ActionState[] actionStates = state.getActionStates();
            if (actionContexts.length != actionStates.length && trigger.isAsynchronousActions()) {
                throw new Exception(messages[19]);
            }
            List<ActionContext> actionContextCollection = new ArrayList<>(actionContexts.length);
            int currentRun = actionContexts.length - actionStates.length;
            for (int index = currentRun, stateIndex = 0; index < actionContexts.length; index++, stateIndex++) {
                ActionContext actionContext = actionContexts[index];
                ActionState actionState = actionStates[stateIndex];
                if (actionState.getStatus() != 4) {
                    actionContextCollection.add(actionContext);
                }
            }
            restartTrigger.setContexts(actionContextCollection.toArray(new ActionContext[0]));
        }
        Entry entry = new Entry(event, restartTrigger);
        if (!entries.offer(entry)) {
            throw new Exception(messages[24]);
        }
    }


    @Override
    public void onCreated(TriggerTask task) {
        synchronized (tasks) {
            if (task.singleInstanceRequired() && triggerInstanceStarted(task.triggerName())) {
                LinkedList<TriggerTask> queue = awaitingTasks.get(task.triggerName());
                if (queue == null) {
                    queue = new LinkedList<>();
                    awaitingTasks.put(task.triggerName(), queue);
                }
                if (queue.size() < MAX_AWAITING_QUEUE_SIZE) {
                    task.pause();
                    queue.add(task);
                } else {
                    logErrorProcessingTask(task);
                    task.fail();
                }
            } else {
                tasks.put(task.id(), task);
            }
        }
    }

    @Override
    public void onCompleted(TriggerTask task) {
        synchronized (tasks) {
            tasks.remove(task.id());
            if (!triggerInstanceStarted((task.triggerName()))) {
                resumeAwaitingTask(task.triggerName());
            }
        }
    }

    private boolean triggerInstanceStarted(String triggerName) {
        for (TriggerTask task : tasks.values()) {
            if (task.triggerName().equals((triggerName))) {
                return true;
            }
        }
        return false;
    }

    private void resumeAwaitingTask(String triggerInstanceId) {
        Queue<TriggerTask> tasksQueue = awaitingTasks.get(triggerInstanceId);
        if (tasksQueue == null) {
            return;
        }
        TriggerTask triggerTask = tasksQueue.poll();
        if (triggerTask != null) {
            tasks.put(triggerTask.id(), triggerTask);
            triggerTask.resume();
            executionService.resumeOperationFor(triggerTask.id());
        }
        if (tasksQueue.isEmpty()) {
            awaitingTasks.remove(triggerInstanceId);
        }
    }

    @Override
    public void handle(AccountCreatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AccountDeletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AccountDisabledEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AccountUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AdministratorLoginEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AdministratorCreatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AdministratorUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AdministratorDeletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(AS2ReceiptSentEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(CommandReceivedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ConnectionRejectedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DataConnectionErrorEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(CurrentTimeEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryChangeEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryCreateEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryDeleteEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorDeletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAddedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAgedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileChangedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileDeletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorQuotaExceededEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DomainStartedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DomainStoppedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DropZoneDeletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DropZoneUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(EmailFileSentEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ExternalFileDownloadEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ExternalFileUploadEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FailoverSynchronizationEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileDeleteEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileDownloadAbortedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileDownloadEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileDownloadQuotaExceededEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileDownloadStartedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileRenameEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileTransferQuotaExceededEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileUploadAbortedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileUploadEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileUploadQuotaExceededEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(FileUploadStartedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(GroupCreatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(GroupDeletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(GroupUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(IcapAntivirusViolationEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(IPAccessRulesUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(IPBlockedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(LogSearchCompletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(LogRotatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(LogUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(OftpReceiptReceivedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(OftpReceiptSentEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ReplySentEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ReportCompletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ReverseProxyDeletedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ReverseProxyUpdatedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ServiceStartEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(ServiceStopEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(TriggerErrorEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(UserConnectEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(UserDisconnectEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(UserLoginEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(UserLogoutEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(UserRegisteredEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(UserPasswordChangedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(UserPasswordResetRequestedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(TagChangedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventContext context) {
        post(event);
    }

    @Override
    public void handle(VariableResolveEvent event, EventContext context) throws EventException {
        String value = globalVariables.get(event.name);
        if (value == null) {
            throw new EventException(event, String.format(messages[8], event.name));
        }
        event.value = value;
    }

    @Override
    protected void actualStart() throws Exception {
        entries = new LinkedBlockingQueue<>();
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
        remoteTriggerService.start(context);
    }

    private void updateRemoteTriggers() {
        if (remoteEventClasses.isEmpty()) {
            return;
        }
        try {
            remoteTriggers();
        } catch (Exception ex) {
            // failures while collecting remote triggers are ignored
        }
    }

    private void stopRemoteTriggerService() {
        remoteTriggerService.dispose();
    }

    protected void attach() {
        context.attach((EventHandler) this, AccountCreatedEvent.class);
        context.attach((EventHandler) this, AccountDeletedEvent.class);
        context.attach((EventHandler) this, AccountDisabledEvent.class);
        context.attach((EventHandler) this, AccountUpdatedEvent.class);
        context.attach((EventHandler) this, AdministratorLoginEvent.class);
        context.attach((EventHandler) this, AdministratorCreatedEvent.class);
        context.attach((EventHandler) this, AdministratorUpdatedEvent.class);
        context.attach((EventHandler) this, AdministratorDeletedEvent.class);
        context.attach((EventHandler) this, AS2ReceiptReceivedEvent.class);
        context.attach((EventHandler) this, AS2ReceiptSentEvent.class);
        context.attach((EventHandler) this, CommandReceivedEvent.class);
        context.attach((EventHandler) this, DirectoryChangeEvent.class);
        context.attach((EventHandler) this, DirectoryCreateEvent.class);
        context.attach((EventHandler) this, DirectoryDeleteEvent.class);
        context.attach((EventHandler) this, DirectoryMonitorDeletedEvent.class);
        context.attach((EventHandler) this, DirectoryMonitorFileAddedEvent.class);
        context.attach((EventHandler) this, DirectoryMonitorFileAgedEvent.class);
        context.attach((EventHandler) this, DirectoryMonitorFileChangedEvent.class);
        context.attach((EventHandler) this, DirectoryMonitorFileDeletedEvent.class);
        context.attach((EventHandler) this, DirectoryMonitorQuotaExceededEvent.class);
        context.attach((EventHandler) this, DirectoryMonitorUpdatedEvent.class);
        context.attach((EventHandler) this, DomainStartedEvent.class);
        context.attach((EventHandler) this, DomainStoppedEvent.class);
        context.attach((EventHandler) this, EmailFileRetrievedEvent.class);
        context.attach((EventHandler) this, EmailFileSentEvent.class);
        context.attach((EventHandler) this, ExternalFileDownloadEvent.class);
        context.attach((EventHandler) this, ExternalFileUploadEvent.class);
        context.attach((EventHandler) this, FailoverSynchronizationEvent.class);
        context.attach((EventHandler) this, FileDeleteEvent.class);
        context.attach((EventHandler) this, FileDownloadAbortedEvent.class);
        context.attach((EventHandler) this, FileDownloadEvent.class);
        context.attach((EventHandler) this, FileDownloadQuotaExceededEvent.class);
        context.attach((EventHandler) this, FileDownloadStartedEvent.class);
        context.attach((EventHandler) this, FileRenameEvent.class);
        context.attach((EventHandler) this, FileTransferQuotaExceededEvent.class);
        context.attach((EventHandler) this, FileUploadAbortedEvent.class);
        context.attach((EventHandler) this, FileUploadEvent.class);
        context.attach((EventHandler) this, FileUploadQuotaExceededEvent.class);
        context.attach((EventHandler) this, FileUploadStartedEvent.class);
        context.attach((EventHandler) this, GroupCreatedEvent.class);
        context.attach((EventHandler) this, GroupDeletedEvent.class);
        context.attach((EventHandler) this, GroupUpdatedEvent.class);
        context.attach((EventHandler) this, IcapAntivirusViolationEvent.class);
        context.attach((EventHandler) this, IPAccessRulesUpdatedEvent.class);
        context.attach((EventHandler) this, IPBlockedEvent.class);
        context.attach((EventHandler) this, LogRotatedEvent.class);
        context.attach((EventHandler) this, LogUpdatedEvent.class);
        context.attach((EventHandler) this, OftpReceiptReceivedEvent.class);
        context.attach((EventHandler) this, OftpReceiptSentEvent.class);
        context.attach((EventHandler) this, ReplySentEvent.class);
        context.attach((EventHandler) this, ReportCompletedEvent.class);
        context.attach((EventHandler) this, ReverseProxyUpdatedEvent.class);
        context.attach((EventHandler) this, ReverseProxyDeletedEvent.class);
        context.attach((EventHandler) this, ServiceStartEvent.class);
        context.attach((EventHandler) this, ServiceStopEvent.class);
        context.attach((EventHandler) this, UserConnectEvent.class);
        context.attach((EventHandler) this, UserDisconnectEvent.class);
        context.attach((EventHandler) this, UserLoginEvent.class);
        context.attach((EventHandler) this, UserLogoutEvent.class);
        context.attach((EventHandler) this, UserRegisteredEvent.class);
        context.attach((EventHandler) this, UserPasswordChangedEvent.class);
        context.attach((EventHandler) this, UserPasswordResetRequestedEvent.class);
        context.attach((EventHandler) this, TagChangedEvent.class);
        context.attach((EventHandler) this, ConnectionRejectedEvent.class);
        context.attach((EventHandler) this, CurrentTimeEvent.class);
        context.attach((EventHandler) this, DataConnectionErrorEvent.class);
        context.attach((EventHandler) this, DlpRuleMatchedEvent.class);
        context.attach((EventHandler) this, DropZoneDeletedEvent.class);
        context.attach((EventHandler) this, DropZoneUpdatedEvent.class);
        context.attach((EventHandler) this, IPFlaggedEvent.class);
        context.attach((EventHandler) this, LogSearchCompletedEvent.class);
        context.attach((EventHandler) this, TriggerErrorEvent.class);
        context.attach((EventSubscriber) this, VariableResolveEvent.class);
    }

    protected void detach() {
        context.detach((EventHandler) this, AccountCreatedEvent.class);
        context.detach((EventHandler) this, AccountDeletedEvent.class);
        context.detach((EventHandler) this, AccountDisabledEvent.class);
        context.detach((EventHandler) this, AccountUpdatedEvent.class);
        context.detach((EventHandler) this, AdministratorLoginEvent.class);
        context.detach((EventHandler) this, AdministratorCreatedEvent.class);
        context.detach((EventHandler) this, AdministratorUpdatedEvent.class);
        context.detach((EventHandler) this, AdministratorDeletedEvent.class);
        context.detach((EventHandler) this, AS2ReceiptReceivedEvent.class);
        context.detach((EventHandler) this, AS2ReceiptSentEvent.class);
        context.detach((EventHandler) this, CommandReceivedEvent.class);
        context.detach((EventHandler) this, DirectoryChangeEvent.class);
        context.detach((EventHandler) this, DirectoryCreateEvent.class);
        context.detach((EventHandler) this, DirectoryDeleteEvent.class);
        context.detach((EventHandler) this, DirectoryMonitorDeletedEvent.class);
        context.detach((EventHandler) this, DirectoryMonitorFileAddedEvent.class);
        context.detach((EventHandler) this, DirectoryMonitorFileAgedEvent.class);
        context.detach((EventHandler) this, DirectoryMonitorFileChangedEvent.class);
        context.detach((EventHandler) this, DirectoryMonitorFileDeletedEvent.class);
        context.detach((EventHandler) this, DirectoryMonitorQuotaExceededEvent.class);
        context.detach((EventHandler) this, DirectoryMonitorUpdatedEvent.class);
        context.detach((EventHandler) this, DomainStartedEvent.class);
        context.detach((EventHandler) this, DomainStoppedEvent.class);
        context.detach((EventHandler) this, EmailFileRetrievedEvent.class);
        context.detach((EventHandler) this, EmailFileSentEvent.class);
        context.detach((EventHandler) this, ExternalFileDownloadEvent.class);
        context.detach((EventHandler) this, ExternalFileUploadEvent.class);
        context.detach((EventHandler) this, FailoverSynchronizationEvent.class);
        context.detach((EventHandler) this, FileDeleteEvent.class);
        context.detach((EventHandler) this, FileDownloadAbortedEvent.class);
        context.detach((EventHandler) this, FileDownloadEvent.class);
        context.detach((EventHandler) this, FileDownloadQuotaExceededEvent.class);
        context.detach((EventHandler) this, FileDownloadStartedEvent.class);
        context.detach((EventHandler) this, FileRenameEvent.class);
        context.detach((EventHandler) this, FileTransferQuotaExceededEvent.class);
        context.detach((EventHandler) this, FileUploadAbortedEvent.class);
        context.detach((EventHandler) this, FileUploadEvent.class);
        context.detach((EventHandler) this, FileUploadQuotaExceededEvent.class);
        context.detach((EventHandler) this, FileUploadStartedEvent.class);
        context.detach((EventHandler) this, GroupCreatedEvent.class);
        context.detach((EventHandler) this, GroupDeletedEvent.class);
        context.detach((EventHandler) this, GroupUpdatedEvent.class);
        context.detach((EventHandler) this, IcapAntivirusViolationEvent.class);
        context.detach((EventHandler) this, IPAccessRulesUpdatedEvent.class);
        context.detach((EventHandler) this, IPBlockedEvent.class);
        context.detach((EventHandler) this, LogRotatedEvent.class);
        context.detach((EventHandler) this, LogUpdatedEvent.class);
        context.detach((EventHandler) this, OftpReceiptReceivedEvent.class);
        context.detach((EventHandler) this, OftpReceiptSentEvent.class);
        context.detach((EventHandler) this, ReplySentEvent.class);
        context.detach((EventHandler) this, ReportCompletedEvent.class);
        context.detach((EventHandler) this, ReverseProxyUpdatedEvent.class);
        context.detach((EventHandler) this, ReverseProxyDeletedEvent.class);
        context.detach((EventHandler) this, ServiceStartEvent.class);
        context.detach((EventHandler) this, ServiceStopEvent.class);
        context.detach((EventHandler) this, UserConnectEvent.class);
        context.detach((EventHandler) this, UserDisconnectEvent.class);
        context.detach((EventHandler) this, UserLoginEvent.class);
        context.detach((EventHandler) this, UserLogoutEvent.class);
        context.detach((EventHandler) this, UserRegisteredEvent.class);
        context.detach((EventHandler) this, UserPasswordChangedEvent.class);
        context.detach((EventHandler) this, UserPasswordResetRequestedEvent.class);
        context.detach((EventHandler) this, TagChangedEvent.class);
        context.detach((EventHandler) this, ConnectionRejectedEvent.class);
        context.detach((EventHandler) this, CurrentTimeEvent.class);
        context.detach((EventHandler) this, DataConnectionErrorEvent.class);
        context.detach((EventHandler) this, DlpRuleMatchedEvent.class);
        context.detach((EventHandler) this, DropZoneDeletedEvent.class);
        context.detach((EventHandler) this, DropZoneUpdatedEvent.class);
        context.detach((EventHandler) this, IPFlaggedEvent.class);
        context.detach((EventHandler) this, TriggerErrorEvent.class);
        context.detach((EventHandler) this, LogSearchCompletedEvent.class);
        context.detach((EventSubscriber) this, VariableResolveEvent.class);
    }

    private void post(DomainEvent event) {
        try {
            Entry entry = new Entry(event);
            logEventQueued(event);
            entries.offer(entry);
        } catch (Throwable th) {
            logErrorProcessingEvent(event, th);
        }
    }

    private void processNextEvent() {
        try {
            Entry entry = entries.take();
            logEventDequeued(entry.event);
            if (remoteProcessingRequired(entry.event)) {
                processRemotely(entry.event);
            } else {
                processLocally(entry);
            }
        } catch (Exception e) {
            // ignored; the processing loop checks for cancellation
        }
    }

    private boolean remoteProcessingRequired(DomainEvent event) {
        return remoteEventClasses.contains(event.getClass());
    }

    private void processRemotely(DomainEvent event) {
        remoteTriggerService.post(event);
        logEventProcessedRemotely(event);
    }

    private void processLocally(Entry entry) {
        if (entry.forcedExecutionRequired()) {
            processForced(entry);
        } else {
            processNormal(entry);
        }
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

    private void processNormal(Entry entry) {
        try {
            List<Trigger> triggerList = triggers.triggersFor(context.getName(), entry.event.getClass());
            if (triggerList.isEmpty()) {
                return;
            }
            List<EventTask> tasks = eventTaskFactory.eventTasksFor(this, entry.event, triggerList);
            logEventTasks(entry.event, tasks);
            for (EventTask task : tasks) {
                submitTask(task);
            }
        } catch (Throwable e) {
            logErrorStartingTriggers(e);
        }
    }

    private void submitTask(EventTask task) {
        try {
            executionService.submit(task);
        } catch (Exception e) {
            logErrorStartingTriggers(e);
            task.fail();
        }
    }

    private Trigger triggerFor(String triggerName) throws Exception {
        try {
            return triggers.triggerFor(context.getName(), triggerName);
        } catch (NotFoundException e) {
            return null;
        }
    }

    private List<Trigger> remoteTriggers() throws Exception {
        List<Trigger> remoteTriggers = new LinkedList<>();
        for (Class remoteEventClass : remoteEventClasses) {
            List<Trigger> partialTriggers = triggers.triggersFor(context.getName(), remoteEventClass);
            if (partialTriggers != null) {
                remoteTriggers.addAll(partialTriggers);
            }
        }
        return remoteTriggers;
    }

    private void logEventQueued(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[27], event));
        }
    }

    private void logEventDequeued(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3], event.getId()));
        }
    }

    private void logEventProcessedRemotely(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[12], event.getId()));
        }
    }

    private void logEventTasks(DomainEvent event, List<EventTask> tasks) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[4], event.getId(), tasks));
        }
    }

    private void logErrorProcessingEvent(DomainEvent event, Throwable th) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[0], event), th);
        }
    }

    private void logErrorProcessingTask(TriggerTask task) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[20], task));
        }
    }

    private void logErrorStartingTriggers(Throwable th) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[26], th);
        }
    }

    private static class Entry {
        public final DomainEvent event;
        public final Trigger trigger;

        private Entry(DomainEvent event, Trigger trigger) {
            Parameters.assertNotNull(event);
            this.event = event;
            this.trigger = trigger;
        }

        private Entry(DomainEvent event) {
            this(event, null);
        }

        public boolean forcedExecutionRequired() {
            return trigger != null;
        }

        @Override
        public String toString() {
            return new StringBuilder().
                    append(labels[0]).
                    append(event).
                    append(labels[1]).
                    append(trigger).
                    append('}').
            toString();
        }

        private static final String[] labels;

        static {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            int partLength = 13;
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + partLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 122;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 67;
                            break;
                        case 3:
                            mask = 82;
                            break;
                        case 4:
                            mask = 66;
                            break;
                        case 5:
                            mask = 51;
                            break;
                        default:
                            mask = 87;
                            break;
                    }
                    chars[index] ^= 34 ^ mask;
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += partLength;
                if (position >= encodedLength) {
                    break;
                }
                partLength = encoded.charAt(position);
            }
            labels = decoded;
        }


    }

    private class ProcessTask extends Thread {

        private final AtomicBoolean cancelled;

        private ProcessTask() {
            super(String.format(threadNameFormat, context.getName()));
            cancelled = new AtomicBoolean(false);
            setDaemon(true);
        }

        public void cancel() {
            cancelled.set(true);
            interrupt();
        }

        @Override
        public void run()  {
            while (!cancelled.get()) {
                TriggerProcessingService.this.processNextEvent();
            }
        }

        private final static String threadNameFormat;

        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] ^= 1 ^ mask;
                index++;
            } while (index < chars.length);
            threadNameFormat = new String(chars).intern();
        }
    }

    private static class TriggerRestartEvent extends DomainEvent<TriggerRestartEvent.Handler> {

        private TriggerRestartEvent(String subsystemId, Map<String, Object> parameterMap) {
            super(subsystemId, parameterMap);
        }

        @Override
        public void accept(Handler handler, EventContext context) {

        }

        public interface Handler extends EventHandler {

            void handle(TriggerRestartEvent event, EventContext context);
        }
    }

    private final static String[] messages;

    static {
        String[] decoded = new String[28];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int partLength = 27;
        int key = 64;
        // the table is stored in two encoded parts with different keys
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = 24;
            key = 55;
            position = -1;
            lastPart = true;
        }
        messages = decoded;
    }


}
