package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.TriggerQueuedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerStartSpecification;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventTaskFactory {

    private final EventBus context;
    private final ExpressionContextFactory expressionContextFactory;
    private final TriggerTaskRepository taskRepository;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int step = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 19;
                                break;
                            case 1:
                                key = 42;
                                break;
                            case 2:
                                key = 28;
                                break;
                            case 3:
                                key = 45;
                                break;
                            default:
                                key = 40;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (step) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        STRINGS = decoded;
    }

    public EventTaskFactory(EventBus context, ExpressionContextFactory expressionContextFactory, TriggerTaskRepository taskRepository) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(expressionContextFactory);
        this.expressionContextFactory = expressionContextFactory;
        Preconditions.checkNotNull(taskRepository);
        this.taskRepository = taskRepository;
        this.logger = Logger.getLogger(STRINGS[1]);
    }

    public List<EventTask> forcedEventTasksFor(Object event, Trigger trigger) throws Exception {
        ExpressionContext expressionContext = expressionContextFor(event);
        List<EventTask> eventTasks = new LinkedList<EventTask>();
        List<TriggerTask> syncTriggerTasks = new LinkedList<TriggerTask>();
        TriggerTask triggerTask = triggerTaskFor(trigger, event, expressionContext, true);
        raiseTriggerQueuedEvent(trigger, expressionContext.getVariable(STRINGS[0]).toString());
        if (trigger.isAsynchronous()) {
            eventTasks.add(new EventTask(triggerTask));
        } else if (trigger.isAsynchronousActions()) {
            splitByAction(triggerTask, eventTasks, trigger.getContexts().length);
        } else {
            syncTriggerTasks.add(triggerTask);
        }
        eventTasks.add(new EventTask(syncTriggerTasks));
        return eventTasks;
    }

    public List<EventTask> eventTasksFor(Object event, List<Trigger> triggers) throws Exception {
        ExpressionContext expressionContext = expressionContextFor(event);
        List<EventTask> eventTasks = new LinkedList<EventTask>();
        List<TriggerTask> syncTriggerTasks = new LinkedList<TriggerTask>();
        for (Trigger trigger : triggers) {
            TriggerTask triggerTask = triggerTaskFor(trigger, event, expressionContext, false);
            if (triggerTask != null) {
                raiseTriggerQueuedEvent(trigger, expressionContext.getVariable(STRINGS[0]).toString());
                if (trigger.isAsynchronous()) {
                    eventTasks.add(new EventTask(triggerTask));
                } else {
                    if (trigger.isAsynchronousActions()) {
                        splitByAction(triggerTask, eventTasks, trigger.getContexts().length);
                    } else {
                        syncTriggerTasks.add(triggerTask);
                    }
                }
            }
        }
        eventTasks.add(new EventTask(syncTriggerTasks));
        return eventTasks;

    }

    private ExpressionContext expressionContextFor(Object event) throws Exception {

        return expressionContextFactory.create(event);
    }

    private TriggerTask triggerTaskFor(Trigger trigger, Object object, ExpressionContext expressionContext, boolean forced) {

        try {
            if (triggerConditionSatisfied(trigger, expressionContext, forced)) {
                List<Action> actions = actionsFor(trigger, object, expressionContext);
                return taskRepository.taskFor(trigger, actions, expressionContext, context);
            }
        } catch (Throwable t) {
            logError(trigger, object, t);
            markTriggerTaskFailed(trigger, expressionContext);
        }

        return null;
    }

    private boolean triggerConditionSatisfied(Trigger trigger, ExpressionContext expressionContext, boolean forced) {

        return forced || TriggerStartSpecification.satisfiedBy(trigger, (Domain) context, expressionContext);
    }

    private List<Action> actionsFor(Trigger trigger, Object event, ExpressionContext expressionContext) throws Exception {

        List<Action> actions = new LinkedList<Action>();
        for (ActionContext actionContext : trigger.getContexts()) {
            Action action = ActionFactory.actionFor(actionContext, expressionContext, event);
            actions.add(action);
        }

        return actions;
    }

    private void markTriggerTaskFailed(Trigger trigger, ExpressionContext expressionContext) {

        TriggerTask failTask = taskRepository.taskFor(trigger, new LinkedList<Action>(), expressionContext, context);
        failTask.fail();
    }

    private void raiseTriggerQueuedEvent(Trigger trigger, String scriptingFileName) {

        context.publish(new TriggerQueuedEvent(context.source(), trigger.getName(), scriptingFileName));
    }

    private void splitByAction(TriggerTask triggerTask, List<EventTask> eventTasks, int actionCount) {
        for (int i = 0; i < actionCount; i++) {
            eventTasks.add(new EventTask(triggerTask));
        }
    }

    private void logError(Trigger trigger, Object o, Throwable t) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[2], trigger.getName(), o), t);
        }
    }

}
