package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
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
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.GlobalVariableChangedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.inet.mft.events.AdministratorLoginEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.DropZoneDeletedEvent;
import com.elrorio.inet.mft.events.DropZoneUpdatedEvent;
import com.elrorio.inet.mft.events.IPFlaggedEvent;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.inet.mft.events.OftpReceiptReceivedEvent;
import com.elrorio.inet.mft.events.OftpReceiptSentEvent;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.events.TriggersChangedEvent;
import com.elrorio.inet.mft.ConfigurationListener;
import com.elrorio.inet.mft.GlobalVariableRequest;
import com.elrorio.inet.mft.MessageListener;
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
import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpressionFactory;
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
import com.elrorio.inet.mft.TriggerRequest;
import com.elrorio.inet.mft.LifecycleListener;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.Callback;
import com.elrorio.util.EventBus;
import com.elrorio.util.Collections2;
import com.elrorio.util.AltCallback;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.workflow.ConstantExpression;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings({"UnusedDeclaration"})
public class TriggerService extends AbstractService<EventBus> implements AccountDeletedEvent.Handler, AccountDisabledEvent.Handler, AccountUpdatedEvent.Handler, AdministratorLoginEvent.Handler, AdministratorAddedEvent.Handler, AdministratorChangedEvent.Handler, AdministratorDeletedEvent.Handler, AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler, CommandReceivedEvent.Handler, ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler, CurrentTimeEvent.Handler, DirectoryChangeEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryMonitorDeletedEvent.Handler, DirectoryMonitorFileAddedEvent.Handler, DirectoryMonitorFileAgedEvent.Handler, DirectoryMonitorFileChangedEvent.Handler, DirectoryMonitorFileDeletedEvent.Handler, DirectoryMonitorQuotaExceededEvent.Handler, DirectoryMonitorUpdatedEvent.Handler,
 DomainStartedEvent.Handler, DomainStoppedEvent.Handler, DropZoneDeletedEvent.Handler, DropZoneUpdatedEvent.Handler, EmailFileRetrievedEvent.Handler, EmailFileSentEvent.Handler, ExternalFileDownloadEvent.Handler, ExternalFileUploadEvent.Handler, FailoverSynchronizationEvent.Handler, FileDeleteEvent.Handler, FileDownloadAbortedEvent.Handler, FileDownloadEvent.Handler, FileDownloadQuotaExceededEvent.Handler, FileDownloadStartedEvent.Handler, FileRenameEvent.Handler, FileTransferQuotaExceededEvent.Handler, FileUploadAbortedEvent.Handler, FileUploadEvent.Handler, FileUploadQuotaExceededEvent.Handler, FileUploadStartedEvent.Handler, GroupDeletedEvent.Handler, GroupUpdatedEvent.Handler, IPAccessRulesUpdatedEvent.Handler, IPBlockedEvent.Handler,
 IPFlaggedEvent.Handler, LogSearchCompletedEvent.Handler, LogRotatedEvent.Handler, LogUpdatedEvent.Handler, OftpReceiptReceivedEvent.Handler, OftpReceiptSentEvent.Handler, ReplySentEvent.Handler, ReportCompletedEvent.Handler, ReverseProxyDeletedEvent.Handler, ReverseProxyUpdatedEvent.Handler, ServiceStartEvent.Handler, ServiceStopEvent.Handler, TriggerErrorEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, UserRegisteredEvent.Handler, UserPasswordChangedEvent.Handler, TagChangedEvent.Handler, DlpRuleMatchedEvent.Handler, LifecycleListener, MessageListener, ConfigurationListener {

    private static final ConstantExpression TRUE_EXPRESSION = new ConstantExpression(Boolean.TRUE);

    private final EventTaskFactory eventTaskFactory;
    private EventTaskExecutionService executionService;
    private final Map<Class, List<Trigger>> triggers;
    private final TriggerTaskRepository taskRepository;
    private final Logger logger;

    private Map<String, String> globalVariables;

    private BlockingQueue<Entry> entries;
    private ProcessTask processTask;

    private static final String[] messages = {
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97),
            decode("", 50, 10, 94, 126, 97)
    };

    public TriggerService(EventTaskFactory eventTaskFactory, EventTaskExecutionService executionService, Trigger[] triggers, TriggerTaskRepository taskRepository, Map<String, String> vars) {
        Preconditions.checkNotNull(eventTaskFactory);
        this.eventTaskFactory = eventTaskFactory;
        Preconditions.checkNotNull(executionService);
        this.executionService = executionService;
        this.triggers = new ConcurrentHashMap<Class, List<Trigger>>();
        Preconditions.checkNotNull(taskRepository);
        this.taskRepository = taskRepository;
        Preconditions.checkNotNull(vars);
        globalVariables = new ConcurrentHashMap<String, String>(vars);
        logger = Logger.getLogger(messages[3]);
        logServiceCreated();

        initTriggers(triggers);
    }

    public void setExecutionService(EventTaskExecutionService executionService) {
        Preconditions.checkNotNull(executionService);
        this.executionService.shutdown();
        this.executionService = executionService;
    }

    public void setGlobalVariables(Map<String, String> vars) {
        Preconditions.checkNotNull(vars);
        this.globalVariables = new ConcurrentHashMap<String, String>(vars);
    }

    public void setTriggers(List<Trigger> triggers) {
        Preconditions.checkNotNull(triggers);
        initTriggers(triggers);

        eventBus.publish(new TriggersChangedEvent(triggers));
    }

    @Override
    public void handle(AccountDeletedEvent event) {
        process(event);
    }

    @Override
    public void handle(AccountDisabledEvent event) {
        process(event);
    }

    @Override
    public void handle(AccountUpdatedEvent event) {
        process(event);
    }


    @Override
    public void handle(AdministratorLoginEvent event, EventBus bus) {
        process(event);
    }

    @Override
    public void handle(AdministratorAddedEvent event, EventBus bus) {
        process(event);
    }

    @Override
    public void handle(AdministratorChangedEvent event, EventBus bus) {
        process(event);
    }

    @Override
    public void handle(AdministratorDeletedEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(AS2ReceiptSentEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(CommandReceivedEvent event) {
        process(event);
    }

    @Override
    public void handle(ConnectionRejectedEvent event, EventBus bus) {
        process(event);
    }

    @Override
    public void handle(DataConnectionErrorEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(CurrentTimeEvent event) {
        process(event);
    }


    @Override
    public void handle(DirectoryChangeEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryCreateEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryDeleteEvent event) {
        process(event);
    }


    @Override
    public void handle(DirectoryMonitorDeletedEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAddedEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryMonitorFileAgedEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryMonitorFileChangedEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryMonitorFileDeletedEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryMonitorQuotaExceededEvent event) {
        process(event);
    }

    @Override
    public void handle(DirectoryMonitorUpdatedEvent event) {
        process(event);
    }


    @Override
    public void handle(DomainStartedEvent event) {
        process(event);
    }


    @Override
    public void handle(DomainStoppedEvent event) {
        process(event);
    }


    @Override
    public void handle(DropZoneDeletedEvent event, EventBus bus) {
        process(event);
    }

    @Override
    public void handle(DropZoneUpdatedEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(EmailFileRetrievedEvent event) {
        process(event);
    }

    @Override
    public void handle(EmailFileSentEvent event) {
        process(event);
    }


    @Override
    public void handle(ExternalFileDownloadEvent event) {
        process(event);
    }

    @Override
    public void handle(ExternalFileUploadEvent event) {
        process(event);
    }


    @Override
    public void handle(FailoverSynchronizationEvent event) {
        process(event);
    }


    @Override
    public void handle(FileDeleteEvent event) {
        process(event);
    }

    @Override
    public void handle(FileDownloadAbortedEvent event) {
        process(event);
    }

    @Override
    public void handle(FileDownloadEvent event) {
        process(event);
    }

    @Override
    public void handle(FileDownloadQuotaExceededEvent event) {
        process(event);
    }

    @Override
    public void handle(FileDownloadStartedEvent event) {
        process(event);
    }

    @Override
    public void handle(FileRenameEvent event) {
        process(event);
    }

    @Override
    public void handle(FileTransferQuotaExceededEvent event) {
        process(event);
    }

    @Override
    public void handle(FileUploadAbortedEvent event) {
        process(event);
    }

    @Override
    public void handle(FileUploadEvent event) {
        process(event);
    }

    @Override
    public void handle(FileUploadQuotaExceededEvent event) {
        process(event);
    }

    @Override
    public void handle(FileUploadStartedEvent event) {
        process(event);
    }


    @Override
    public void handle(GroupDeletedEvent event) {
        process(event);
    }


    @Override
    public void handle(GroupUpdatedEvent event) {
        process(event);
    }


    @Override
    public void handle(IPAccessRulesUpdatedEvent event) {
        process(event);
    }

    @Override
    public void handle(IPBlockedEvent event) {
        process(event);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(LogSearchCompletedEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(LogRotatedEvent event) {
        process(event);
    }


    @Override
    public void handle(LogUpdatedEvent event) {
        process(event);
    }


    @Override
    public void handle(OftpReceiptReceivedEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(OftpReceiptSentEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(ReplySentEvent event) {
        process(event);
    }

    @Override
    public void handle(ReportCompletedEvent event) {
        process(event);
    }


    @Override
    public void handle(ReverseProxyDeletedEvent event) {
        process(event);
    }


    @Override
    public void handle(ReverseProxyUpdatedEvent event) {
        process(event);
    }


    @Override
    public void handle(ServiceStartEvent event) {
        process(event);
    }

    @Override
    public void handle(ServiceStopEvent event) {
        process(event);
    }


    @Override
    public void handle(TriggerErrorEvent event, EventBus bus) {
        process(event);
    }


    @Override
    public void handle(UserConnectEvent event) {
        process(event);
    }

    @Override
    public void handle(UserDisconnectEvent event) {
        process(event);
    }

    @Override
    public void handle(UserLoginEvent event) {
        process(event);
    }

    @Override
    public void handle(UserLogoutEvent event) {
        process(event);
    }

    @Override
    public void handle(UserRegisteredEvent event) {
        process(event);
    }

    @Override
    public void handle(UserPasswordChangedEvent event) {
        process(event);
    }

    @Override
    public void handle(TagChangedEvent event) {
        process(event);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventBus bus) {
        process(event);
    }

    @Override
    public void handle(TriggerRequest request, EventBus bus) throws EventException {
        CurrentTimeEvent event = new CurrentTimeEvent(eventBus);
        Trigger trigger = triggerFor(event.getClass(), request.getTriggerName());
        if (trigger == null) {
            return;
        }

        try {
            Entry entry = new Entry(event, trigger);
            if (!entries.offer(entry)) {
                throw new Exception(messages[0]);
            }
        } catch (Exception e) {
            throw new EventException(request, messages[1], e);
        }
    }


    @Override
    public void handle(GlobalVariableRequest variableRequest, EventBus bus) throws EventException {
        String value = globalVariables.get(variableRequest.name);
        if (value == null) {
            throw new EventException(variableRequest, String.format(messages[7], variableRequest.name));
        }
        variableRequest.value = value;
    }

    @Override
    public void handle(GlobalVariableChangedEvent variableChange, EventBus bus) throws EventException {
        globalVariables.put(variableChange.name, variableChange.value);
    }

    public TriggerState[] getTriggerStates() {
        return taskRepository.states();
    }

    public void cancelTriggerTask(long triggerId) {
        TriggerTask task = taskRepository.taskFor(triggerId);
        if (task != null) {
            task.cancel();
            executionService.cancelOperationFor(triggerId);
        }
    }

    public void pauseTriggerTask(long triggerId) {
        TriggerTask task = taskRepository.taskFor(triggerId);
        if (task != null) {
            task.pause();
            executionService.pauseOperationFor(triggerId);
        }
    }

    public void resumeTriggerTask(long triggerId) {
        TriggerTask task = taskRepository.taskFor(triggerId);
        if (task != null) {
            task.resume();
            executionService.resumeOperationFor(triggerId);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        entries = new LinkedBlockingQueue<Entry>();
        processTask = new ProcessTask();

        logServiceStarted();
        processTask.start();

        attach();
    }

    @Override
    protected void actualStop() {
        detach();

        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        if (processTask != null) {
            processTask.cancel();
        }

        logServiceDisposed();
    }

    protected void attach() {
        int flag = TriggerTask.loopBreakFlag;
        eventBus.subscribe(AccountDeletedEvent.class, this);
        eventBus.subscribe(AccountDisabledEvent.class, this);
        eventBus.subscribe(AccountUpdatedEvent.class, this);
        eventBus.subscribe(CommandReceivedEvent.class, this);
        eventBus.subscribe(CurrentTimeEvent.class, this);
        eventBus.subscribe(DirectoryChangeEvent.class, this);
        eventBus.subscribe(DirectoryCreateEvent.class, this);
        eventBus.subscribe(DirectoryDeleteEvent.class, this);
        eventBus.subscribe(DirectoryMonitorDeletedEvent.class, this);
        eventBus.subscribe(DirectoryMonitorFileAddedEvent.class, this);
        eventBus.subscribe(DirectoryMonitorFileAgedEvent.class, this);
        eventBus.subscribe(DirectoryMonitorFileChangedEvent.class, this);
        eventBus.subscribe(DirectoryMonitorFileDeletedEvent.class, this);
        eventBus.subscribe(DirectoryMonitorQuotaExceededEvent.class, this);
        eventBus.subscribe(DirectoryMonitorUpdatedEvent.class, this);
        eventBus.subscribe(DomainStartedEvent.class, this);
        eventBus.subscribe(DomainStoppedEvent.class, this);
        eventBus.subscribe(EmailFileRetrievedEvent.class, this);
        eventBus.subscribe(EmailFileSentEvent.class, this);
        eventBus.subscribe(ExternalFileDownloadEvent.class, this);
        eventBus.subscribe(ExternalFileUploadEvent.class, this);
        eventBus.subscribe(FailoverSynchronizationEvent.class, this);
        eventBus.subscribe(FileDeleteEvent.class, this);
        eventBus.subscribe(FileDownloadAbortedEvent.class, this);
        eventBus.subscribe(FileDownloadEvent.class, this);
        eventBus.subscribe(FileDownloadQuotaExceededEvent.class, this);
        eventBus.subscribe(FileDownloadStartedEvent.class, this);
        eventBus.subscribe(FileRenameEvent.class, this);
        eventBus.subscribe(FileTransferQuotaExceededEvent.class, this);
        eventBus.subscribe(FileUploadAbortedEvent.class, this);
        eventBus.subscribe(FileUploadEvent.class, this);
        eventBus.subscribe(FileUploadQuotaExceededEvent.class, this);
        eventBus.subscribe(FileUploadStartedEvent.class, this);
        eventBus.subscribe(GroupDeletedEvent.class, this);
        eventBus.subscribe(GroupUpdatedEvent.class, this);
        eventBus.subscribe(IPAccessRulesUpdatedEvent.class, this);
        eventBus.subscribe(IPBlockedEvent.class, this);
        eventBus.subscribe(LogRotatedEvent.class, this);
        eventBus.subscribe(LogUpdatedEvent.class, this);
        eventBus.subscribe(OftpReceiptReceivedEvent.class, this);
        eventBus.subscribe(OftpReceiptSentEvent.class, this);
        eventBus.subscribe(ReplySentEvent.class, this);
        eventBus.subscribe(ReportCompletedEvent.class, this);
        eventBus.subscribe(ReverseProxyUpdatedEvent.class, this);
        eventBus.subscribe(ReverseProxyDeletedEvent.class, this);
        eventBus.subscribe(ServiceStartEvent.class, this);
        eventBus.subscribe(ServiceStopEvent.class, this);
        eventBus.subscribe(UserConnectEvent.class, this);
        eventBus.subscribe(UserDisconnectEvent.class, this);
        eventBus.subscribe(UserLoginEvent.class, this);
        eventBus.subscribe(UserLogoutEvent.class, this);
        eventBus.subscribe(UserRegisteredEvent.class, this);
        eventBus.subscribe(UserPasswordChangedEvent.class, this);
        eventBus.subscribe(TagChangedEvent.class, this);

        eventBus.addCallback((Callback) this, AdministratorLoginEvent.class);
        eventBus.addCallback((Callback) this, AdministratorAddedEvent.class);
        eventBus.addCallback((Callback) this, AdministratorChangedEvent.class);
        eventBus.addCallback((Callback) this, AdministratorDeletedEvent.class);
        eventBus.addCallback((Callback) this, AS2ReceiptReceivedEvent.class);
        eventBus.addCallback((Callback) this, AS2ReceiptSentEvent.class);
        eventBus.addCallback((Callback) this, ConnectionRejectedEvent.class);
        eventBus.addCallback((Callback) this, DataConnectionErrorEvent.class);
        eventBus.addCallback((Callback) this, DlpRuleMatchedEvent.class);
        eventBus.addCallback((Callback) this, DropZoneDeletedEvent.class);
        eventBus.addCallback((Callback) this, DropZoneUpdatedEvent.class);
        eventBus.addCallback((Callback) this, IPFlaggedEvent.class);
        eventBus.addCallback((Callback) this, LogSearchCompletedEvent.class);
        eventBus.addCallback((Callback) this, TriggerErrorEvent.class);

        eventBus.addAltCallback((AltCallback) this, GlobalVariableRequest.class);
        eventBus.addAltCallback((AltCallback) this, GlobalVariableChangedEvent.class);
        eventBus.addAltCallback((AltCallback) this, TriggerRequest.class);

        if (Preconditions.controlFlag != 0) {
            flag++;
            TriggerTask.loopBreakFlag = flag;
        }
    }

    protected void detach() {
        boolean b = TriggerTask.loopBreakFlag != 0;
        eventBus.unsubscribe(AccountDeletedEvent.class, this);
        eventBus.unsubscribe(AccountDisabledEvent.class, this);
        eventBus.unsubscribe(AccountUpdatedEvent.class, this);
        eventBus.unsubscribe(CommandReceivedEvent.class, this);
        eventBus.unsubscribe(CurrentTimeEvent.class, this);
        eventBus.unsubscribe(DirectoryChangeEvent.class, this);
        eventBus.unsubscribe(DirectoryCreateEvent.class, this);
        eventBus.unsubscribe(DirectoryDeleteEvent.class, this);
        eventBus.unsubscribe(DirectoryMonitorDeletedEvent.class, this);
        eventBus.unsubscribe(DirectoryMonitorFileAddedEvent.class, this);
        eventBus.unsubscribe(DirectoryMonitorFileAgedEvent.class, this);
        eventBus.unsubscribe(DirectoryMonitorFileChangedEvent.class, this);
        eventBus.unsubscribe(DirectoryMonitorFileDeletedEvent.class, this);
        eventBus.unsubscribe(DirectoryMonitorQuotaExceededEvent.class, this);
        eventBus.unsubscribe(DirectoryMonitorUpdatedEvent.class, this);
        eventBus.unsubscribe(DomainStartedEvent.class, this);
        eventBus.unsubscribe(DomainStoppedEvent.class, this);
        eventBus.unsubscribe(EmailFileRetrievedEvent.class, this);
        eventBus.unsubscribe(EmailFileSentEvent.class, this);
        eventBus.unsubscribe(ExternalFileDownloadEvent.class, this);
        eventBus.unsubscribe(ExternalFileUploadEvent.class, this);
        eventBus.unsubscribe(FailoverSynchronizationEvent.class, this);
        eventBus.unsubscribe(FileDeleteEvent.class, this);
        eventBus.unsubscribe(FileDownloadAbortedEvent.class, this);
        eventBus.unsubscribe(FileDownloadEvent.class, this);
        eventBus.unsubscribe(FileDownloadQuotaExceededEvent.class, this);
        eventBus.unsubscribe(FileDownloadStartedEvent.class, this);
        eventBus.unsubscribe(FileRenameEvent.class, this);
        eventBus.unsubscribe(FileTransferQuotaExceededEvent.class, this);
        eventBus.unsubscribe(FileUploadAbortedEvent.class, this);
        eventBus.unsubscribe(FileUploadEvent.class, this);
        eventBus.unsubscribe(FileUploadQuotaExceededEvent.class, this);
        eventBus.unsubscribe(FileUploadStartedEvent.class, this);
        eventBus.unsubscribe(GroupDeletedEvent.class, this);
        eventBus.unsubscribe(GroupUpdatedEvent.class, this);
        eventBus.unsubscribe(IPAccessRulesUpdatedEvent.class, this);
        eventBus.unsubscribe(IPBlockedEvent.class, this);
        eventBus.unsubscribe(LogRotatedEvent.class, this);
        eventBus.unsubscribe(LogUpdatedEvent.class, this);
        eventBus.unsubscribe(OftpReceiptReceivedEvent.class, this);
        eventBus.unsubscribe(OftpReceiptSentEvent.class, this);
        eventBus.unsubscribe(ReplySentEvent.class, this);
        eventBus.unsubscribe(ReportCompletedEvent.class, this);
        eventBus.unsubscribe(ReverseProxyUpdatedEvent.class, this);
        eventBus.unsubscribe(ReverseProxyDeletedEvent.class, this);
        eventBus.unsubscribe(ServiceStartEvent.class, this);
        eventBus.unsubscribe(ServiceStopEvent.class, this);
        eventBus.unsubscribe(UserConnectEvent.class, this);
        eventBus.unsubscribe(UserDisconnectEvent.class, this);
        eventBus.unsubscribe(UserLoginEvent.class, this);
        eventBus.unsubscribe(UserLogoutEvent.class, this);
        eventBus.unsubscribe(UserRegisteredEvent.class, this);
        eventBus.unsubscribe(UserPasswordChangedEvent.class, this);
        eventBus.unsubscribe(TagChangedEvent.class, this);

        eventBus.removeCallback((Callback) this, AdministratorLoginEvent.class);
        eventBus.removeCallback((Callback) this, AdministratorAddedEvent.class);
        eventBus.removeCallback((Callback) this, AdministratorChangedEvent.class);
        eventBus.removeCallback((Callback) this, AdministratorDeletedEvent.class);
        eventBus.removeCallback((Callback) this, AS2ReceiptReceivedEvent.class);
        eventBus.removeCallback((Callback) this, AS2ReceiptSentEvent.class);
        eventBus.removeCallback((Callback) this, ConnectionRejectedEvent.class);
        eventBus.removeCallback((Callback) this, DataConnectionErrorEvent.class);
        eventBus.removeCallback((Callback) this, DlpRuleMatchedEvent.class);
        eventBus.removeCallback((Callback) this, DropZoneDeletedEvent.class);
        eventBus.removeCallback((Callback) this, DropZoneUpdatedEvent.class);
        eventBus.removeCallback((Callback) this, IPFlaggedEvent.class);
        eventBus.removeCallback((Callback) this, TriggerErrorEvent.class);
        eventBus.removeCallback((Callback) this, LogSearchCompletedEvent.class);

        eventBus.removeAltCallback((AltCallback) this, GlobalVariableRequest.class);
        eventBus.removeAltCallback((AltCallback) this, GlobalVariableChangedEvent.class);
        eventBus.removeAltCallback((AltCallback) this, TriggerRequest.class);

        if (b) {
            Preconditions.controlFlag++;
        }
    }

    private void initTriggers(Trigger[] triggers) {
        boolean b = TriggerTask.loopBreakFlag != 0;
        this.triggers.clear();

        for (Trigger trigger : triggers) {
            addTrigger(trigger);
            if (b) {
                break;
            }
        }
    }

    private void initTriggers(List<Trigger> triggers) {
        boolean b = TriggerTask.loopBreakFlag != 0;
        this.triggers.clear();

        for (Trigger trigger : triggers) {
            addTrigger(trigger);
            if (b) {
                break;
            }
        }
    }

    private void addTrigger(Trigger trigger) {
        try {
            adjustTriggerExpression(trigger);
            List<Trigger> list = triggers.get(trigger.getEventClass());
            if (list == null) {
                list = new CopyOnWriteArrayList<Trigger>();
                triggers.put(trigger.getEventClass(), list);
            }
            list.add(trigger);
        } catch (Exception e) {
            logErrorAdjustingTriggerExpression(trigger, e);
        }
    }

    private void adjustTriggerExpression(Trigger trigger) throws Exception {
        if (trigger.getExpression() == null) {
            String expressionString = trigger.getExpressionString();
            trigger.setExpression(StringUtils.isNotEmpty(expressionString) ?
                    ConditionExpressionFactory.expressionForData(expressionString) :
                    TRUE_EXPRESSION);
        }
    }

    private void process(Object event) {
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

            if (entry.forcedRun()) {
                processForcedTrigger(entry);
                if (TriggerTask.loopBreakFlag == 0) {
                    return;
                }
            }

            processEvent(entry);
        } catch (Exception e) {
            // do nothing
        }
    }

    private void processForcedTrigger(Entry entry) {
        boolean b = TriggerTask.loopBreakFlag != 0;
        try {
            List<EventTask> tasks = eventTaskFactory.forcedEventTasksFor(entry.event, entry.trigger);

            for (EventTask task : tasks) {
                submitTask(task);
                if (b) {
                    break;
                }
            }
        } catch (Throwable e) {
            logErrorStartingTriggers(e);
        }
    }

    private void processEvent(Entry entry) {
        boolean b = TriggerTask.loopBreakFlag != 0;
        List<Trigger> list = triggers.get(entry.event.getClass());
        if (list == null) return;

        try {

            List<EventTask> tasks = eventTaskFactory.eventTasksFor(entry.event, list);

            for (EventTask task : tasks) {
                submitTask(task);
                if (b) {
                    break;
                }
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

    private Trigger triggerFor(Class eventClass, final String name) {
        List<Trigger> list = triggers.get(eventClass);
        if (list == null || list.isEmpty()) return null;

        return Collections2.find(list, new UnaryPredicate<Trigger>() {
            @Override
            public boolean evaluate(Trigger trigger) {
                return trigger.getName().equals(name);
            }
        });
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[6]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], eventBus.getName()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[8], eventBus.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[9]);
        }
    }

    private void logErrorAdjustingTriggerExpression(Trigger trigger, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[10], trigger.getName()), e);
        }
    }

    private void logErrorProcessingEvent(Object event, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2] + event, e);
        }
    }

    private void logErrorStartingTriggers(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[4], e);
        }
    }

    public static class Entry {

        public final Object event;
        public final Trigger trigger;

        private static final String[] messages = {
                decode("", 4, 71, 42, 78, 26),
                decode("", 4, 71, 42, 78, 26)
        };

        public Entry(Object event, Trigger trigger) {
            Preconditions.checkNotNull(event);
            this.event = event;
            this.trigger = trigger;
        }

        public Entry(Object event) {
            this(event, null);
        }

        public boolean forcedRun() {
            return trigger != null;
        }

        @Override
        public String toString() {
            return messages[0] + event + messages[1] + trigger + '}';
        }
    }

    public class ProcessTask extends Thread {

        private static final String NAME_FORMAT = decode("", 105, 11, 8, 81, 39);

        private volatile boolean cancelled;

        public ProcessTask() {
            super(String.format(NAME_FORMAT, eventBus.getName()));
            setDaemon(true);
        }

        public void cancel() {
            cancelled = true;
            interrupt();
        }

        @Override
        public void run() {
            boolean b = TriggerTask.loopBreakFlag != 0;
            while (!cancelled) {
                processNextEvent();
                if (b) {
                    break;
                }
            }
        }
    }

    // Decodes an encoded string literal by XOR-ing each character with a repeating five-value key
    private static String decode(String s, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
