package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.audit.reporting.ReportEventListener;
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
import com.elrorio.inet.mft.common.CurrentTimeHandler;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.common.ExternalFileDownloadHandler;
import com.elrorio.inet.mft.common.ExternalFileUploadHandler;
import com.elrorio.inet.mft.common.FailoverSynchronizationHandler;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededHandler;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededHandler;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededHandler;
import com.elrorio.inet.mft.common.LogRotatedHandler;
import com.elrorio.inet.mft.common.LogUpdatedHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountEventListener;
import com.elrorio.inet.mft.datastore.AccountEventHandler;
import com.elrorio.inet.mft.datastore.GroupDeletedHandler;
import com.elrorio.inet.mft.datastore.GroupUpdatedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedHandler;
import com.elrorio.inet.mft.functions.ExpressionParser;
import com.elrorio.inet.mft.NamedValueRequest;
import com.elrorio.inet.mft.RunTriggerHandler;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.IPAccessEventListener;
import com.elrorio.inet.mft.security.AccountSecurityListener;
import com.elrorio.inet.mft.security.IPSecurityListener;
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
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.TriggerAction;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mft.workflow.TriggerEventListener;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Predicate;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

public class TriggerService extends AbstractDomain
        implements AccountEventListener, AccountSecurityListener, AccountEventHandler, CommandReceivedEvent.Handler,
        CurrentTimeHandler, DirectoryChangeEvent.Handler, DirectoryCreateEvent.Handler,
        DirectoryDeleteEvent.Handler, DirectoryMonitorDeletedHandler, DirectoryMonitorFileAddedHandler,
        DirectoryMonitorFileChangedHandler, DirectoryMonitorFileDeletedHandler,
        DirectoryMonitorQuotaExceededHandler, DirectoryMonitorUpdatedHandler, DomainStartedHandler,
        DomainStoppedHandler, EmailFileRetrievedEvent.Handler, EmailFileSentEvent.Handler,
        ExternalFileDownloadHandler, ExternalFileUploadHandler, FailoverSynchronizationHandler,
        FileDeleteEvent.Handler, FileDownloadAbortedEvent.Handler, FileDownloadEvent.Handler,
        FileDownloadQuotaExceededHandler, FileDownloadStartedEvent.Handler, FileRenameEvent.Handler,
        FileTransferQuotaExceededHandler, FileUploadAbortedEvent.Handler, FileUploadEvent.Handler,
        FileUploadQuotaExceededHandler, FileUploadStartedEvent.Handler,
        GroupDeletedHandler, GroupUpdatedHandler,
        IPAccessEventListener, IPSecurityListener, LogRotatedHandler, LogUpdatedHandler,
        ReplySentEvent.Handler, ReportEventListener, ReverseProxyDeletedEvent.Handler,
        ReverseProxyUpdatedEvent.Handler, ServiceStartEvent.Handler, ServiceStopEvent.Handler,
        TriggerEventListener, UserConnectEvent.Handler, UserDisconnectEvent.Handler,
        UserLoginEvent.Handler, UserLogoutEvent.Handler, UserPasswordChangedEvent.Handler, RunTriggerHandler {

    private final ExpressionContextFactory expressionContextFactory;
    private final ValueFactory valueFactory;
    private final ExecutorService executorService;
    private final Trigger[] triggers;
    private final Map<Class, List<Trigger>> triggersMap;

    public TriggerService(EventContext eventContext, ExpressionContextFactory expressionContextFactory,
                          ValueFactory valueFactory, ExecutorService executorService, Trigger[] triggers) {
        super(eventContext);
        Assert.notNull(expressionContextFactory);
        this.expressionContextFactory = expressionContextFactory;
        Assert.notNull(valueFactory);
        this.valueFactory = valueFactory;
        Assert.notNull(executorService);
        this.executorService = executorService;
        Assert.notNull(triggers);
        this.triggers = triggers;
        this.triggersMap = createTiggersMap();
        logServiceCreated();
    }

    public void handle(AccountDeletedEvent trigger) {
        process(trigger);
    }

    public void handle(AccountDisabledEvent trigger) {
        process(trigger);
    }

    public void handle(AccountUpdatedEvent trigger) {
        process(trigger);
    }

    public void handle(CommandReceivedEvent event) {
        process(event);
    }

    public void handle(CurrentTimeEvent event) {
        process(event);
    }

    public void handle(DirectoryChangeEvent event) {
        process(event);
    }

    public void handle(DirectoryCreateEvent event) {
        process(event);
    }

    public void handle(DirectoryDeleteEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorDeletedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorFileAddedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorFileChangedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorFileDeletedEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorQuotaExceededEvent event) {
        process(event);
    }

    public void handle(DirectoryMonitorUpdatedEvent event) {
        process(event);
    }

    public void handle(DomainStartedEvent event) {
        process(event);
    }

    public void handle(DomainStoppedEvent event) {
        process(event);
    }

    public void handle(EmailFileRetrievedEvent event) {
        process(event);
    }

    public void handle(EmailFileSentEvent event) {
        process(event);
    }

    public void handle(ExternalFileDownloadEvent event) {
        process(event);
    }

    public void handle(ExternalFileUploadEvent event) {
        process(event);
    }


    public void handle(FailoverSynchronizationEvent event) {
        process(event);
    }


    public void handle(FileDeleteEvent event) {
        process(event);
    }

    public void handle(FileDownloadAbortedEvent event) {
        process(event);
    }

    public void handle(FileDownloadEvent event) {
        process(event);
    }

    public void handle(FileDownloadQuotaExceededEvent event) {
        process(event);
    }


    public void handle(FileDownloadStartedEvent event) {
        process(event);
    }

    public void handle(FileRenameEvent event) {
        process(event);
    }

    public void handle(FileTransferQuotaExceededEvent event) {
        process(event);
    }

    public void handle(FileUploadAbortedEvent event) {
        process(event);
    }

    public void handle(FileUploadEvent event) {
        process(event);
    }

    public void handle(FileUploadQuotaExceededEvent event) {
        process(event);
    }

    public void handle(FileUploadStartedEvent event) {
        process(event);
    }

    public void handle(GroupDeletedEvent event) {
        process(event);
    }

    public void handle(GroupUpdatedEvent event) {
        process(event);
    }

    public void handle(IPAccessRulesUpdatedEvent event) {
        process(event);
    }

    public void handle(IPBlockedEvent event) {
        process(event);
    }

    public void handle(LogRotatedEvent event) {
        process(event);
    }

    public void handle(LogUpdatedEvent event) {
        process(event);
    }

    public void handle(ReplySentEvent event) {
        process(event);
    }

    public void handle(ReportCompletedEvent event) {
        process(event);
    }
    public void handle(ReverseProxyDeletedEvent event) {
        process(event);
    }

    public void handle(ReverseProxyUpdatedEvent event) {
        process(event);
    }

    public void handle(ServiceStartEvent event) {
        process(event);
    }

    public void handle(ServiceStopEvent event) {
        process(event);
    }

    public void handle(TriggerErrorEvent event) {
        process(event);
    }

    public void handle(UserConnectEvent event) {
        process(event);
    }

    public void handle(UserDisconnectEvent event) {
        process(event);
    }

    public void handle(UserLoginEvent event) {
        process(event);
    }

    public void handle(UserLogoutEvent event) {
        process(event);
    }

    public void handle(UserPasswordChangedEvent event) {
        process(event);
    }

    public boolean handle(NamedValueRequest request, EventContext eventContext) throws Request.RequestException {
        CurrentTimeEvent e = new CurrentTimeEvent(this.domainContext);
        Trigger trigger = findTrigger(e.getClass(), request.getValue());
        if (trigger == null) return true;
        try {
            ExpressionContext expressionContext = expressionContextFactory.create(e);
            List<Pair<Trigger, List<TriggerAction>>> entries = CollectionTools.newLinkedList();

            createEntry(trigger, expressionContext, true, entries);
            new ActionsTask(this.domainContext, entries).run();
        } catch (Exception exception) {
            throw new Request.RequestException(request, exception);
        }
        return true;
    }

    public ExpressionContextFactory getExpressionContextFactory() {
        return expressionContextFactory;
    }

    public ValueFactory getValueFactory() {
        return valueFactory;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public Trigger[] getTriggers() {
        return triggers;
    }

    @Override
    public String toString() {
        return stringTable[11] + expressionContextFactory +
                stringTable[8] + valueFactory +
                stringTable[7] + executorService +
                stringTable[10] + Arrays.asList(triggers) +
                stringTable[12] + triggersMap +
                stringTable[9] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        bindEvents();
    }

    @Override
    protected void actualStop() {
        unbindEvents();
        logServiceStopped();
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        this.domainContext.bind(AccountDeletedEvent.class, this);
        this.domainContext.bind(AccountDisabledEvent.class, this);
        this.domainContext.bind(AccountUpdatedEvent.class, this);
        this.domainContext.bind(CommandReceivedEvent.class, this);
        this.domainContext.bind(CurrentTimeEvent.class, this);
        this.domainContext.bind(DirectoryChangeEvent.class, this);
        this.domainContext.bind(DirectoryCreateEvent.class, this);
        this.domainContext.bind(DirectoryDeleteEvent.class, this);
        this.domainContext.bind(DirectoryMonitorDeletedEvent.class, this);
        this.domainContext.bind(DirectoryMonitorFileAddedEvent.class, this);
        this.domainContext.bind(DirectoryMonitorFileChangedEvent.class, this);
        this.domainContext.bind(DirectoryMonitorFileDeletedEvent.class, this);
        this.domainContext.bind(DirectoryMonitorQuotaExceededEvent.class, this);
        this.domainContext.bind(DirectoryMonitorUpdatedEvent.class, this);
        this.domainContext.bind(DomainStartedEvent.class, this);
        this.domainContext.bind(DomainStoppedEvent.class, this);
        this.domainContext.bind(EmailFileRetrievedEvent.class, this);
        this.domainContext.bind(EmailFileSentEvent.class, this);
        this.domainContext.bind(ExternalFileDownloadEvent.class, this);
        this.domainContext.bind(ExternalFileUploadEvent.class, this);
        this.domainContext.bind(FailoverSynchronizationEvent.class, this);
        this.domainContext.bind(FileDeleteEvent.class, this);
        this.domainContext.bind(FileDownloadAbortedEvent.class, this);
        this.domainContext.bind(FileDownloadEvent.class, this);
        this.domainContext.bind(FileDownloadQuotaExceededEvent.class, this);
        this.domainContext.bind(FileDownloadStartedEvent.class, this);
        this.domainContext.bind(FileRenameEvent.class, this);
        this.domainContext.bind(FileTransferQuotaExceededEvent.class, this);
        this.domainContext.bind(FileUploadAbortedEvent.class, this);
        this.domainContext.bind(FileUploadEvent.class, this);
        this.domainContext.bind(FileUploadQuotaExceededEvent.class, this);
        this.domainContext.bind(FileUploadStartedEvent.class, this);
        this.domainContext.bind(GroupDeletedEvent.class, this);
        this.domainContext.bind(GroupUpdatedEvent.class, this);
        this.domainContext.bind(IPAccessRulesUpdatedEvent.class, this);
        this.domainContext.bind(IPBlockedEvent.class, this);
        this.domainContext.bind(LogRotatedEvent.class, this);
        this.domainContext.bind(LogUpdatedEvent.class, this);
        this.domainContext.bind(ReplySentEvent.class, this);
        this.domainContext.bind(ReportCompletedEvent.class, this);
        this.domainContext.bind(ReverseProxyDeletedEvent.class, this);
        this.domainContext.bind(ReverseProxyUpdatedEvent.class, this);
        this.domainContext.bind(ServiceStartEvent.class, this);
        this.domainContext.bind(ServiceStopEvent.class, this);
        this.domainContext.bind(TriggerErrorEvent.class, this);
        this.domainContext.bind(UserConnectEvent.class, this);
        this.domainContext.bind(UserDisconnectEvent.class, this);
        this.domainContext.bind(UserLoginEvent.class, this);
        this.domainContext.bind(UserLogoutEvent.class, this);
        this.domainContext.bind(UserPasswordChangedEvent.class, this);
        this.domainContext.attach(this, NamedValueRequest.class);
    }

    @Override
    protected void unbindEvents() {
        this.domainContext.unbind(AccountDeletedEvent.class, this);
        this.domainContext.unbind(AccountDisabledEvent.class, this);
        this.domainContext.unbind(AccountUpdatedEvent.class, this);
        this.domainContext.unbind(CommandReceivedEvent.class, this);
        this.domainContext.unbind(CurrentTimeEvent.class, this);
        this.domainContext.unbind(DirectoryChangeEvent.class, this);
        this.domainContext.unbind(DirectoryCreateEvent.class, this);
        this.domainContext.unbind(DirectoryDeleteEvent.class, this);
        this.domainContext.unbind(DirectoryMonitorDeletedEvent.class, this);
        this.domainContext.unbind(DirectoryMonitorFileAddedEvent.class, this);
        this.domainContext.unbind(DirectoryMonitorFileChangedEvent.class, this);
        this.domainContext.unbind(DirectoryMonitorFileDeletedEvent.class, this);
        this.domainContext.unbind(DirectoryMonitorQuotaExceededEvent.class, this);
        this.domainContext.unbind(DirectoryMonitorUpdatedEvent.class, this);
        this.domainContext.unbind(DomainStartedEvent.class, this);
        this.domainContext.unbind(DomainStoppedEvent.class, this);
        this.domainContext.unbind(EmailFileRetrievedEvent.class, this);
        this.domainContext.unbind(EmailFileSentEvent.class, this);
        this.domainContext.unbind(ExternalFileDownloadEvent.class, this);
        this.domainContext.unbind(ExternalFileUploadEvent.class, this);
        this.domainContext.unbind(FailoverSynchronizationEvent.class, this);
        this.domainContext.unbind(FileDeleteEvent.class, this);
        this.domainContext.unbind(FileDownloadAbortedEvent.class, this);
        this.domainContext.unbind(FileDownloadEvent.class, this);
        this.domainContext.unbind(FileDownloadQuotaExceededEvent.class, this);
        this.domainContext.unbind(FileDownloadStartedEvent.class, this);
        this.domainContext.unbind(FileRenameEvent.class, this);
        this.domainContext.unbind(FileTransferQuotaExceededEvent.class, this);
        this.domainContext.unbind(FileUploadAbortedEvent.class, this);
        this.domainContext.unbind(FileUploadEvent.class, this);
        this.domainContext.unbind(FileUploadQuotaExceededEvent.class, this);
        this.domainContext.unbind(FileUploadStartedEvent.class, this);
        this.domainContext.unbind(GroupDeletedEvent.class, this);
        this.domainContext.unbind(GroupUpdatedEvent.class, this);
        this.domainContext.unbind(IPAccessRulesUpdatedEvent.class, this);
        this.domainContext.unbind(IPBlockedEvent.class, this);
        this.domainContext.unbind(LogRotatedEvent.class, this);
        this.domainContext.unbind(LogUpdatedEvent.class, this);
        this.domainContext.unbind(ReplySentEvent.class, this);
        this.domainContext.unbind(ReportCompletedEvent.class, this);
        this.domainContext.unbind(ReverseProxyDeletedEvent.class, this);
        this.domainContext.unbind(ReverseProxyUpdatedEvent.class, this);
        this.domainContext.unbind(ServiceStartEvent.class, this);
        this.domainContext.unbind(ServiceStopEvent.class, this);
        this.domainContext.unbind(TriggerErrorEvent.class, this);
        this.domainContext.unbind(UserConnectEvent.class, this);
        this.domainContext.unbind(UserDisconnectEvent.class, this);
        this.domainContext.unbind(UserLoginEvent.class, this);
        this.domainContext.unbind(UserLogoutEvent.class, this);
        this.domainContext.unbind(UserPasswordChangedEvent.class, this);
        this.domainContext.detach(this, NamedValueRequest.class);
        super.unbindEvents();
    }

    private Map<Class, List<Trigger>> createTiggersMap() {
        Map<Class, List<Trigger>> map = CollectionTools.newMap();
        for (Trigger trigger : triggers) {
            List<Trigger> eventTriggers = map.get(trigger.getEventClass());
            if (eventTriggers == null) {
                eventTriggers = CollectionTools.newLinkedList();
                map.put(trigger.getEventClass(), eventTriggers);
            }
            eventTriggers.add(trigger);
        }
        return map;
    }

    private void process(AbstractEvent event) {
        List<Trigger> eventTriggers = triggersMap.get(event.getClass());
        if (eventTriggers == null || eventTriggers.isEmpty()) {
            return;
        }
        try {
            ExpressionContext expressionContext = expressionContextFactory.create(event);
            // log updates are not logged again by their own actions
            boolean log = !(event instanceof LogUpdatedEvent);
            List<Pair<Trigger, List<TriggerAction>>> entries = CollectionTools.newLinkedList();
            for (Trigger trigger : eventTriggers) {
                if (trigger.isEnabled() && startTrigger(trigger, expressionContext)) {
                    createEntry(trigger, expressionContext, log, entries);
                }
            }
            executorService.submit(new ActionsTask(this.domainContext, entries));
        } catch (Exception e) {
            logErrorStartingTriggers(e);
        }
    }

    private boolean startTrigger(Trigger trigger, ExpressionContext ec) {
        Boolean result = (Boolean) trigger.getExpression().evaluate(ec);
        return Boolean.TRUE.equals(result);
    }

    private void createEntry(Trigger trigger, ExpressionContext expressionContext, boolean log,
                             List<Pair<Trigger, List<TriggerAction>>> entries) {
        List<TriggerAction> actions = CollectionTools.newLinkedList();
        String actionName = "";
        try {
            for (ActionContext actionContext : trigger.getContexts()) {
                actionName = actionContext.getActionClass().getName();
                actions.add(createAction(actionContext, expressionContext, log));
            }
            entries.add(Pair.pair(trigger, actions));
        } catch (Exception e) {
            fireTriggerErrorEvent(trigger, actionName, e);
            logErrorCreatingActions(e);
        }
    }

    private TriggerAction createAction(ActionContext actionContext, ExpressionContext ec, boolean log) throws Exception {
        Class<?> actionClass = actionContext.getActionClass();
        TriggerAction action = (TriggerAction) actionClass.newInstance();
        for (String parameterName : actionContext.getParameters()) {
            // each parameter is applied through a public one-argument setter of the action class
            Method method = MethodFinder.find(actionClass, new IsPublicMethod()
                    .and(new MethodNameEquals(stringTable[5] + parameterName))
                    .and(new MethodParameterCountEqual(1)));
            if (method == null) {
                throw new Exception(String.format(stringTable[4], stringTable[5]
                        + parameterName, actionContext.getActionClass().getSimpleName()));
            }
            String value = ExpressionParser.parse(actionContext.getParameter(parameterName)).evaluate(ec).toString();
            method.invoke(action, valueFactory.create(method.getParameterTypes()[0], value));
        }
        action.setLogAction(action.isLogAction() && log);
        action.setEventContext(ec.asMap());
        return action;
    }

    private Trigger findTrigger(Class eventClass, final String name) {
        List<Trigger> eventTriggers = triggersMap.get(eventClass);
        if (eventTriggers == null || eventTriggers.isEmpty()) {
            return null;
        }

        return Algorithms.find(eventTriggers, new Predicate<Trigger>() {
            public boolean matches(Trigger trigger) {
                return trigger.getName().equals(name);
            }
        });
    }


    private void fireTriggerErrorEvent(Trigger trigger, String actionName, Throwable e) {
        if (trigger.getAllowErrorEvent()) {
            new TriggerErrorEvent(context, trigger.getName(), actionName, e.toString()).fire();
        }
    }

    // logging

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(stringTable[1], domainContext.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(stringTable[6], domainContext.getName()));
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(stringTable[0], domainContext.getName()));
    }

    private void logErrorStartingTriggers(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, stringTable[2], e);
    }

    private void logErrorCreatingActions(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, stringTable[3], e);
    }

    //strings

    private static String decrypt(char[] cs) {
        int l = cs.length;
        int i = 0;
        while (l > i) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 34
                    : i % 5 == 1 ? 47
                    : i % 5 == 2 ? 15
                    : i % 5 == 3 ? 87
                    : 6));
            l = cs.length;
            i++;
        }
        return new String(cs).intern();
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 6;
        return chars;
    }

    private static final String[]
            stringTable = new String[]{
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),

            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars(""))};
}
