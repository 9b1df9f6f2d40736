package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.events.TriggerQueuedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerStartSpecification;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventTaskFactory {

    private final MftDomain domain;
    private final ExpressionContextFactory expressionContextFactory;
    private final TriggerStateRepository stateRepository;
    private final Logger logger;

    private static final String[] strings;

    // Restores the encoded string constants from two packed blocks, each with its own key.
    static {
        String[] decoded = new String[4];
        int count = unpack("", '\u0002', 9, decoded, 0);
        unpack("", '+', 59, decoded, count);
        strings = decoded;
    }

    public EventTaskFactory(MftDomain domain, ExpressionContextFactory expressionContextFactory, TriggerStateRepository stateRepository) {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(expressionContextFactory);
        this.expressionContextFactory = expressionContextFactory;
        Parameters.assertNotNull(stateRepository);
        this.stateRepository = stateRepository;
        this.logger = Logger.getLogger(strings[3]);
    }

    public List<EventTask> forcedEventTasksFor(TriggerTask.Listener listener, DomainEvent domainEvent, Trigger trigger) throws Exception {
        ExpressionContext expressionContext = expressionContextFor(domainEvent);

        List<EventTask> eventTasks = new LinkedList<EventTask>();
        List<TriggerTask> sqs = new LinkedList<TriggerTask>();
        TriggerTask task = triggerTaskFor(listener, domainEvent, trigger, expressionContext, true);

        raiseTriggerQueuedEvent(trigger, expressionContext.getVariable(strings[0]).toString());

        if (trigger.isAsynchronous()) {
            eventTasks.add(new EventTask(new TriggerTask[] {
                task
            }));
        } else
        if (trigger.isAsynchronousActions()) {
            splitByAction(task, eventTasks, trigger.getContexts().length);
        } else {
            sqs.add(task);
        }

        eventTasks.add(new EventTask(sqs));
        return eventTasks;
    }

    public List<EventTask> eventTasksFor(TriggerTask.Listener listener, DomainEvent domainEvent, List<Trigger> allTriggers) throws Exception {
        ExpressionContext context = expressionContextFor(domainEvent);
        List<EventTask> result = new LinkedList<EventTask>();
        List<TriggerTask> sqs = new LinkedList<TriggerTask>();

        for (Trigger trigger : allTriggers) {

            TriggerTask task = triggerTaskFor(listener, domainEvent, trigger, context, false);
            if (task != null) {

                raiseTriggerQueuedEvent(trigger, context.getVariable(strings[1]).toString());

                if (trigger.isAsynchronous()) {
                    result.add(new EventTask(new TriggerTask[] {
                        task
                    }));
                } else
                if (trigger.isAsynchronousActions()) {
                    splitByAction(task, result, trigger.getContexts().length);
                } else {
                    sqs.add(task);
                }
            }
        }

        if (!sqs.isEmpty()) {
            result.add(new EventTask(sqs));
        }
        return result;
    }

    private ExpressionContext expressionContextFor(Object domainEvent) throws Exception {
        return expressionContextFactory.contextFor(domainEvent);
    }

    private TriggerTask triggerTaskFor(TriggerTask.Listener listener, DomainEvent event, Trigger trigger, ExpressionContext context, boolean isForced) {
        TriggerTask triggerTask = null;
        try {
            if (triggerConditionSatisfied(trigger, context, isForced)) {
                List<Action> actions = actionsFor(trigger, event, context);
                triggerTask = taskFor(listener, event, trigger, actions, context, domain.eventBus());
            }
        } catch (Throwable th) {
            logTriggerError(trigger, event, th);
            markTriggerTaskFailed(listener, event, trigger, context);
        }
        return triggerTask;
    }

    private TriggerTask taskFor(TriggerTask.Listener listener, DomainEvent domainEvent, Trigger trigger, List<Action> actions, ExpressionContext context, EventBus eventBus) {
        String taskId = UUID.randomUUID().toString();
        return new TriggerTask(listener, taskId, domainEvent.getId(), domainEvent.getClass().getName(), trigger, context, actions, eventBus, stateRepository);
    }

    private void markTriggerTaskFailed(TriggerTask.Listener listener, DomainEvent domainEvent, Trigger trigger, ExpressionContext context) {
        taskFor(listener, domainEvent, trigger, new LinkedList<Action>(), context, domain.eventBus()).fail();
    }

    private void splitByAction(TriggerTask task, List<EventTask> result, int actionCount) {
        for (int index = 0; index < actionCount; index ++) {
            result.add(new EventTask(new TriggerTask[] {
                task
            }));
        }
    }

    private boolean triggerConditionSatisfied(Trigger trigger, ExpressionContext context, boolean isForced) throws Exception {
        return isForced || TriggerStartSpecification.satisfiedBy(trigger, domain, context);
    }

    private List<Action> actionsFor(Trigger trigger, Object domainEvent, ExpressionContext context) throws Exception {
        List<Action> result = new LinkedList<Action>();
        for (ActionContext actionContext : trigger.getContexts()) {
            Action action = ActionFactory.actionFor(actionContext, context, domainEvent);
            result.add(action);
        }
        return result;
    }

    private void raiseTriggerQueuedEvent(Trigger trigger, String eventPerspective) {
        domain.eventBus().dispatch(new TriggerQueuedEvent(domain.name(), trigger.getName(), eventPerspective));
    }

    private void logTriggerError(Trigger trigger, Object object, Throwable th) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    Level.WARNING,
                    String.format(strings[2], trigger.getName(), object),
                    th);
        }
    }

    // Decodes one packed block into target, starting at count; segments after the first are prefixed by their length.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int segmentLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            target[count++] = decode(packed.substring(offset, offset + segmentLength), key);
            offset += segmentLength;
            if (offset >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(offset);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
