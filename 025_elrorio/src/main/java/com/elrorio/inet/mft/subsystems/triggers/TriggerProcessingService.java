package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
import com.elrorio.inet.mft.GlobalVariableLookupEvent;
import com.elrorio.inet.mft.GlobalVariableLookupHandler;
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
import com.elrorio.inet.mft.events.DropZoneCreatedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.IPFlaggedEvent;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.inet.mft.events.OftpReceiptReceivedEvent;
import com.elrorio.inet.mft.events.OftpReceiptSentEvent;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.events.UserPasswordResetRequestedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorCreatedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.ReverseProxyCreatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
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
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEvent;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureEvent;
import com.elrorio.inet.mftserver.operation.event.FileCopyEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedHandler;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureHandler;
import com.elrorio.inet.mftserver.operation.event.FileCopyHandler;
import com.elrorio.inet.mftserver.operation.event.FileMoveHandler;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationHandler;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedHandler;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationHandler;
import com.elrorio.inet.mftserver.operation.trigger.TriggerProcessBrief;
import com.elrorio.inet.mftserver.operation.trigger.TriggerRestartData;
import com.elrorio.util.EventContext;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Attachable;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TriggerProcessingService extends AbstractService<EventContext>
        implements
            TriggerProcess.Listener,
            AccountCreatedEvent.Handler, AccountDeletedEvent.Handler, AccountDisabledEvent.Handler, AccountUpdatedEvent.Handler,
            AdministratorLoginEvent.Handler, AdministratorCreatedEvent.Handler, AdministratorUpdatedEvent.Handler, AdministratorDeletedEvent.Handler,
            AmazonSqsMessageConsumedHandler,
            AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler,
            ConnectionRejectedEvent.Handler,
            DataConnectionErrorEvent.Handler,
            CurrentTimeEvent.Handler,
            DatabaseLogFailureHandler,
            DirectoryChangeEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler,
            DirectoryMonitorDeletedEvent.Handler, DirectoryMonitorFileAddedEvent.Handler,
            DirectoryMonitorFileAgedEvent.Handler, DirectoryMonitorFileChangedEvent.Handler, DirectoryMonitorFileDeletedEvent.Handler,
            DirectoryMonitorQuotaExceededEvent.Handler, DirectoryMonitorCreatedEvent.Handler, DirectoryMonitorUpdatedEvent.Handler,
            DomainStartedEvent.Handler, DomainStoppedEvent.Handler,
            DropZoneCreatedEvent.Handler, DropZoneDeletedEvent.Handler, DropZoneUpdatedEvent.Handler,
            EmailFileRetrievedEvent.Handler, EmailFileSentEvent.Handler,
            ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler, FailoverSynchronizationEvent.Handler, FileCopyHandler,
            FileDeleteEvent.Handler, FileDownloadAbortedEvent.Handler, FileDownloadEvent.Handler, FileDownloadQuotaExceededEvent.Handler,
            FileDownloadStartedEvent.Handler, FileMoveHandler, FileRenameEvent.Handler,
            FileSynchronizationHandler, TradingPartnerSynchronizationHandler, FileTransferQuotaExceededEvent.Handler,
            FileUploadAbortedEvent.Handler, FileUploadEvent.Handler,
            FileUploadQuotaExceededEvent.Handler, FileUploadStartedEvent.Handler,
            GroupCreatedEvent.Handler, GroupDeletedEvent.Handler, GroupUpdatedEvent.Handler,
            IcapAntivirusViolationEvent.Handler, IPAccessRulesUpdatedEvent.Handler, IPBlockedEvent.Handler, IPFlaggedEvent.Handler,
            LogSearchCompletedEvent.Handler, LogRotatedEvent.Handler, LogUpdatedEvent.Handler,
            OftpReceiptReceivedEvent.Handler, OftpReceiptSentEvent.Handler,
            ReportCompletedEvent.Handler, ReverseProxyCreatedEvent.Handler, ReverseProxyDeletedEvent.Handler, ReverseProxyUpdatedEvent.Handler,
            ServiceStartEvent.Handler, ServiceStopEvent.Handler,
            TriggerErrorEvent.Handler,
            UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, UserRegisteredEvent.Handler,
            UserPasswordChangedEvent.Handler, UserPasswordResetRequestedEvent.Handler, TagChangedEvent.Handler, TradingPartnerCommandExecutedHandler,
            DlpRuleMatchedEvent.Handler,
            GlobalVariableLookupHandler {

    private static final int MAX_AWAITING_QUEUE_SIZE = 1000000;

    private final TriggerProcessFactory triggerProcessFactory;
    private final AtomicReference<TaskExecutor> triggerExecutor;
    private RemoteTriggerService remoteTriggerService;

    private final Triggers triggers;
    private final TriggerStates triggerStates;
    private final Map<String, String> globalVariables;

    private final Map<String, TriggerProcess> processes;
    private final Map<String, LinkedList<TriggerProcess>> awaitingProcesses;

    private final Logger logger;
    private List<Class> remoteEventClasses;
    private BlockingQueue<DomainEvent> events;
    private ProcessTask processTask;
    private static final String[] messages;

    static {
        // Decodes the obfuscated message table
        String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 95;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001c';
            offset = -1;
            key = 44;
            lastPart = true;
        }
        messages = decoded;
    }

    public TriggerProcessingService(TriggerProcessFactory triggerProcessFactory, TaskExecutor triggerExecutor, Triggers triggers, TriggerStates triggerStates,
                                    RemoteTriggerService remoteTriggerService, Class[] remoteEventClasses, Map<String, String> globalVariables) {
        Parameters.assertNotNull(triggerProcessFactory);
        this.triggerProcessFactory = triggerProcessFactory;
        Parameters.assertNotNull(triggerExecutor);
        this.triggerExecutor = new AtomicReference<>(triggerExecutor);
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
        Parameters.assertNotNull(triggerStates);
        this.triggerStates = triggerStates;
        Parameters.assertNotNull(remoteTriggerService);
        this.remoteTriggerService = remoteTriggerService;
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtils.toList(remoteEventClasses);
        this.globalVariables = new ConcurrentHashMap<>(globalVariables);
        processes = new HashMap<>();
        awaitingProcesses = new HashMap<>();
        logger = Logger.getLogger(messages[17]);
    }

    public void executionService(TaskExecutor triggerExecutor) {
        Parameters.assertNotNull(triggerExecutor);
        this.triggerExecutor.getAndSet(triggerExecutor).shutdown();
    }

    public void updateGlobalVariables(Map<String, String> globalVariables) {
        synchronized (this.globalVariables) {
            this.globalVariables.clear();
            this.globalVariables.putAll(globalVariables);
        }
    }

    public synchronized void remoteService(Class[] remoteEventClasses, RemoteTriggerService remoteTriggerService) throws Exception {
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtils.toList(remoteEventClasses);
        Parameters.assertNotNull(remoteTriggerService);
        stopRemoteTriggerService();
        this.remoteTriggerService = remoteTriggerService;
        startRemoteTriggerService();
        updateRemoteTriggers();
    }

    public Page<TriggerState> statesFor(PageRequest pageRequest, String... triggerNames) throws Exception {
        return triggerStates.statesFor(eventContext.getName(), pageRequest, triggerNames);
    }

    public TriggerProcessBrief startTrigger(String triggerId, Map<String, Object> parameters) throws Exception {
        CurrentTimeEvent event = new CurrentTimeEvent(eventContext.getName(), parameters);
        Trigger trigger = triggerFor(triggerId);
        if (trigger == null) {
            throw new Exception(String.format(messages[20], triggerId));
        }

        TriggerProcess process = triggerProcessFactory.forcedProcessFor(event, trigger, triggerStates, triggers);
        execute(process);
        return new TriggerProcessBrief(event.getId(), process.id());
    }

    public void pauseTrigger(String triggerId) throws Exception {
        synchronized (this.processes) {
            TriggerProcess cachedProcess = processes.get(triggerId);
            if (cachedProcess == null) {
                throw new NotFoundException(String.format(messages[20], triggerId));
            }

            cachedProcess.pause();
        }
    }

    public void resumeTrigger(String triggerId) throws Exception {
        synchronized (this.processes) {
            TriggerProcess cachedProcess = processes.get(triggerId);
            if (cachedProcess == null) {
                throw new NotFoundException(String.format(messages[20], triggerId));
            }

            cachedProcess.resume();
        }
    }

    public void stopTrigger(String triggerId) throws Exception {
        synchronized (this.processes) {
            TriggerProcess cachedProcess = processes.remove(triggerId);
            if (cachedProcess != null) {
                cachedProcess.cancel();
                if (!this.triggerInstanceStarted(cachedProcess.triggerName())) {
                    this.resumeAwaitingTask(cachedProcess.triggerName());
                }
            } else {
                boolean matchFound;
                for (LinkedList<TriggerProcess> triggerProcesses : new ArrayList<>(awaitingProcesses.values())) {
                    for (TriggerProcess triggerProcess : triggerProcesses) {
                        matchFound = triggerProcess.id().equals(triggerId);
                        if (matchFound) {
                            triggerProcess.cancel();
                            triggerProcesses.remove(triggerProcess);
                            if (triggerProcesses.isEmpty()) {
                                awaitingProcesses.remove(triggerProcess.triggerName());
                            }
                            return;
                        }
                    }
                }

                throw new NotFoundException(String.format(messages[20], triggerId));
            }
        }
    }

    public TriggerProcessBrief restartTrigger(String triggerId, TriggerRestartData restartData) throws Exception {
        TriggerState triggerState = triggerStates.stateFor(triggerId);
        TriggerStatus triggerStatus = triggerState.getStatus();
        if (triggerStatus != TriggerStatus.COMPLETED && triggerStatus != TriggerStatus.CANCELLED
                && triggerStatus != TriggerStatus.SKIPPED && triggerStatus != TriggerStatus.FAILED) {
            throw new Exception(String.format(messages[4], triggerId));
        }

        Trigger trigger = this.triggerFor(triggerState.getTriggerName());
        if (trigger == null) {
            throw new Exception(String.format(messages[6], triggerId));
        }

        Map<String, Object> eventParameters = triggerState.getEventParameters();
        eventParameters.remove(messages[14]);
        if (!restartData.maintainEventDate) {
            eventParameters.remove(messages[7]);
            eventParameters.remove(messages[0]);
            eventParameters.remove(messages[8]);
            eventParameters.remove(messages[16]);
            eventParameters.remove(messages[5]);
            eventParameters.remove(messages[21]);
            eventParameters.remove(messages[10]);
            eventParameters.remove(messages[3]);
            eventParameters.remove(messages[18]);
            eventParameters.remove(messages[1]);
            eventParameters.remove(messages[11]);
            eventParameters.remove(messages[2]);
        }

        TriggerRestartEvent restartTrigger = new TriggerRestartEvent(eventContext.getName(), eventParameters);
        Trigger clone = new Trigger(trigger);
        if (!(restartData.restartAllActions || (clone.getOnStartActions().length > 1) || (clone.getOnFinishActions().length > 1))) {

            // Skip the completed actions and restart from the first one that did not complete
            Queue<ActionState> actionStates = new LinkedList<>(CollectionUtils.toList(triggerState.getActionStates()));
            ActionContext nextAction = clone.getOnStartActions().length > 0 ? clone.getOnStartActions()[0] : null;
            clone.setOnStartActions(new ActionContext[0]);
            ActionState actionState = null;
            ActionState current = null;
            while (nextAction != null) {
                actionState = actionStates.poll();
                current = actionState;

                if (actionState != null) {
                    if (!nextAction.getActionClass().getName().equals(current.getActionClassName())) {
                        throw new Exception(messages[13]);
                    }
                    if (current.getStatus() != ActionState.Status.COMPLETED) {
                        clone.setOnStartActions(new ActionContext[]{nextAction});
                        break;
                    }
                    if (nextAction.getOnSuccessActions().length > 1) {
                        throw new Exception(messages[15]);
                    }
                    nextAction = nextAction.getOnSuccessActions().length > 0 ? nextAction.getOnSuccessActions()[0] : null;
                } else {
                    break;
                }
            }

            if (nextAction == null) {
                nextAction = clone.getOnFinishActions().length > 0 ? clone.getOnFinishActions()[0] : null;
                clone.setOnFinishActions(new ActionContext[0]);

                while (nextAction != null) {
                    actionState = actionStates.poll();
                    current = actionState;
                    if (actionState == null) {
                        break;
                    }
                    if (!nextAction.getActionClass().getName().equals(current.getActionClassName())) {
                        throw new Exception(messages[15]);
                    }
                    if (current.getStatus() != ActionState.Status.COMPLETED) {
                        clone.setOnFinishActions(new ActionContext[]{nextAction});
                        break;
                    }
                    if (nextAction.getOnSuccessActions().length > 1) {
                        throw new Exception(messages[15]);
                    }
                    nextAction = nextAction.getOnSuccessActions().length > 0 ? nextAction.getOnSuccessActions()[0] : null;
                }
            }
        }

        TriggerProcess process = triggerProcessFactory.forcedProcessFor(restartTrigger, clone, triggerStates, triggers);
        execute(process);

        return new TriggerProcessBrief(restartTrigger.getId(), process.id());
    }

    @Override
    public void onCompleted(TriggerProcess process, TriggerProcess nextProcess) {
        synchronized (processes) {
            processes.remove(process.id());
            if (!triggerInstanceStarted(process.triggerName())) {
                resumeAwaitingTask(process.triggerName());
            }

            if (nextProcess != null) {
                execute(nextProcess);
            }
        }
    }

    private boolean triggerInstanceStarted(String triggerName) {
        boolean matchFound;
        for (TriggerProcess cachedProcess : processes.values()) {
            matchFound = cachedProcess.triggerName().equals(triggerName);
            if (matchFound) {
                return true;
            }
        }

        return false;
    }

    private void resumeAwaitingTask(String key) {
        LinkedList<TriggerProcess> objects = awaitingProcesses.get(key);
        if (objects == null) {
            return;
        }

        TriggerProcess process = objects.poll();
        if (process != null) {
            processes.put(process.id(), process);
            process.execute(triggerExecutor.get(), this);
        }

        if (objects.isEmpty()) {
            awaitingProcesses.remove(key);
        }
    }

    @Override
    public void handle(AccountCreatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AccountDeletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AccountDisabledEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AccountUpdatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AdministratorLoginEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AdministratorCreatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AdministratorUpdatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AdministratorDeletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AmazonSqsMessageConsumedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(AS2ReceiptSentEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ConnectionRejectedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DataConnectionErrorEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(CurrentTimeEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DatabaseLogFailureEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryChangeEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryCreateEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryDeleteEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorDeletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAddedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAgedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileChangedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorFileDeletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorQuotaExceededEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorCreatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DirectoryMonitorUpdatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DomainStartedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DomainStoppedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DropZoneCreatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DropZoneDeletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DropZoneUpdatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(EmailFileSentEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ExternalFileDownloadEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ExternalFileUploadEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FailoverSynchronizationEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileCopyEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileDeleteEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileDownloadAbortedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileDownloadEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileDownloadQuotaExceededEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileDownloadStartedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileMoveEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileRenameEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileSynchronizationEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(TradingPartnerSynchronizationEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileTransferQuotaExceededEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileUploadAbortedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileUploadEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileUploadQuotaExceededEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(FileUploadStartedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(GroupCreatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(GroupDeletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(GroupUpdatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(IcapAntivirusViolationEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(IPAccessRulesUpdatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(IPBlockedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(LogSearchCompletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(LogRotatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(LogUpdatedEvent result, EventContext eventContext) {
        post(result);
    }

    @Override
    public void handle(OftpReceiptReceivedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(OftpReceiptSentEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ReportCompletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ReverseProxyCreatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ReverseProxyDeletedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ReverseProxyUpdatedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ServiceStartEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(ServiceStopEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(TriggerErrorEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(UserConnectEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(UserDisconnectEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(UserLoginEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(UserLogoutEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(UserRegisteredEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(UserPasswordChangedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(UserPasswordResetRequestedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(TagChangedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(TradingPartnerCommandExecutedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventContext eventContext) {
        post(event);
    }

    @Override
    public void handle(GlobalVariableLookupEvent event, EventContext eventContext) throws EventException {
        String value = globalVariables.get(event.name);
        if (value == null) {
            throw new EventException(event, String.format(messages[19], event.name));
        }

        event.value = value;
    }

    @Override
    protected void actualStart() throws Exception {
        events = new LinkedBlockingQueue<>();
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
        events.clear();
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
        remoteTriggerService.start(eventContext);
    }

    private void updateRemoteTriggers() {
        if (remoteEventClasses.isEmpty()) {
            return;
        }
    }

    private void stopRemoteTriggerService() {
        remoteTriggerService.dispose();
    }

    protected void attach() {
        eventContext.attach((EventHandler) this, AccountCreatedEvent.class);
        eventContext.attach((EventHandler) this, AccountDeletedEvent.class);
        eventContext.attach((EventHandler) this, AccountDisabledEvent.class);
        eventContext.attach((EventHandler) this, AccountUpdatedEvent.class);

        eventContext.attach((EventHandler) this, AdministratorLoginEvent.class);
        eventContext.attach((EventHandler) this, AdministratorCreatedEvent.class);
        eventContext.attach((EventHandler) this, AdministratorUpdatedEvent.class);
        eventContext.attach((EventHandler) this, AdministratorDeletedEvent.class);

        eventContext.attach((EventHandler) this, AmazonSqsMessageConsumedEvent.class);

        eventContext.attach((EventHandler) this, AS2ReceiptReceivedEvent.class);
        eventContext.attach((EventHandler) this, AS2ReceiptSentEvent.class);

        eventContext.attach((EventHandler) this, DatabaseLogFailureEvent.class);

        eventContext.attach((EventHandler) this, DirectoryChangeEvent.class);
        eventContext.attach((EventHandler) this, DirectoryCreateEvent.class);
        eventContext.attach((EventHandler) this, DirectoryDeleteEvent.class);

        eventContext.attach((EventHandler) this, DirectoryMonitorUpdatedEvent.class);
        eventContext.attach((EventHandler) this, DirectoryMonitorDeletedEvent.class);
        eventContext.attach((EventHandler) this, DirectoryMonitorFileAddedEvent.class);
        eventContext.attach((EventHandler) this, DirectoryMonitorFileAgedEvent.class);
        eventContext.attach((EventHandler) this, DirectoryMonitorFileChangedEvent.class);
        eventContext.attach((EventHandler) this, DirectoryMonitorFileDeletedEvent.class);
        eventContext.attach((EventHandler) this, DirectoryMonitorQuotaExceededEvent.class);
        eventContext.attach((EventHandler) this, DirectoryMonitorCreatedEvent.class);

        eventContext.attach((EventHandler) this, DomainStartedEvent.class);
        eventContext.attach((EventHandler) this, DomainStoppedEvent.class);

        eventContext.attach((EventHandler) this, EmailFileRetrievedEvent.class);
        eventContext.attach((EventHandler) this, EmailFileSentEvent.class);

        eventContext.attach((EventHandler) this, ExternalFileDownloadEvent.class);
        eventContext.attach((EventHandler) this, ExternalFileUploadEvent.class);

        eventContext.attach((EventHandler) this, FailoverSynchronizationEvent.class);

        eventContext.attach((EventHandler) this, FileCopyEvent.class);
        eventContext.attach((EventHandler) this, FileDeleteEvent.class);
        eventContext.attach((EventHandler) this, FileDownloadAbortedEvent.class);
        eventContext.attach((EventHandler) this, FileDownloadEvent.class);
        eventContext.attach((EventHandler) this, FileDownloadQuotaExceededEvent.class);
        eventContext.attach((EventHandler) this, FileDownloadStartedEvent.class);
        eventContext.attach((EventHandler) this, FileMoveEvent.class);
        eventContext.attach((EventHandler) this, FileRenameEvent.class);
        eventContext.attach((EventHandler) this, FileSynchronizationEvent.class);
        eventContext.attach((EventHandler) this, TradingPartnerSynchronizationEvent.class);

        eventContext.attach((EventHandler) this, FileTransferQuotaExceededEvent.class);
        eventContext.attach((EventHandler) this, FileUploadAbortedEvent.class);
        eventContext.attach((EventHandler) this, FileUploadEvent.class);
        eventContext.attach((EventHandler) this, FileUploadQuotaExceededEvent.class);
        eventContext.attach((EventHandler) this, FileUploadStartedEvent.class);

        eventContext.attach((EventHandler) this, GroupCreatedEvent.class);
        eventContext.attach((EventHandler) this, GroupDeletedEvent.class);
        eventContext.attach((EventHandler) this, GroupUpdatedEvent.class);

        eventContext.attach((EventHandler) this, IcapAntivirusViolationEvent.class);
        eventContext.attach((EventHandler) this, IPAccessRulesUpdatedEvent.class);
        eventContext.attach((EventHandler) this, IPBlockedEvent.class);

        eventContext.attach((EventHandler) this, LogRotatedEvent.class);
        eventContext.attach((EventHandler) this, LogUpdatedEvent.class);

        eventContext.attach((EventHandler) this, OftpReceiptReceivedEvent.class);
        eventContext.attach((EventHandler) this, OftpReceiptSentEvent.class);

        eventContext.attach((EventHandler) this, ReportCompletedEvent.class);
        eventContext.attach((EventHandler) this, ReverseProxyCreatedEvent.class);
        eventContext.attach((EventHandler) this, ReverseProxyDeletedEvent.class);
        eventContext.attach((EventHandler) this, ReverseProxyUpdatedEvent.class);

        eventContext.attach((EventHandler) this, ServiceStartEvent.class);
        eventContext.attach((EventHandler) this, ServiceStopEvent.class);

        eventContext.attach((EventHandler) this, UserConnectEvent.class);
        eventContext.attach((EventHandler) this, UserDisconnectEvent.class);
        eventContext.attach((EventHandler) this, UserLoginEvent.class);
        eventContext.attach((EventHandler) this, UserLogoutEvent.class);
        eventContext.attach((EventHandler) this, UserRegisteredEvent.class);

        eventContext.attach((EventHandler) this, UserPasswordChangedEvent.class);
        eventContext.attach((EventHandler) this, UserPasswordResetRequestedEvent.class);

        eventContext.attach((EventHandler) this, TagChangedEvent.class);
        eventContext.attach((EventHandler) this, TradingPartnerCommandExecutedEvent.class);

        eventContext.attach((EventHandler) this, ConnectionRejectedEvent.class);
        eventContext.attach((EventHandler) this, CurrentTimeEvent.class);
        eventContext.attach((EventHandler) this, DataConnectionErrorEvent.class);
        eventContext.attach((EventHandler) this, DlpRuleMatchedEvent.class);

        eventContext.attach((EventHandler) this, DropZoneCreatedEvent.class);
        eventContext.attach((EventHandler) this, DropZoneDeletedEvent.class);
        eventContext.attach((EventHandler) this, DropZoneUpdatedEvent.class);

        eventContext.attach((EventHandler) this, IPFlaggedEvent.class);
        eventContext.attach((EventHandler) this, LogSearchCompletedEvent.class);
        eventContext.attach((EventHandler) this, TriggerErrorEvent.class);

        eventContext.attach((Attachable) this, GlobalVariableLookupEvent.class);
    }

    protected void detach() {
        eventContext.detach((EventHandler) this, AccountCreatedEvent.class);
        eventContext.detach((EventHandler) this, AccountDeletedEvent.class);
        eventContext.detach((EventHandler) this, AccountDisabledEvent.class);
        eventContext.detach((EventHandler) this, AccountUpdatedEvent.class);

        eventContext.detach((EventHandler) this, AdministratorLoginEvent.class);
        eventContext.detach((EventHandler) this, AdministratorCreatedEvent.class);
        eventContext.detach((EventHandler) this, AdministratorUpdatedEvent.class);
        eventContext.detach((EventHandler) this, AdministratorDeletedEvent.class);

        eventContext.detach((EventHandler) this, AmazonSqsMessageConsumedEvent.class);

        eventContext.detach((EventHandler) this, AS2ReceiptReceivedEvent.class);
        eventContext.detach((EventHandler) this, AS2ReceiptSentEvent.class);

        eventContext.detach((EventHandler) this, DatabaseLogFailureEvent.class);

        eventContext.detach((EventHandler) this, DirectoryChangeEvent.class);
        eventContext.detach((EventHandler) this, DirectoryCreateEvent.class);
        eventContext.detach((EventHandler) this, DirectoryDeleteEvent.class);

        eventContext.detach((EventHandler) this, DirectoryMonitorCreatedEvent.class);
        eventContext.detach((EventHandler) this, DirectoryMonitorDeletedEvent.class);
        eventContext.detach((EventHandler) this, DirectoryMonitorFileAddedEvent.class);
        eventContext.detach((EventHandler) this, DirectoryMonitorFileAgedEvent.class);
        eventContext.detach((EventHandler) this, DirectoryMonitorFileChangedEvent.class);
        eventContext.detach((EventHandler) this, DirectoryMonitorFileDeletedEvent.class);
        eventContext.detach((EventHandler) this, DirectoryMonitorQuotaExceededEvent.class);
        eventContext.detach((EventHandler) this, DirectoryMonitorUpdatedEvent.class);

        eventContext.detach((EventHandler) this, DomainStartedEvent.class);
        eventContext.detach((EventHandler) this, DomainStoppedEvent.class);

        eventContext.detach((EventHandler) this, EmailFileRetrievedEvent.class);
        eventContext.detach((EventHandler) this, EmailFileSentEvent.class);

        eventContext.detach((EventHandler) this, ExternalFileDownloadEvent.class);
        eventContext.detach((EventHandler) this, ExternalFileUploadEvent.class);

        eventContext.detach((EventHandler) this, FailoverSynchronizationEvent.class);

        eventContext.detach((EventHandler) this, FileCopyEvent.class);
        eventContext.detach((EventHandler) this, FileDeleteEvent.class);
        eventContext.detach((EventHandler) this, FileDownloadAbortedEvent.class);
        eventContext.detach((EventHandler) this, FileDownloadEvent.class);
        eventContext.detach((EventHandler) this, FileDownloadQuotaExceededEvent.class);
        eventContext.detach((EventHandler) this, FileDownloadStartedEvent.class);
        eventContext.detach((EventHandler) this, FileMoveEvent.class);
        eventContext.detach((EventHandler) this, FileRenameEvent.class);
        eventContext.detach((EventHandler) this, FileSynchronizationEvent.class);
        eventContext.detach((EventHandler) this, TradingPartnerSynchronizationEvent.class);

        eventContext.detach((EventHandler) this, FileTransferQuotaExceededEvent.class);

        eventContext.detach((EventHandler) this, FileUploadAbortedEvent.class);
        eventContext.detach((EventHandler) this, FileUploadEvent.class);
        eventContext.detach((EventHandler) this, FileUploadQuotaExceededEvent.class);
        eventContext.detach((EventHandler) this, FileUploadStartedEvent.class);

        eventContext.detach((EventHandler) this, GroupCreatedEvent.class);
        eventContext.detach((EventHandler) this, GroupDeletedEvent.class);
        eventContext.detach((EventHandler) this, GroupUpdatedEvent.class);

        eventContext.detach((EventHandler) this, IcapAntivirusViolationEvent.class);
        eventContext.detach((EventHandler) this, IPAccessRulesUpdatedEvent.class);
        eventContext.detach((EventHandler) this, IPBlockedEvent.class);

        eventContext.detach((EventHandler) this, LogRotatedEvent.class);
        eventContext.detach((EventHandler) this, LogUpdatedEvent.class);

        eventContext.detach((EventHandler) this, OftpReceiptReceivedEvent.class);
        eventContext.detach((EventHandler) this, OftpReceiptSentEvent.class);

        eventContext.detach((EventHandler) this, ReportCompletedEvent.class);
        eventContext.detach((EventHandler) this, ReverseProxyCreatedEvent.class);
        eventContext.detach((EventHandler) this, ReverseProxyDeletedEvent.class);
        eventContext.detach((EventHandler) this, ReverseProxyUpdatedEvent.class);

        eventContext.detach((EventHandler) this, ServiceStartEvent.class);
        eventContext.detach((EventHandler) this, ServiceStopEvent.class);

        eventContext.detach((EventHandler) this, UserConnectEvent.class);
        eventContext.detach((EventHandler) this, UserDisconnectEvent.class);
        eventContext.detach((EventHandler) this, UserLoginEvent.class);
        eventContext.detach((EventHandler) this, UserLogoutEvent.class);
        eventContext.detach((EventHandler) this, UserRegisteredEvent.class);

        eventContext.detach((EventHandler) this, UserPasswordChangedEvent.class);
        eventContext.detach((EventHandler) this, UserPasswordResetRequestedEvent.class);

        eventContext.detach((EventHandler) this, TagChangedEvent.class);
        eventContext.detach((EventHandler) this, TradingPartnerCommandExecutedEvent.class);

        eventContext.detach((EventHandler) this, ConnectionRejectedEvent.class);
        eventContext.detach((EventHandler) this, CurrentTimeEvent.class);
        eventContext.detach((EventHandler) this, DataConnectionErrorEvent.class);
        eventContext.detach((EventHandler) this, DlpRuleMatchedEvent.class);

        eventContext.detach((EventHandler) this, DropZoneCreatedEvent.class);
        eventContext.detach((EventHandler) this, DropZoneDeletedEvent.class);
        eventContext.detach((EventHandler) this, DropZoneUpdatedEvent.class);

        eventContext.detach((EventHandler) this, IPFlaggedEvent.class);
        eventContext.detach((EventHandler) this, TriggerErrorEvent.class);
        eventContext.detach((EventHandler) this, LogSearchCompletedEvent.class);

        eventContext.detach((Attachable) this, GlobalVariableLookupEvent.class);
    }

    private void post(DomainEvent event) {
        try {
            logEventQueued(event);
            events.offer(event);
        } catch (Throwable e) {
            logErrorProcessingEvent(event, e);
        }
    }

    private void processNextEvent() {
        try {
            DomainEvent event = events.take();
            logEventDequeued(event);
            if (remoteProcessingRequired(event)) {
                processRemotely(event);
            } else {
                processLocally(event);
            }
        } catch (Exception ignore) { }
    }

    private boolean remoteProcessingRequired(DomainEvent event) {
        return remoteEventClasses.contains(event.getClass());
    }

    private void processRemotely(DomainEvent event) {
        remoteTriggerService.post(event);
        logEventProcessedRemotely(event);
    }

    private void processLocally(DomainEvent event) {
        try {
            List<Trigger> triggers = this.triggers.triggersFor(eventContext.getName(), event.getClass());
            if (triggers.isEmpty()) {
                return;
            }

            List<TriggerProcess> triggersProcesses = triggerProcessFactory.processFor(event, triggers, triggerStates, this.triggers);
            for (TriggerProcess triggerProcess : triggersProcesses) {
                execute(triggerProcess);
            }
        } catch (Throwable e) {
            logErrorStartingTriggers(e);
        }
    }

    private void execute(TriggerProcess triggerProcess) {
        synchronized (processes) {
            if (!triggerProcess.singleInstanceRequired() || !this.triggerInstanceStarted(triggerProcess.triggerName())) {
                processes.put(triggerProcess.id(), triggerProcess);
                triggerProcess.execute(triggerExecutor.get(), this);
                return;
            }
            
            if (triggerProcess.singleInstanceMode() == Trigger.SingleInstanceMode.SKIPPED) {
                triggerProcess.skip(this);
                return;
            }

            LinkedList<TriggerProcess> queue = awaitingProcesses.computeIfAbsent(triggerProcess.triggerName(), s -> new LinkedList<>());
            if (queue.size() < MAX_AWAITING_QUEUE_SIZE) {
                triggerProcess.queue();
                queue.add(triggerProcess);
                return;
            }
            
            logAwaitingQueueFull(triggerProcess);
            triggerProcess.fail(this);
        }
    }

    private Trigger triggerFor(String triggerId) throws Exception {
        try {
            return triggers.triggerFor(eventContext.getName(), triggerId);
        } catch (NotFoundException e) {
            return null;
        }
    }

    private List<Trigger> remoteTriggers() throws Exception {
        List<Trigger> remoteTriggers = new LinkedList<Trigger>();
        for (Class remoteEvent : remoteEventClasses) {
            List<Trigger> eventTriggers = triggers.triggersFor(eventContext.getName(), remoteEvent);
            if (eventTriggers != null) {
                remoteTriggers.addAll(eventTriggers);
            }
        }

        return remoteTriggers;
    }

    private void logEventQueued(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[25], event));
        }
    }

    private void logEventDequeued(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[22], event.getId()));
        }
    }

    private void logEventProcessedRemotely(DomainEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[24], event.getId()));
        }
    }

    private void logErrorProcessingEvent(DomainEvent event, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[9], event), error);
        }
    }

    private void logAwaitingQueueFull(TriggerProcess triggerProcess) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[12], triggerProcess));
        }
    }

    private void logErrorStartingTriggers(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[23], error);
        }
    }

    private static class TriggerRestartEvent extends DomainEvent<TriggerRestartEvent.Handler> {
        private TriggerRestartEvent(String domainName, Map<String, Object> map) {
            super(domainName, map);
        }

        @Override
        public void accept(Handler handler, EventContext eventContext) { }

        public interface Handler extends EventHandler {
            void handle(TriggerRestartEvent event, EventContext eventContext);
        }
    }

    private class ProcessTask extends Thread {

        private final AtomicBoolean cancelled = new AtomicBoolean(false);

        private ProcessTask() {
            super(String.format(threadNameFormat, eventContext.getName()));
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

        private static final String threadNameFormat;

        static {
            // Decodes the obfuscated thread name format
            char[] chars = "".toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (22 ^ mask));
                j++;
            } while (j < chars.length);
            threadNameFormat = new String(chars).intern();
        }
    }
}
