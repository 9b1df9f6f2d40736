package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEventHandler;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEventHandler;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedEventHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEventHandler;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileDownloadEventHandler;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEventHandler;
import com.elrorio.inet.mft.common.FailoverSynchronizationEvent;
import com.elrorio.inet.mft.common.FailoverSynchronizationEventHandler;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEventHandler;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEventHandler;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEventHandler;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.common.LogRotatedEventHandler;
import com.elrorio.inet.mft.common.LogUpdatedEventHandler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.GroupDeletedEvent;
import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEventHandler;
import com.elrorio.inet.mft.datastore.AccountUpdatedEventHandler;
import com.elrorio.inet.mft.datastore.GroupDeletedHandler;
import com.elrorio.inet.mft.datastore.GroupUpdatedHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEventHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEventHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEventHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEventHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEventHandler;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEventHandler;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent$Handler;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent$Handler;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.security.AccountDisabledEventHandler;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEventHandler;
import com.elrorio.inet.mft.security.IPBlockedEventHandler;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent$Handler;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent$Handler;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent$Handler;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent$Handler;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent$Handler;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent$Handler;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent$Handler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent$Handler;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent$Handler;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent$Handler;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent$Handler;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent$Handler;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent$Handler;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent$Handler;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mft.workflow.TriggerErrorHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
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

