package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.filetransfer.NamedStringRequest;
import com.elrorio.inet.filetransfer.StringPairRequestHandler2;
import com.elrorio.inet.filetransfer.ServiceRequestHandler;
import com.elrorio.inet.filetransfer.StringPairRequest2;
import com.elrorio.inet.filetransfer.TriggerState;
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
import com.elrorio.inet.mft.events.TagChangedEvent;
import com.elrorio.inet.mft.functions.ExpressionParser;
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
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Three;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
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

public class TriggerService extends AbstractService<EventContext>
   implements AccountDeletedEvent.Handler,
               AccountDisabledEvent.Handler,
               AccountUpdatedEvent.Handler,
               CommandReceivedEvent.Handler,
               CurrentTimeEvent.Handler,
               DirectoryChangeEvent.Handler,
               DirectoryCreateEvent.Handler,
               DirectoryDeleteEvent.Handler,
               DirectoryMonitorDeletedEvent.Handler,
               DirectoryMonitorFileAddedEvent.Handler,
               DirectoryMonitorFileChangedEvent.Handler,
               DirectoryMonitorFileDeletedEvent.Handler,
               DirectoryMonitorQuotaExceededEvent.Handler,
               DirectoryMonitorUpdatedEvent.Handler,
               DomainStartedEvent.Handler,
               DomainStoppedEvent.Handler,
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
               GroupDeletedEvent.Handler,
               GroupUpdatedEvent.Handler,               
               IPAccessRulesUpdatedEvent.Handler,
               IPBlockedEvent.Handler,
               LogRotatedEvent.Handler,
               LogUpdatedEvent.Handler,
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
               UserPasswordChangedEvent.Handler,
               TagChangedEvent.Handler, 
               StringPairRequestHandler2, ServiceRequestHandler
{
   private final ExpressionContextFactory expressionContextFactory;
   private final ValueFactory valueFactory;

   private ExecutorService executorService;

   private final Trigger[] triggers;
   private final Map<Class, List<Trigger>> triggersMap;
   private final TriggerManager manager;
   private final Logger logger;

   private Map<String, String> globalVariables;
   
   public TriggerService(ExpressionContextFactory expressionContextFactory, ValueFactory valueFactory, ExecutorService executorService, Trigger[] triggers, int historySize, Map<String, String> globalVariables)
   {
      super();

      Assert.notNull(expressionContextFactory);
      this.expressionContextFactory = expressionContextFactory;

      Assert.notNull(valueFactory);
      this.valueFactory = valueFactory;

      Assert.notNull(executorService);
      this.executorService = executorService;

      Assert.notNull(triggers);

      this.triggers = triggers;

      triggersMap = createTiggersMap();

      manager = new TriggerManager(historySize);

      Assert.notNull(globalVariables);
      this.globalVariables = globalVariables;

      logger = Logger.getLogger(getString(14));

      logServiceCreated();
   }

   public synchronized void setExecutorService(ExecutorService executorService)
   {
      Assert.notNull(executorService);
      this.executorService.shutdown();
      this.executorService = executorService;
   }
   
   public synchronized void setGlobalVariables(Map<String, String> globalVariables)
   {
      Assert.notNull(globalVariables);
      this.globalVariables = globalVariables;
   }

   public void handle(AccountDeletedEvent event)
   {
      process(event);
   }

   public void handle(AccountDisabledEvent event)
   {
      process(event);
   }

   public void handle(AccountUpdatedEvent event)
   {
      process(event);
   }

   public void handle(CommandReceivedEvent event)
   {
      process(event);
   }

   public void handle(CurrentTimeEvent event)
   {
      process(event);
   }

   public void handle(DirectoryChangeEvent event)
   {
      process(event);
   }

   public void handle(DirectoryCreateEvent event)
   {
      process(event);
   }

   public void handle(DirectoryDeleteEvent event)
   {
      process(event);
   }

   public void handle(DirectoryMonitorDeletedEvent event)
   {
      process(event);
   }

   public void handle(DirectoryMonitorFileAddedEvent event)
   {
      process(event);
   }

   public void handle(DirectoryMonitorFileChangedEvent event)
   {
      process(event);
   }

   public void handle(DirectoryMonitorFileDeletedEvent event)
   {
      process(event);
   }

   public void handle(DirectoryMonitorQuotaExceededEvent event)
   {
      process(event);
   }

   public void handle(DirectoryMonitorUpdatedEvent event)
   {
      process(event);
   }

   public void handle(DomainStartedEvent event)
   {
      process(event);
   }

   public void handle(DomainStoppedEvent event)
   {
      process(event);
   }

   public void handle(EmailFileRetrievedEvent event)
   {
      process(event);
   }

   public void handle(EmailFileSentEvent event)
   {
      process(event);
   }

   public void handle(ExternalFileDownloadEvent event)
   {
      process(event);
   }

   public void handle(ExternalFileUploadEvent event)
   {
      process(event);
   }

   public void handle(FailoverSynchronizationEvent event)
   {
      process(event);
   }

   public void handle(FileDeleteEvent event)
   {
      process(event);
   }

   public void handle(FileDownloadAbortedEvent event)
   {
      process(event);
   }

   public void handle(FileDownloadEvent event)
   {
      process(event);
   }

   public void handle(FileDownloadQuotaExceededEvent event)
   {
      process(event);
   }

   public void handle(FileDownloadStartedEvent event)
   {
      process(event);
   }

   public void handle(FileRenameEvent event)
   {
      process(event);
   }

   public void handle(FileTransferQuotaExceededEvent event)
   {
      process(event);
   }

   public void handle(FileUploadAbortedEvent event)
   {
      process(event);
   }

   public void handle(FileUploadEvent event)
   {
      process(event);
   }

   public void handle(FileUploadQuotaExceededEvent event)
   {
      process(event);
   }

   public void handle(FileUploadStartedEvent event)
   {
      process(event);
   }

   public void handle(GroupDeletedEvent event)
   {
      process(event);
   }

   public void handle(GroupUpdatedEvent event)
   {
      process(event);
   }

   public void handle(IPAccessRulesUpdatedEvent event)
   {
      process(event);
   }

   public void handle(IPBlockedEvent event)
   {
      process(event);
   }

   public void handle(LogRotatedEvent event)
   {
      process(event);
   }

   public void handle(LogUpdatedEvent event)
   {
      process(event);
   }

   public void handle(ReplySentEvent event)
   {
      process(event);
   }

   public void handle(ReportCompletedEvent event)
   {
      process(event);
   }

   public void handle(ReverseProxyDeletedEvent event)
   {
      process(event);
   }

   public void handle(ReverseProxyUpdatedEvent event)
   {
      process(event);
   }

   public void handle(ServiceStartEvent event)
   {
      process(event);
   }

   public void handle(ServiceStopEvent event)
   {
      process(event);
   }

   public void handle(TriggerErrorEvent event)
   {
      process(event);
   }

   public void handle(UserConnectEvent event)
   {
      process(event);
   }

   public void handle(UserDisconnectEvent event)
   {
      process(event);
   }

   public void handle(UserLoginEvent event)
   {
      process(event);
   }

   public void handle(UserLogoutEvent event)
   {
      process(event);
   }

   public void handle(UserPasswordChangedEvent event)
   {
      process(event);
   }

   public void handle(TagChangedEvent event)
   {
      process(event);
   }

   public synchronized boolean handle(StringPairRequest2 request, EventContext context)
         throws Request.RequestException
   {
      CurrentTimeEvent event = new CurrentTimeEvent(this.context);

      Trigger trigger = findTrigger(event.getClass(), request.getValue());

      if (trigger == null)
         return true;

      try
      {
         TriggerTask task = createTriggerTask(event, trigger);
         executorService.submit(task);
      }
      catch (Exception e)
      {
         throw new Request.RequestException(request, e);
      }

      return true;
   }

   public synchronized void handle(NamedStringRequest request, EventContext context)
      throws Request.RequestException
   {
      String value = globalVariables.get(request.getName());
      if (value == null)
         throw new Request.RequestException(request, String.format(getString(17), request.getName()));
      
      request.setValue(value);
   }

   private TriggerTask createTriggerTask(CurrentTimeEvent event, Trigger trigger)
         throws Exception
   {
      ExpressionContext context = createExpressionContext(event);
      List<Three<Trigger, List<Action>, TriggerState>> entries = CollectionTools.newLinkedList();
      createEntry(trigger, event, context, entries);

      return new TriggerTask(this.context, entries);
   }

   public TriggerState[] getTriggerStates()
   {
      return manager.getStates();
   }

   public void cancelTrigger(long triggerStateId)
   {
      manager.cancel(triggerStateId);
   }

   public String toString()
   {
      return new StringBuilder().append(getString(1)).append(expressionContextFactory).
            append(getString(2)).append(valueFactory).
            append(getString(3)).append(executorService).
            append(getString(4)).append(Arrays.asList(triggers)).
            append(getString(0)).append(triggersMap).
            append(getString(5)).append(super.toString()).
            toString();
   }

   @Override
   protected void actualStart()
   throws Exception
   {
      logServiceStarted();
      attach();
   }

   @Override
   protected void actualStop()
   {
      detach();
      logServiceStopped();
   }

   @Override
   protected void actualDispose()
   {
      executorService.shutdown();
      logServiceDisposed();
   }

   protected void attach()
   {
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

      context.attach(this, StringPairRequest2.class);
      context.attach(this, NamedStringRequest.class);
   }

   protected void detach()
   {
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

      context.detach(this, StringPairRequest2.class);
      context.detach(this, NamedStringRequest.class);
   }

   private Map<Class, List<Trigger>> createTiggersMap()
   {
      Map triggersMap = CollectionTools.newMap();

      for (Trigger trigger : triggers)
      {
         List tiggerList = (List) triggersMap.get(trigger.getEventClass());

         if (tiggerList == null)
         {
            tiggerList = CollectionTools.newLinkedList();
            triggersMap.put(trigger.getEventClass(), tiggerList);
         }

         tiggerList.add(trigger);
      }

      return triggersMap;
   }

   private synchronized void process(AbstractEvent event)
   {
      List<Trigger> triggers = triggersMap.get(event.getClass());

      if ((triggers == null) || (triggers.isEmpty()))
      {
         return;
      }
      try
      {
         TriggerTask task = createTriggerTask(event, triggers);
         executorService.submit(task);
      }
      catch (Exception e)
      {
         logErrorStartingTriggers(e);
      }
   }

   private TriggerTask createTriggerTask(AbstractEvent event, List<Trigger> triggers)
         throws Exception
   {
      List<Three<Trigger, List<Action>, TriggerState>> entries = createEntries(event, triggers);
      return new TriggerTask(context, entries);
   }

   private List<Three<Trigger, List<Action>, TriggerState>> createEntries(AbstractEvent event, List<Trigger> triggers)
   throws Exception
   {
      ExpressionContext context = createExpressionContext(event);
      List entries = CollectionTools.newLinkedList();

      for (Trigger trigger : triggers) {
         if (isStartable(trigger, context))
         {
            createEntry(trigger, event, context, entries);
         }
      }

      return entries;
   }

   private boolean isStartable(Trigger trigger, ExpressionContext context)
   {
      return (trigger.isEnabled()) && (startTrigger(trigger, context));
   }

   private ExpressionContext createExpressionContext(AbstractEvent event)
   throws Exception
   {
      return expressionContextFactory.create(event);
   }

   private boolean startTrigger(Trigger trigger, ExpressionContext context)
   {
      Boolean startCondition = (Boolean) trigger.getExpression().evaluate(context);

      return Boolean.TRUE.equals(startCondition);
   }

   private void createEntry(Trigger trigger, AbstractEvent event, ExpressionContext context,  List<Three<Trigger, List<Action>, TriggerState>> entries)
   {
      List<Action> actions = CollectionTools.newLinkedList();

      String currentActionClassName = "";
      try
      {
         for (ActionContext actionContext : trigger.getContexts())
         {
            currentActionClassName = actionContext.getActionClass().getName();
            Action action = createAction(actionContext, context, isLoggableEvent(event));

            actions.add(action);
         }

         TriggerState ts = manager.add(trigger,  event, actions.size());
         entries.add(Three.three(trigger, actions, ts));
      }
      catch (Exception e)
      {
         manager.addFailed(trigger, event);
         fireTriggerErrorEvent(trigger, currentActionClassName, getString(15), e);
         logErrorCreatingActions(e);
      }
   }

   private boolean isLoggableEvent(AbstractEvent event)
   {
      return !(event instanceof LogUpdatedEvent);
   }

   private Action createAction(ActionContext actionContext, ExpressionContext context, boolean isLoggableEvent)
         throws Exception
   {
      Class actionClass = actionContext.getActionClass();
      Action action = (Action)actionClass.newInstance();

      for (String parameter : actionContext.getParameters())
      {
         Method setter = getPropertySetter(actionClass, parameter);

         Object value = createArgument(parameter, setter, actionContext.getParameter(parameter), context);

         setter.invoke(action, value);
      }

      action.setLogAction(action.isLogAction() && isLoggableEvent);
      action.setEventContext(context.asMap());

      return action;
   }

   private Method getPropertySetter(Class actionClass, String parameter)
   throws Exception
   {
      UnaryPredicate methodPredicate = getMethodPredicate(parameter);

      Method setter = MethodFinder.find(actionClass, methodPredicate);

      assertMethodFound(setter, parameter, actionClass);

      return setter;
   }

   private UnaryPredicate<Method> getMethodPredicate(String parameter)
   {
      return new IsPublicMethod().and(new MethodNameEquals(getString(9) + parameter)).
            and(new MethodParameterCountEqual(1));
   }

   private void assertMethodFound(Method setter, String parameter, Class actionClass)
         throws Exception
   {
      if (setter == null)
         throw new Exception(String.format(getString(8), new Object[] {getString(9) + parameter, actionClass.getSimpleName() }));
   }

   @SuppressWarnings({ "unchecked" })
   private Object createArgument(String parameterName,  Method setter, String expressionValue, ExpressionContext context)
   throws Exception
   {
      String value = isPasswordProperty(parameterName) ? expressionValue : evaluateExpression(expressionValue, context);

      return valueFactory.create(setter.getParameterTypes()[0], value);
   }

   private boolean isPasswordProperty(String parameterName)
   {
      return parameterName.toUpperCase().contains(getString(13));
   }

   private String evaluateExpression(String expressionString, ExpressionContext context)
   {
      if (expressionString == null)
         return null;

      return ExpressionParser.parse(expressionString).evaluate(context).toString();
   }

   private Trigger findTrigger(Class eventClass, final String triggerName)
   {
      List triggers = triggersMap.get(eventClass);

      if ((triggers == null) || (triggers.isEmpty()))
      {
         return null;
      }

      return (Trigger) Algorithms.find(triggers, new UnaryPredicate<Trigger>() {
         @Override
         public boolean evaluate(Trigger trigger) {
            return trigger.getName().equals(triggerName);
         }
      });
   }

   private void fireTriggerErrorEvent(Trigger trigger, String actionClassName, String methodName, Throwable throwable) {
      if (trigger.getAllowErrorEvent()) {
         TriggerErrorEvent errorEvent = new TriggerErrorEvent(context, trigger.getName(), actionClassName, methodName, throwable.toString());
         errorEvent.fire();
      }
   }

   private void logServiceCreated() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, getString(7));
      }
   }

   private void logServiceStarted() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, String.format(getString(16), context.getName()));
      }
      if (logger.isLoggable(Level.CONFIG))
         logger.log(Level.CONFIG, toString());
   }

   private void logServiceStopped()
   {
      if (logger.isLoggable(Level.INFO))
         logger.log(Level.INFO, String.format(getString(6), context.getName()));
   }

   private void logServiceDisposed() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, getString(10));
      }
   }

   private void logErrorStartingTriggers(Exception e) {
      if (logger.isLoggable(Level.WARNING))
         logger.log(Level.WARNING, getString(12), e);
   }

   private void logErrorCreatingActions(Exception e) {
      if (logger.isLoggable(Level.WARNING))
         logger.log(Level.WARNING, getString(11), e);
   }

   private static char[] toXorChars(String str) {
      char[] ca = str.toCharArray();
      if (ca.length < 2) {
         ca[0] = (char) (ca[0] ^ '}');
      }
      return ca;
   }

   private static String decodeString(char[] ca) {
      char[] result = ca;
      for (int i = 0; result.length > i; i++) {
         int k;
         switch (i % 5)
         {
         case 0:
            k = 69;
            break;
         case 1:
            k = 6;
            break;
         case 2:
            k = 17;
            break;
         case 3:
            k = 121;
            break;
         default:k = 125;
         }

         result[i] = (char) (result[i] ^ k);
      }
      return new String(result).intern();
   }

   private String getString(int index) {
      return encodedStrings[index];
   }

   private static final String[] encodedStrings = {
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")), 
      
      decodeString(toXorChars("")) };
}
