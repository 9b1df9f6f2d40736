package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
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
import com.elrorio.inet.mft.GlobalVariableRequestedEvent;
import com.elrorio.inet.mft.GlobalVariableRequestedEventHandler;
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
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEvent;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureEvent;
import com.elrorio.inet.mftserver.operation.event.FileCopyEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.LogExtensionFailureEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEvent;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEvent;
import com.elrorio.inet.mftserver.operation.event.AmazonSqsMessageConsumedEventHandler;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureEventHandler;
import com.elrorio.inet.mftserver.operation.event.FileCopyEventHandler;
import com.elrorio.inet.mftserver.operation.event.FileMoveEventHandler;
import com.elrorio.inet.mftserver.operation.event.FileSynchronizationEventHandler;
import com.elrorio.inet.mftserver.operation.event.LogExtensionFailureEventHandler;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerCommandExecutedEventHandler;
import com.elrorio.inet.mftserver.operation.event.TradingPartnerSynchronizationEventHandler;
import com.elrorio.inet.mftserver.operation.trigger.TriggerProcessBrief;
import com.elrorio.inet.mftserver.operation.trigger.TriggerRestartData;
import com.elrorio.util.EventContext;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.EventHandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventHandler;
import com.elrorio.util.ThrowingEventHandler;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Collections;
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
      AccountCreatedEvent.Handler,
      AccountDeletedEvent.Handler,
      AccountDisabledEvent.Handler,
      AccountUpdatedEvent.Handler,
      AdministratorLoginEvent.Handler,
      AdministratorCreatedEvent.Handler,
      AdministratorUpdatedEvent.Handler,
      AdministratorDeletedEvent.Handler,
      AmazonSqsMessageConsumedEventHandler,
      AS2ReceiptReceivedEvent.Handler,
      AS2ReceiptSentEvent.Handler,
      ConnectionRejectedEvent.Handler,
      DataConnectionErrorEvent.Handler,
      CurrentTimeEvent.Handler,
      DatabaseLogFailureEventHandler,
      DirectoryChangeEvent.Handler,
      DirectoryCreateEvent.Handler,
      DirectoryDeleteEvent.Handler,
      DirectoryMonitorDeletedEvent.Handler,
      DirectoryMonitorFileAddedEvent.Handler,
      DirectoryMonitorFileAgedEvent.Handler,
      DirectoryMonitorFileChangedEvent.Handler,
      DirectoryMonitorFileDeletedEvent.Handler,
      DirectoryMonitorQuotaExceededEvent.Handler,
      DirectoryMonitorCreatedEvent.Handler,
      DirectoryMonitorUpdatedEvent.Handler,
      DomainStartedEvent.Handler,
      DomainStoppedEvent.Handler,
      DropZoneCreatedEvent.Handler,
      DropZoneDeletedEvent.Handler,
      DropZoneUpdatedEvent.Handler,
      EmailFileRetrievedEvent.Handler,
      EmailFileSentEvent.Handler,
      ExternalFileDownloadEvent.Handler,
      ExternalFileUploadEvent.Handler,
      FailoverSynchronizationEvent.Handler,
      FileCopyEventHandler,
      FileDeleteEvent.Handler,
      FileDownloadAbortedEvent.Handler,
      FileDownloadEvent.Handler,
      FileDownloadQuotaExceededEvent.Handler,
      FileDownloadStartedEvent.Handler,
      FileMoveEventHandler,
      FileRenameEvent.Handler,
      FileSynchronizationEventHandler,
      TradingPartnerSynchronizationEventHandler,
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
      LogExtensionFailureEventHandler,
      LogSearchCompletedEvent.Handler,
      LogRotatedEvent.Handler,
      LogUpdatedEvent.Handler,
      OftpReceiptReceivedEvent.Handler,
      OftpReceiptSentEvent.Handler,
      ReportCompletedEvent.Handler,
      ReverseProxyCreatedEvent.Handler,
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
      TradingPartnerCommandExecutedEventHandler,
      DlpRuleMatchedEvent.Handler,
      GlobalVariableRequestedEventHandler {

    private static final int MAX_AWAITING_QUEUE_SIZE = 1_000_000;

    private final DomainService domain;
    private final TriggerProcessFactory triggerProcessFactory;
    private final AtomicReference<TaskExecutor> triggerExecutor;
    private RemoteTriggerService remoteTriggerService;
    private final Triggers triggers;
    private final TriggerStates triggerStates;
    private final AtomicReference<Map<String, List<Trigger>>> triggerCache;
    private final Map<String, String> globalVariables;
    private final Map<String, TriggerProcess> processes;
    private final Map<String, LinkedList<TriggerProcess>> awaitingProcesses;
    private final Logger logger;

    private List<Class<?>> remoteEventClasses;

    private BlockingQueue<DomainEvent<?>> events;

    private ProcessTask processTask;

    private static final String[] stringTable;

    // decodes the string table at class load
    static {
        String[] table = new String[26];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 6;
        int position = -1;
        int key = 21;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 25;
            lastBlob = true;
        }
        stringTable = table;
    }

    public TriggerProcessingService(DomainService domain, TriggerProcessFactory triggerProcessFactory, TaskExecutor executionService, Triggers triggers, TriggerStates triggerStates, RemoteTriggerService remoteTriggerService, Class<?>[] remoteEventClasses, Map<String, String> globalVariables) {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(triggerProcessFactory);
        this.triggerProcessFactory = triggerProcessFactory;
        Parameters.assertNotNull(executionService);
        this.triggerExecutor = new AtomicReference<>(executionService);
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
        Parameters.assertNotNull(triggerStates);
        this.triggerStates = triggerStates;
        Parameters.assertNotNull(remoteTriggerService);
        this.remoteTriggerService = remoteTriggerService;
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtil.listOf(remoteEventClasses);
        this.triggerCache = new AtomicReference<>();
        this.globalVariables = new ConcurrentHashMap<>(globalVariables);
        this.processes = new HashMap<>();
        this.awaitingProcesses = new HashMap<>();
        this.logger = Logger.getLogger(stringTable[22]);
    }

    public void executionService(TaskExecutor executionService) {
        Parameters.assertNotNull(executionService);
        triggerExecutor.getAndSet(executionService).shutdown();
    }

    public void updateGlobalVariables(Map<String, String> map) {
        synchronized (globalVariables) {
            globalVariables.clear();
            globalVariables.putAll(map);
        }
    }

    public synchronized void remoteService(Class<?>[] remoteEventClasses, RemoteTriggerService remoteTriggerService) throws Exception {
        Parameters.assertNotNull(remoteEventClasses);
        this.remoteEventClasses = CollectionUtil.listOf(remoteEventClasses);
        Parameters.assertNotNull(remoteTriggerService);
        stopRemoteTriggerService();
        this.remoteTriggerService = remoteTriggerService;
        startRemoteTriggerService();
        updateRemoteTriggers();
    }

    public Page<TriggerState> statesFor(PageRequest pageRequest, String... states) throws Exception {
        return triggerStates.statesFor(eventContext.getName(), pageRequest, states);
    }

    public TriggerProcessBrief startTrigger(String triggerName, Map<String, Object> triggerArguments) throws Exception {
        CurrentTimeEvent event = new CurrentTimeEvent(eventContext.getName(), triggerArguments);
        Trigger trigger = triggerFor(triggerName);
        if (trigger == null) {
            throw new Exception(String.format(stringTable[12], triggerName));
        }
        TriggerProcess process = triggerProcessFactory.forcedProcessFor(domain, event, trigger, triggerStates, triggers);
        execute(process);
        return new TriggerProcessBrief(event.getId(), process.id());
    }

    public void pauseTrigger(String id) throws Exception {
        synchronized (processes) {
            TriggerProcess process = processes.get(id);
            if (process == null) {
                throw new NotFoundException2(String.format(stringTable[12], id));
            }
            process.pause();
        }
    }

    public void resumeTrigger(String id) throws Exception {
        synchronized (processes) {
            TriggerProcess process = processes.get(id);
            if (process == null) {
                throw new NotFoundException2(String.format(stringTable[12], id));
            }
            process.resume();
        }
    }

    public void stopTrigger(String id) throws Exception {
        synchronized (processes) {
            TriggerProcess process = processes.remove(id);
            if (process != null) {
                process.cancel();
                if (!triggerInstanceStarted(process.triggerName())) {
                    resumeAwaitingTask(process.triggerName());
                }
                return;
            }
            List<LinkedList<TriggerProcess>> listOfAwaiting = new ArrayList<>(awaitingProcesses.values());
            for (LinkedList<TriggerProcess> pList: listOfAwaiting) {
                for (TriggerProcess p: pList) {
                    if (p.id().equals(id)) {
                        p.cancel();
                        pList.remove(p);
                        if (pList.isEmpty()) {
                            awaitingProcesses.remove(p.triggerName());
                        }
                        return;
                    }
                }
            }
            throw new NotFoundException2(String.format(stringTable[12], id));
        }
    }

    public TriggerProcessBrief restartTrigger(String stateId, TriggerRestartData data) throws Exception {
        TriggerState state = triggerStates.stateFor(stateId);
        if ((state.getStatus() != TriggerStatus.COMPLETED) && (state.getStatus() != TriggerStatus.CANCELLED) && (state.getStatus() != TriggerStatus.SKIPPED) && (state.getStatus() != TriggerStatus.FAILED)) {
            throw new Exception(String.format(stringTable[18], stateId));
        }
        Trigger trigger = triggerFor(state.getTriggerName());
        if (trigger == null) {
            throw new Exception(String.format(stringTable[8], stateId));
        }
        Map<String, Object> arguments = state.getEventParameters();
        arguments.remove(stringTable[6]);
        if (!data.maintainEventDate) {
            arguments.remove(stringTable[2]);
            arguments.remove(stringTable[24]);
            arguments.remove(stringTable[0]);
            arguments.remove(stringTable[10]);
            arguments.remove(stringTable[23]);
            arguments.remove(stringTable[14]);
            arguments.remove(stringTable[21]);
            arguments.remove(stringTable[1]);
            arguments.remove(stringTable[15]);
            arguments.remove(stringTable[7]);
            arguments.remove(stringTable[16]);
            arguments.remove(stringTable[19]);
        }
        TriggerRestartEvent event = new TriggerRestartEvent(eventContext.getName(), arguments);
        Trigger trg = new Trigger(trigger);
        // only linear action chains are restarted from the first action that did not complete
        if (!data.restartAllActions && trg.getOnStartActions().length <= 1 && trg.getOnFinishActions().length <= 1) {
            Queue<ActionState> startedActions = new LinkedList<>(CollectionUtil.listOf(state.getActionStates()));
            ActionContext current = trg.getOnStartActions().length > 0 ? trg.getOnStartActions()[0] : null;
            trg.setOnStartActions(new ActionContext[0]);
            ActionState currentState;
            while (current != null) {
                currentState = startedActions.poll();
                if (currentState == null) {
                    break;
                }
                if (!current.getActionClass().equals(currentState.getActionClassName())) {
                    throw new Exception(stringTable[3]);
                }
                if (currentState.getStatus() != ActionState.Status.COMPLETED) {
                    trg.setOnStartActions(new ActionContext[]{current});
                    break;
                }
                if (current.getOnSuccessActions().length > 1) {
                    throw new Exception(stringTable[17]);
                }
                current = current.getOnSuccessActions().length > 0 ? current.getOnSuccessActions()[0] : null;
            }
            // finish actions are revisited only when every start action completed
            if (current == null) {
                current = trg.getOnFinishActions().length > 0 ? trg.getOnFinishActions()[0] : null;
                trg.setOnFinishActions(new ActionContext[0]);
                while (current != null) {
                    currentState = startedActions.poll();
                    if (currentState == null) {
                        break;
                    }
                    if (!current.getActionClass().equals(currentState.getActionClassName())) {
                        throw new Exception(stringTable[17]);
                    }
                    if (currentState.getStatus() != ActionState.Status.COMPLETED) {
                        trg.setOnFinishActions(new ActionContext[]{current});
                        break;
                    }
                    if (current.getOnSuccessActions().length > 1) {
                        throw new Exception(stringTable[17]);
                    }
                    current = current.getOnSuccessActions().length > 0 ? current.getOnSuccessActions()[0] : null;
                }
            }
        }
        TriggerProcess process = triggerProcessFactory.forcedProcessFor(domain, event, trg, triggerStates, triggers);
        execute(process);
        return new TriggerProcessBrief(event.getId(), process.id());
    }

    @Override
    public void onCompleted(TriggerProcess completed, TriggerProcess subsequent) {
        synchronized (processes) {
            processes.remove(completed.id());
            if (!triggerInstanceStarted(completed.triggerName())) {
                resumeAwaitingTask(completed.triggerName());
            }
            if (subsequent != null) {
                execute(subsequent);
            }
        }
    }

    private boolean triggerInstanceStarted(String name) {
        for (TriggerProcess process: processes.values()) {
            if (process.triggerName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void resumeAwaitingTask(String triggerName) {
        Queue<TriggerProcess> queue = awaitingProcesses.get(triggerName);
        if (queue == null) {
            return;
        }
        TriggerProcess subsequent = queue.poll();
        if (subsequent != null) {
            processes.put(subsequent.id(), subsequent);
            subsequent.execute(triggerExecutor.get(), this);
        }
        if (queue.isEmpty()) {
            awaitingProcesses.remove(triggerName);
        }
    }

    @Override
    public void handle(AccountCreatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AccountDeletedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AccountDisabledEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AccountUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AdministratorLoginEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AdministratorCreatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AdministratorUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AdministratorDeletedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AmazonSqsMessageConsumedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(AS2ReceiptSentEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ConnectionRejectedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DataConnectionErrorEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(CurrentTimeEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DatabaseLogFailureEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(DirectoryChangeEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryCreateEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryDeleteEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorDeletedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorFileAddedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorFileAgedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorFileChangedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorFileDeletedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorQuotaExceededEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorCreatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DirectoryMonitorUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DomainStartedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DomainStoppedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DropZoneCreatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DropZoneDeletedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(DropZoneUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(EmailFileRetrievedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(EmailFileSentEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ExternalFileDownloadEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ExternalFileUploadEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FailoverSynchronizationEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileCopyEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileDeleteEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileDownloadAbortedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileDownloadEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileDownloadQuotaExceededEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileDownloadStartedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileMoveEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileRenameEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileSynchronizationEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(TradingPartnerSynchronizationEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(FileTransferQuotaExceededEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileUploadAbortedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileUploadEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileUploadQuotaExceededEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(FileUploadStartedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(GroupCreatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(GroupDeletedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(GroupUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(IcapAntivirusViolationEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(IPAccessRulesUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(IPBlockedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(IPFlaggedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(LogExtensionFailureEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(LogSearchCompletedEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(LogRotatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(LogUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(OftpReceiptReceivedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(OftpReceiptSentEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ReportCompletedEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(ReverseProxyCreatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ReverseProxyDeletedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ReverseProxyUpdatedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ServiceStartEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(ServiceStopEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(TriggerErrorEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(UserConnectEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(UserDisconnectEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(UserLoginEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(UserLogoutEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(UserRegisteredEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(UserPasswordChangedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(UserPasswordResetRequestedEvent e, EventContext eventContext) {
        post(e);
    }

    @Override
    public void handle(TagChangedEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(TradingPartnerCommandExecutedEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(DlpRuleMatchedEvent e, EventContext context) {
        post(e);
    }

    @Override
    public void handle(GlobalVariableRequestedEvent e, EventContext context) throws EventHandlerException {
        String value = globalVariables.get(e.name);
        if (value == null) {
            throw new EventHandlerException(e, String.format(stringTable[13], e.name));
        } else {
            e.value = value;
        }
    }

    public void updateTriggerCache() throws Exception {
        Map<String, List<Trigger>> map = triggers.triggerMapOf(domain.name());
        triggerCache.set(map);
    }

    @Override
    protected void actualStart() throws Exception {
        events = new LinkedBlockingQueue<>();
        updateTriggerCache();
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
        eventContext.attach((EventHandler) this, LogExtensionFailureEvent.class);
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

        eventContext.attach((ThrowingEventHandler) this, GlobalVariableRequestedEvent.class);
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
        eventContext.detach((EventHandler) this, LogExtensionFailureEvent.class);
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

        eventContext.detach((ThrowingEventHandler) this, GlobalVariableRequestedEvent.class);
    }

    private void post(DomainEvent<?> e) {
        try {
            // LOGGING
            logEventQueued(e);
            events.offer(e);
        } catch (Throwable ex) {
            logErrorProcessingEvent(e, ex);
        }
    }

    private void processNextEvent() {
        try {
            DomainEvent<?> e = events.take();
            // LOGGING
            logEventDequeued(e);
            if (remoteProcessingRequired(e)) {
                processRemotely(e);
            } else {
                processLocally(e);
            }
        } catch (Exception ignore) {
            // ignored; the task loop checks for cancellation
        }
    }

    private boolean remoteProcessingRequired(DomainEvent<?> e) {
        return remoteEventClasses.contains(e.getClass());
    }

    private void processRemotely(DomainEvent<?> e) {
        remoteTriggerService.post(e);
        // LOGGING
        logEventProcessedRemotely(e);
    }

    private void processLocally(DomainEvent<?> e) {
        try {
            List<Trigger> triggers = triggersFor(e);
            if (triggers.isEmpty()) {
                return;
            }

            for (TriggerProcess process: triggerProcessFactory.processFor(domain, e, triggers, triggerStates, this.triggers)) {
                execute(process);
            }
        } catch (Throwable ex) {
            // LOGGING
            logErrorStartingTriggers(ex);
        }
    }

    private List<Trigger> triggersFor(DomainEvent<?> e) throws Exception {
        return triggerCache.get().getOrDefault(e.getClass().getName(), Collections.emptyList());
    }

    private void execute(TriggerProcess process) {
        synchronized (processes) {
            if (!process.singleInstanceRequired() || !triggerInstanceStarted(process.triggerName())) {
                processes.put(process.id(), process);
                process.execute(triggerExecutor.get(), TriggerProcessingService.this);
                return;
            }
            if (process.singleInstanceMode() == Trigger.SingleInstanceMode.SKIPPED) {
                process.skip(this);
                return;
            }
            LinkedList<TriggerProcess> queue;
            queue = awaitingProcesses.computeIfAbsent(process.triggerName(), s -> new LinkedList<>());
            if (queue.size() < MAX_AWAITING_QUEUE_SIZE) {
                process.queue();
                queue.add(process);
                return;
            }
            logAwaitingQueueFull(process);
            process.fail(this);
        }
    }

    private Trigger triggerFor(String triggerName) throws Exception {
        try {
            return triggers.triggerFor(eventContext.getName(), triggerName);
        } catch (NotFoundException2 j) {
            return null;
        }
    }

    private List<Trigger> remoteTriggers() throws Exception {
        List<Trigger> result = new LinkedList<>();
        for (Class<?> e: remoteEventClasses) {
            List<Trigger> list = triggers.triggersFor(eventContext.getName(), e.getName());
            if (list == null) {
                list = new LinkedList<>();
            }
            result.addAll(list);
        }
        return result;
    }

    private void logEventQueued(DomainEvent<?> e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[25], e));
        }
    }

    private void logEventDequeued(DomainEvent<?> e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[20], e.getId()));
        }
    }

    private void logEventProcessedRemotely(DomainEvent<?> e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(stringTable[9], e.getId()));
        }
    }

    private void logErrorProcessingEvent(DomainEvent<?> e, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(stringTable[11], e), ex);
        }
    }

    private void logAwaitingQueueFull(TriggerProcess process) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(stringTable[4], process));
        }
    }

    private void logErrorStartingTriggers(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[5], ex);
        }
    }

    private static class TriggerRestartEvent extends DomainEvent<TriggerRestartEvent.Handler> {

        private TriggerRestartEvent(String domainName, Map<String, Object> eventParameters) {
            super(domainName, eventParameters);
        }

        @Override
        public void accept(Handler handler, EventContext context) {
        }

        public interface Handler extends EventHandler {
            void handle(TriggerRestartEvent e, EventContext c);
        }
    }

    private class ProcessTask extends Thread {

        private final AtomicBoolean cancelled;

        private static final String threadNameFormat;

        // decodes the thread name format at class load
        static {
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (37 ^ mask));
                i++;
            } while (i < chars.length);
            threadNameFormat = new String(chars).intern();
        }

        private ProcessTask() {
            super(String.format(threadNameFormat, eventContext.getName()));
            this.cancelled = new AtomicBoolean(false);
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