public class TriggerService extends BaseEventService implements
    TriggerErrorHandler,
    AccountDeletedEventHandler,
    AccountDisabledEventHandler,
    AccountUpdatedEventHandler,
    CurrentTimeEventHandler,
    DirectoryChangeEvent$Handler,
    DirectoryCreateEvent$Handler,
    DirectoryDeleteEvent$Handler,
    DirectoryMonitorDeletedEventHandler,
    DirectoryMonitorFileAddedEventHandler,
    DirectoryMonitorFileChangedEventHandler,
    DirectoryMonitorFileDeletedEventHandler,
    DirectoryMonitorQuotaExceededEventHandler,
    DirectoryMonitorUpdatedEventHandler,
    DomainStartedEventHandler,
    DomainStoppedEventHandler,
    EmailFileRetrievedEvent$Handler,
    EmailFileSentEvent$Handler,
    ExternalFileDownloadEventHandler,
    ExternalFileUploadEventHandler,
    FailoverSynchronizationEventHandler,
    FileDeleteEvent$Handler,
    FileDownloadAbortedEvent$Handler,
    FileDownloadEvent$Handler,
    FileDownloadQuotaExceededEventHandler,
    FileDownloadStartedEvent$Handler,
    FileRenameEvent$Handler,
    FileTransferQuotaExceededEventHandler,
    FileUploadAbortedEvent$Handler,
    FileUploadEvent$Handler,
    FileUploadQuotaExceededEventHandler,
    FileUploadStartedEvent$Handler,
    GroupDeletedHandler,
    GroupUpdatedHandler,
    IPAccessRulesUpdatedEventHandler,
    IPBlockedEventHandler,
    LogRotatedEventHandler,
    LogUpdatedEventHandler,
    ReplySentEvent$Handler,
    ReportCompletedEventHandler,
    ReverseProxyDeletedEvent$Handler,
    ReverseProxyUpdatedEvent$Handler,
    ServiceStartEvent$Handler,
    ServiceStopEvent$Handler,
    UserConnectEvent$Handler,
    UserDisconnectEvent$Handler,
    UserLoginEvent$Handler,
    UserLogoutEvent$Handler,
    UserPasswordChangedEvent$Handler,
    CommandReceivedEvent$Handler {

  private final ExpressionContextFactory expressionContextFactory;
  private final ValueFactory valueFactory;
  private final ExecutorService executorService;
  private final Trigger[] triggers;
  private final Map<Class, List<Trigger>> triggersMap;

  public TriggerService(EventContext context,
                        ExpressionContextFactory expressionContextFactory,
                        ValueFactory valueFactory,
                        ExecutorService executorService,
                        Trigger[] triggers) {
    super(context);
    Assert.notNull(expressionContextFactory);
    this.expressionContextFactory = expressionContextFactory;
    Assert.notNull(valueFactory);
    this.valueFactory = valueFactory;
    Assert.notNull(executorService);
    this.executorService = executorService;
    Assert.notNull(triggers);
    this.triggers = triggers;
    triggersMap = createTiggersMap();
    logger.log(Level.INFO, strings[10] + this.context);
  }

  public void handle(final AccountDeletedEvent event) {
    process(event);
  }

  public void handle(AccountDisabledEvent event) {
    process(event);
  }

  public void handle(AccountUpdatedEvent event) {
    process(event);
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
    return strings[4]
      + expressionContextFactory
      + strings[6]
      + valueFactory
      + strings[2]
      + executorService
      + strings[3]
      + Arrays.asList(triggers)
      + strings[1]
      + triggersMap
      + strings[5]
      + super.toString();
  }

  @Override
  protected void actualStart() throws Exception {
    logger.log(Level.INFO, strings[0] + context);
    super.actualStart();
  }

  @Override
  protected void actualStop() {
    super.actualStop();
    logger.log(Level.INFO, strings[11] + context);
  }

  @Override
  protected void bindEvents() {
    int i = CreatorsValueFactory.loopGuard;
    super.bindEvents();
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
    context.bind(ReverseProxyDeletedEvent.class, this);
    context.bind(ReverseProxyUpdatedEvent.class, this);
    context.bind(ServiceStartEvent.class, this);
    context.bind(ServiceStopEvent.class, this);
    context.bind(TriggerErrorEvent.class, this);
    context.bind(UserConnectEvent.class, this);
    context.bind(UserDisconnectEvent.class, this);
    context.bind(UserLoginEvent.class, this);
    context.bind(UserLogoutEvent.class, this);
    context.bind(UserPasswordChangedEvent.class, this);
    if (AbstractEvent.swapPending)
      CreatorsValueFactory.loopGuard = ++i;
  }

  @Override
  protected void unbindEvents() {
    int j = CreatorsValueFactory.loopGuard;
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
    context.unbind(ReverseProxyDeletedEvent.class, this);
    context.unbind(ReverseProxyUpdatedEvent.class, this);
    context.unbind(ServiceStartEvent.class, this);
    context.unbind(ServiceStopEvent.class, this);
    context.unbind(TriggerErrorEvent.class, this);
    context.unbind(UserConnectEvent.class, this);
    context.unbind(UserDisconnectEvent.class, this);
    context.unbind(UserLoginEvent.class, this);
    context.unbind(UserLogoutEvent.class, this);
    context.unbind(UserPasswordChangedEvent.class, this);
    super.unbindEvents();
    if (j != 0)
      AbstractEvent.swapPending = !AbstractEvent.swapPending;
  }

  private Map<Class, List<Trigger>> createTiggersMap() {
    int i = CreatorsValueFactory.loopGuard;
    Map map = CollectionTools.newMap();
    for (Trigger trigger : triggers) {
      List list = (List) map.get(trigger.getEventClass());
      if (list == null) {
        list = CollectionTools.newLinkedList();
        map.put(trigger.getEventClass(), list);
      }
      list.add(trigger);
      if (i != 0)
        break;
    }
    return map;
  }

  private void process(AbstractEvent event) {
    int i = CreatorsValueFactory.loopGuard;
    List eventTriggers = triggersMap.get(event.getClass());
    if (eventTriggers == null || eventTriggers.isEmpty())
      return;
    List actions = CollectionTools.newLinkedList();
    for (Trigger trigger : (List<Trigger>) eventTriggers) {
      initActions(trigger, event, actions);
      if (i != 0)
        break;
    }
    executorService.submit(new TriggerService$ActionsTask(context, actions));
  }

  private void initActions(Trigger trigger,
                           AbstractEvent event,
                           List<com.elrorio.inet.mft.workflow.Action> actions) {
    try {
      ExpressionContext expressionContext = expressionContextFactory.create(event);
      Boolean matched = (Boolean)trigger.getExpression().evaluate(expressionContext);
      if (Boolean.TRUE.equals(matched))
        initActions(trigger, expressionContext, event, actions);
    } catch (Throwable ex) {
      logger.log(Level.WARNING, strings[9], ex);
    }
  }

  private void initActions(Trigger trigger,
                           ExpressionContext expressionContext,
                           AbstractEvent event,
                           List<com.elrorio.inet.mft.workflow.Action> actions
  ) throws Exception {
    int i = CreatorsValueFactory.loopGuard;
    ActionContext contexts[] = trigger.getContexts();
    boolean logAction = !(event instanceof LogUpdatedEvent);
    for (ActionContext actionContext : contexts) {
      createAction(actionContext, expressionContext, trigger.getName(), logAction, actions);
      if (i != 0)
        break;
    }
  }

  private void createAction(ActionContext actionContext,
                            ExpressionContext expressionContext,
                            String triggerName,
                            boolean logAction,
                            List<com.elrorio.inet.mft.workflow.Action> actions
  ) {
    int i = CreatorsValueFactory.loopGuard;
    Class clazz = actionContext.getActionClass();
    try {
      com.elrorio.inet.mft.workflow.Action action = (com.elrorio.inet.mft.workflow.Action)clazz.newInstance();
      String parameters[] = actionContext.getParameters();
      for (String parameterName : parameters) {
        // Each parameter is applied through a public one-argument setter of the action class
        Method method = MethodFinder.find(clazz,
                                          (new IsPublicMethod()).and(
                                              new MethodNameEquals(strings[7]
                                                  + parameterName))
                                              .and(
                                              new MethodParameterCountEqual(
                                                  1)));
        method.invoke(action,
                      valueFactory.create(method.getParameterTypes()[0],
                                          actionContext.getParameter(parameterName),
                                          expressionContext));
        if (i != 0)
          break;
      }

      action.setTriggerName(triggerName);
      action.setLogAction(logAction);
      action.setEventContext(context);
      actions.add(action);
    } catch (Exception ex) {
      logger.log(Level.WARNING, strings[8], ex);
    }
  }

  private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  private static char[] toXorChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 69;
    return chars;
  }

  // Reverses the XOR masking of a string table entry using a five-key cycle
  private static String decodeString(char xor[]) {
    int length = xor.length;
    for (int i = 0; length > i; i++) {
      switch (i % 5) {
        case 0: {
          xor[i] ^= 71;
          break;
        }

        case 1: {
          xor[i] ^= 68;
          break;
        }

        case 2: {
          xor[i] ^= 96;
          break;
        }

        case 3: {
          xor[i] ^= 72;
          break;
        }

        default: {
          xor[i] ^= 69;
          break;
        }
      }
    }

    return (new String(xor)).intern();
  }
}
