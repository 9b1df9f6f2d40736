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
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.functions.ExpressionParser;
import com.elrorio.inet.mft.LabelRequest;
import com.elrorio.inet.mft.LabelRequestHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.RenameRequest;
import com.elrorio.inet.mft.RenameRequestHandler;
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
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Three;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * <p>Triggers service starts/stops a user triggers and invokes actions.</p>
 *
 * @see com.elrorio.inet.mft.workflow.Action
 * @see com.elrorio.inet.mft.workflow.Trigger
 */
public class TriggerService extends AbstractService<EventContext>
  implements AccountDeletedEvent.Handler, AccountDisabledEvent.Handler,
  AccountUpdatedEvent.Handler, CommandReceivedEvent.Handler,
  CurrentTimeEvent.Handler, DirectoryChangeEvent.Handler,
  DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler,
  DirectoryMonitorDeletedEvent.Handler, DirectoryMonitorFileAddedEvent.Handler,
  DirectoryMonitorFileChangedEvent.Handler,
  DirectoryMonitorFileDeletedEvent.Handler,
  DirectoryMonitorQuotaExceededEvent.Handler,
  DirectoryMonitorUpdatedEvent.Handler, DomainStartedEvent.Handler,
  DomainStoppedEvent.Handler, EmailFileRetrievedEvent.Handler,
  EmailFileSentEvent.Handler, ExternalFileDownloadEvent.Handler,
  ExternalFileUploadEvent.Handler, FailoverSynchronizationEvent.Handler,
  FileDeleteEvent.Handler, FileDownloadAbortedEvent.Handler,
  FileDownloadEvent.Handler, FileDownloadQuotaExceededEvent.Handler,
  FileDownloadStartedEvent.Handler, FileRenameEvent.Handler,
  FileTransferQuotaExceededEvent.Handler, FileUploadAbortedEvent.Handler,
  FileUploadEvent.Handler, FileUploadQuotaExceededEvent.Handler,
  FileUploadStartedEvent.Handler, GroupDeletedEvent.Handler,
  GroupUpdatedEvent.Handler, IPAccessRulesUpdatedEvent.Handler,
  IPBlockedEvent.Handler, LogRotatedEvent.Handler, LogUpdatedEvent.Handler,
  ReplySentEvent.Handler, ReportCompletedEvent.Handler,
  ReverseProxyDeletedEvent.Handler, ReverseProxyUpdatedEvent.Handler,
  ServiceStartEvent.Handler, ServiceStopEvent.Handler,
  TriggerErrorEvent.Handler, UserConnectEvent.Handler,
  UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler,
  UserPasswordChangedEvent.Handler, TagChangedEvent.Handler,
  RenameRequestHandler, LabelRequestHandler {

  private final ExpressionContextFactory expressionContextFactory;

  private final ValueFactory valueFactory;

  private ExecutorService executorService;

  private final Trigger[] triggers;

  private final Map<Class, List<Trigger>> triggersMap;

  private final TriggerManager manager;

  private final Logger logger;

  private Map<String, String> globalVariables;

  /**
   * <p>Creates the service.
   *
   * @param expressionContextFactory expression context factory, cannot be <code>null</code>.
   * @param valueFactory             value factory, cannot be <code>null</code>.
   * @param executorService          executor service, cannot be <code>null</code>.
   * @param triggers                 action triggers, cannot be <code>null</code>.
   * @param maxStates                max states.
   * @param globalVariables          global variables, cannot be <code>null</code>.
   */
  public TriggerService(ExpressionContextFactory expressionContextFactory,
                        ValueFactory valueFactory, ExecutorService executorService, Trigger[] triggers, int maxStates,
                        Map<String, String> globalVariables) {
    Assert.notNull(expressionContextFactory);
    this.expressionContextFactory = expressionContextFactory;

    Assert.notNull(valueFactory);
    this.valueFactory = valueFactory;

    Assert.notNull(executorService);
    this.executorService = executorService;

    Assert.notNull(triggers);
    this.triggers = triggers;
    this.triggersMap = createTiggersMap();

    this.manager = new TriggerManager(maxStates);

    Assert.notNull(globalVariables);
    this.globalVariables = globalVariables;

    logger = Logger.getLogger(encodedStrings[2]);
    logServiceCreated();
  }

  /**
   * <p>Sets executor service.</p>
   *
   * @param executorService executor service.
   */
  public synchronized void setExecutorService(ExecutorService executorService) {
    Assert.notNull(executorService);

    this.executorService.shutdown();
    this.executorService = executorService;
  }

  /**
   * <p>Sets global variables.</p>
   *
   * @param globalVariables global variables.
   */
  public synchronized void setGlobalVariables(
    Map<String, String> globalVariables) {
    Assert.notNull(globalVariables);
    this.globalVariables = globalVariables;
  }

  /**
   * @inheritDoc
   */
  public void handle(AccountDeletedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(AccountDisabledEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(AccountUpdatedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(CommandReceivedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(CurrentTimeEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryChangeEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryCreateEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryDeleteEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryMonitorDeletedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryMonitorFileAddedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryMonitorFileChangedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryMonitorFileDeletedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryMonitorQuotaExceededEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DirectoryMonitorUpdatedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DomainStartedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(DomainStoppedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(EmailFileRetrievedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(EmailFileSentEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ExternalFileDownloadEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ExternalFileUploadEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FailoverSynchronizationEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileDeleteEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileDownloadAbortedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileDownloadEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileDownloadQuotaExceededEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileDownloadStartedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileRenameEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileTransferQuotaExceededEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileUploadAbortedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileUploadEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileUploadQuotaExceededEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(FileUploadStartedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(GroupDeletedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(GroupUpdatedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(IPAccessRulesUpdatedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(IPBlockedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(LogRotatedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(LogUpdatedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ReplySentEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ReportCompletedEvent event, com.elrorio.util.EventContext eventContext) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ReverseProxyDeletedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ReverseProxyUpdatedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ServiceStartEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(ServiceStopEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(TriggerErrorEvent event, com.elrorio.util.EventContext eventContext) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(UserConnectEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(UserDisconnectEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(UserLoginEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(UserLogoutEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(UserPasswordChangedEvent event, com.elrorio.util.EventContext eventContext) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public void handle(TagChangedEvent event) {
    process(event);
  }

  /**
   * @inheritDoc
   */
  public synchronized boolean handle(RenameRequest request,
                                     EventContext context)
    throws Request.RequestException {

    CurrentTimeEvent event = new CurrentTimeEvent(this.context);
    Trigger trigger = findTrigger(event.getClass(), request.getTarget());

    if (trigger == null) return true;

    try {
      TriggerTask task = createTriggerTask(event, trigger);
      task.run();
      return true;
    } catch (Exception e) {
      throw new Request.RequestException(request, e);
    }
  }

  /**
   * @inheritDoc
   */
  public synchronized void handle(LabelRequest labelRequest,
                                  EventContext context)
    throws Request.RequestException {
    String variable = globalVariables.get(labelRequest.getLabel());

    if (variable == null) {
      throw new Request.RequestException(labelRequest,
        String.format(encodedStrings[5],
          labelRequest.getLabel()));
    }
    labelRequest.setDescription(variable);
  }

  private TriggerTask createTriggerTask(CurrentTimeEvent event,
                                        Trigger trigger)
    throws Exception {
    ExpressionContext context = createExpressionContext(event);
    List<Three<Trigger, List<Action>, TriggerState>> entries =
      CollectionTools.newLinkedList();
    createEntry(trigger, event, context, entries);

    return new TriggerTask(this.context, entries);
  }

  /*
   * Retrieves trigger's states.
   *
   * @return trigger states.
   */
  public TriggerState[] getTriggerStates() {
    return manager.getStates();
  }

  /*
   * Cancels trigger with specified execution id.
   *
   * @param executionId trigger's execution identifier.
   */
  public void cancelTrigger(long executionId) {
    manager.cancel(executionId);
  }

  /**
   * @inheritDoc
   */
  @Override
  public String toString() {
    return new StringBuilder().append(encodedStrings[15])
      .append(expressionContextFactory)
      .append(encodedStrings[12])
      .append(valueFactory)
      .append(encodedStrings[13])
      .append(executorService)
      .append(encodedStrings[11])
      .append(Arrays.asList(triggers))
      .append(encodedStrings[10])
      .append(triggersMap)
      .append(encodedStrings[14])
      .append(super.toString())
      .toString();
  }

  /**
   * @inheritDoc
   */
  @Override
  protected void actualStart()
    throws Exception {
    logServiceStarted();
    attach();
  }

  /**
   * @inheritDoc
   */
  @Override
  protected void actualStop() {
    detach();
    logServiceStopped();
  }

  /**
   * @inheritDoc
   */
  @Override
  protected void actualDispose() {
    executorService.shutdown();
    logServiceDisposed();
  }

  /*
   * Attaches to events.
   */
  protected void attach() {
    context.bind(AccountDeletedEvent.class, this);
    context.bind(AccountDisabledEvent.class, this);
    context.bind(AccountUpdatedEvent.class, this);
    context.bind(CommandReceivedEvent.class, this);
    context.bind(CurrentTimeEvent.class, this);
    context.bind(DirectoryChangeEvent.class, this);
    context.bind(DirectoryCreateEvent.class, this);
    context.bind(DirectoryDeleteEvent.class, this);
    context.bind(DirectoryMonitorDeletedEvent.class, this);
    context.bind(DirectoryMonitorFileAddedEvent.class, this);
    context.bind(DirectoryMonitorFileChangedEvent.class, this);
    context.bind(DirectoryMonitorFileDeletedEvent.class, this);
    context.bind(DirectoryMonitorQuotaExceededEvent.class, this);
    context.bind(DirectoryMonitorUpdatedEvent.class, this);
    context.bind(DomainStartedEvent.class, this);
    context.bind(DomainStoppedEvent.class, this);
    context.bind(EmailFileRetrievedEvent.class, this);
    context.bind(EmailFileSentEvent.class, this);
    context.bind(ExternalFileDownloadEvent.class, this);
    context.bind(ExternalFileUploadEvent.class, this);
    context.bind(FailoverSynchronizationEvent.class, this);
    context.bind(FileDeleteEvent.class, this);
    context.bind(FileDownloadAbortedEvent.class, this);
    context.bind(FileDownloadEvent.class, this);
    context.bind(FileDownloadQuotaExceededEvent.class, this);
    context.bind(FileDownloadStartedEvent.class, this);
    context.bind(FileRenameEvent.class, this);
    context.bind(FileTransferQuotaExceededEvent.class, this);
    context.bind(FileUploadAbortedEvent.class, this);
    context.bind(FileUploadEvent.class, this);
    context.bind(FileUploadQuotaExceededEvent.class, this);
    context.bind(FileUploadStartedEvent.class, this);
    context.bind(GroupDeletedEvent.class, this);
    context.bind(GroupUpdatedEvent.class, this);
    context.bind(IPAccessRulesUpdatedEvent.class, this);
    context.bind(IPBlockedEvent.class, this);
    context.bind(LogRotatedEvent.class, this);
    context.bind(LogUpdatedEvent.class, this);
    context.bind(ReplySentEvent.class, this);
    context.bind(ReportCompletedEvent.class, this);
    context.bind(ReverseProxyUpdatedEvent.class, this);
    context.bind(ReverseProxyDeletedEvent.class, this);
    context.bind(ServiceStartEvent.class, this);
    context.bind(ServiceStopEvent.class, this);
    context.bind(TriggerErrorEvent.class, this);
    context.bind(UserConnectEvent.class, this);
    context.bind(UserDisconnectEvent.class, this);
    context.bind(UserLoginEvent.class, this);
    context.bind(UserLogoutEvent.class, this);
    context.bind(UserPasswordChangedEvent.class, this);
    context.bind(TagChangedEvent.class, this);

    context.attach(this, RenameRequest.class);
    context.attach(this, LabelRequest.class);
  }

  /*
   * Detaches from events.
   */
  protected void detach() {
    context.unbind(AccountDeletedEvent.class, this);
    context.unbind(AccountDisabledEvent.class, this);
    context.unbind(AccountUpdatedEvent.class, this);
    context.unbind(CommandReceivedEvent.class, this);
    context.unbind(CurrentTimeEvent.class, this);
    context.unbind(DirectoryChangeEvent.class, this);
    context.unbind(DirectoryCreateEvent.class, this);
    context.unbind(DirectoryDeleteEvent.class, this);
    context.unbind(DirectoryMonitorDeletedEvent.class, this);
    context.unbind(DirectoryMonitorFileAddedEvent.class, this);
    context.unbind(DirectoryMonitorFileChangedEvent.class, this);
    context.unbind(DirectoryMonitorFileDeletedEvent.class, this);
    context.unbind(DirectoryMonitorQuotaExceededEvent.class, this);
    context.unbind(DirectoryMonitorUpdatedEvent.class, this);
    context.unbind(DomainStartedEvent.class, this);
    context.unbind(DomainStoppedEvent.class, this);
    context.unbind(EmailFileRetrievedEvent.class, this);
    context.unbind(EmailFileSentEvent.class, this);
    context.unbind(ExternalFileDownloadEvent.class, this);
    context.unbind(ExternalFileUploadEvent.class, this);
    context.unbind(FailoverSynchronizationEvent.class, this);
    context.unbind(FileDeleteEvent.class, this);
    context.unbind(FileDownloadAbortedEvent.class, this);
    context.unbind(FileDownloadEvent.class, this);
    context.unbind(FileDownloadQuotaExceededEvent.class, this);
    context.unbind(FileDownloadStartedEvent.class, this);
    context.unbind(FileRenameEvent.class, this);
    context.unbind(FileTransferQuotaExceededEvent.class, this);
    context.unbind(FileUploadAbortedEvent.class, this);
    context.unbind(FileUploadEvent.class, this);
    context.unbind(FileUploadQuotaExceededEvent.class, this);
    context.unbind(FileUploadStartedEvent.class, this);
    context.unbind(GroupDeletedEvent.class, this);
    context.unbind(GroupUpdatedEvent.class, this);
    context.unbind(IPAccessRulesUpdatedEvent.class, this);
    context.unbind(IPBlockedEvent.class, this);
    context.unbind(LogRotatedEvent.class, this);
    context.unbind(LogUpdatedEvent.class, this);
    context.unbind(ReplySentEvent.class, this);
    context.unbind(ReportCompletedEvent.class, this);
    context.unbind(ReverseProxyUpdatedEvent.class, this);
    context.unbind(ReverseProxyDeletedEvent.class, this);
    context.unbind(ServiceStartEvent.class, this);
    context.unbind(ServiceStopEvent.class, this);
    context.unbind(TriggerErrorEvent.class, this);
    context.unbind(UserConnectEvent.class, this);
    context.unbind(UserDisconnectEvent.class, this);
    context.unbind(UserLoginEvent.class, this);
    context.unbind(UserLogoutEvent.class, this);
    context.unbind(UserPasswordChangedEvent.class, this);
    context.unbind(TagChangedEvent.class, this);

    context.detach(this, RenameRequest.class);
    context.detach(this, LabelRequest.class);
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

  private synchronized void process(Object event) {
    List<Trigger> eventTriggers = triggersMap.get(event.getClass());

    if (eventTriggers == null || eventTriggers.isEmpty())
      return;

    try {
      TriggerTask task = createTriggerTask(event, eventTriggers);
      executorService.submit(task);
    } catch (Exception e) {
      logErrorStartingTriggers(e);
    }
  }

  private TriggerTask createTriggerTask(Object event,
                                        List<Trigger> eventTriggers)
    throws Exception {
    List<Three<Trigger, List<Action>, TriggerState>> entries =
      createEntries(event, eventTriggers);

    return new TriggerTask(context, entries);
  }

  private List<Three<Trigger, List<Action>, TriggerState>> createEntries(
    Object event, List<Trigger> eventTriggers)
    throws Exception {
    ExpressionContext expressionContext = createExpressionContext(event);
    List<Three<Trigger, List<Action>, TriggerState>> entries =
      CollectionTools.newLinkedList();

    for (Trigger trigger : eventTriggers) {
      if (isStartable(trigger, expressionContext))
        createEntry(trigger, event, expressionContext, entries);
    }

    return entries;
  }

  private boolean isStartable(Trigger trigger, ExpressionContext context) {
    return trigger.isEnabled() && startTrigger(trigger, context);
  }

  private ExpressionContext createExpressionContext(Object event)
    throws Exception {
    return expressionContextFactory.contextFor(event);
  }

  private boolean startTrigger(Trigger trigger, ExpressionContext context) {
    // An empty condition holds; a condition text needs the trigger condition parser, which stands
    // in no part, so such a trigger fails here (logged), as in the built EventProcessor.
    if (StringTools.isValidString(trigger.getExpressionString())) {
      throw new UnsupportedOperationException("No parser for the trigger condition: " + trigger.getExpressionString());
    }
    return true;
  }

  private void createEntry(Trigger trigger,
                           Object event,
                           ExpressionContext expressionContext,
                           List<Three<Trigger, List<Action>, TriggerState>> entries) {
    List<Action> actions = CollectionTools.newLinkedList();
    String category = "";

    try {
      for (ActionContext actionContext : trigger.getContexts()) {
        category = actionContext.getActionClass().getName();
        actions.add(createAction(actionContext, expressionContext,
          isLoggableEvent(event)));
      }

      entries.add(Three.three(trigger, actions,
        manager.add(trigger, event, actions.size())));
    } catch (Exception e) {
      fireTriggerErrorEvent(trigger, event, category, actions.size(),
        encodedStrings[8], e);
      logErrorCreatingActions(e);
    }
  }

  private boolean isLoggableEvent(Object event) {
    return !(event instanceof LogUpdatedEvent);
  }

  private Action createAction(ActionContext actionContext,
                              ExpressionContext context,
                              boolean isLoggableAction)
    throws Exception {
    Class actionClass = actionContext.getActionClass();
    Action action = (Action)actionClass.newInstance();

    for (String parameter : actionContext.getParameters()) {
      Method method = getPropertySetter(actionClass, parameter);
      Object argument = createArgument(method,
        actionContext.getParameter(parameter), context);

      method.invoke(action, argument);
    }
    action.setLogAction(action.isLogAction() && isLoggableAction);
    action.setEventContext(context.asMap());

    return action;
  }

  private Method getPropertySetter(Class actionClass, String property)
    throws Exception {
    Method method = MethodFinder.find(actionClass,
      getMethodPredicate(property));

    assertMethodFound(method, property, actionClass);
    return method;
  }

  private UnaryPredicate<Method> getMethodPredicate(String property) {
    return new IsPublicMethod().
      and(new MethodNameEquals(encodedStrings[4] + property)).
      and(new MethodParameterCountEqual(1));
  }

  private void assertMethodFound(Method method, String property, Class clazz)
    throws Exception {
    if (method == null) {
      throw new Exception(String.format(encodedStrings[3],
        encodedStrings[4] + property, clazz.getSimpleName()));
    }
  }

  private Object createArgument(Method method, String valueStr,
                                ExpressionContext context)
    throws Exception {
    valueStr = createArgumentData(valueStr, context);
    return valueFactory.create(method.getParameterTypes()[0], valueStr);
  }

  private String createArgumentData(String valueStr, ExpressionContext context) {
    return ExpressionParser.parse(valueStr).evaluate(context).toString();
  }

  private Trigger findTrigger(Class clazz, final String name) {
    List<Trigger> eventTriggers = triggersMap.get(clazz);

    if (eventTriggers == null || eventTriggers.isEmpty()) return null;

    return Algorithms.find(eventTriggers, new UnaryPredicate<Trigger>() {

      public boolean evaluate(Trigger trigger) {
        return trigger.getName().equals(name);
      }
    });
  }

  private void fireTriggerErrorEvent(Trigger trigger, Object event, String actionName,
                                     int actionIndex, String name,
                                     Throwable e) {
    if (trigger.getAllowErrorEvent()) {
      new TriggerErrorEvent(context.getName(), trigger.getName(),
        event instanceof DomainEvent ? ((DomainEvent) event).getId() : "",
        actionName, String.valueOf(actionIndex), name,
        e.toString()).fire(context);
    }
  }

  private void logServiceCreated() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, encodedStrings[9]);
  }

  private void logServiceStarted() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(encodedStrings[16],
        context.getName()));
    }
    if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
  }

  private void logServiceStopped() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(encodedStrings[0],
        context.getName()));
    }
  }

  private void logServiceDisposed() {
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, encodedStrings[1]);
  }

  private void logErrorStartingTriggers(Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING,
        encodedStrings[7],
        e);
    }
  }

  private void logErrorCreatingActions(Exception e) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING,
        encodedStrings[6],
        e);
    }
  }

  private static char[] xorToChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] ^= 'b';
    return chars;
  }

  private static String decodeString(char[] data) {
    for (int i = 0; i < data.length; i++) {
      char c = data[i];
      int mask;
      switch (i % 5) {
        case 0: {
          mask = 'u';
          break;
        }

        case 1: {
          mask = 'p';
          break;
        }

        case 2: {
          mask = '6';
          break;
        }

        case 3: {
          mask = '&';
          break;
        }

        default: {
          mask = 'b';
          break;
        }

      }

      data[i] = (char)(c ^ mask);
    }

    return new String(data).intern();
  }

  private static final String[] encodedStrings =
    new String[] {
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")),
      decodeString(xorToChars("")) };

}
