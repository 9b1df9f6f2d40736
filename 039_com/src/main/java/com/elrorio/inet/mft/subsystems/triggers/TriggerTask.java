package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TriggerTask implements ActionTask.Listener {

    private static final int[] KEY_MASK = {106, 58, 32, 70, 49, 121, 17};
    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        int count = decodeStrings("", '6', 14, decoded, 0);
        decodeStrings("", '\u000f', 72, decoded, count);
        strings = decoded;
    }

    private final String id;
    private final ExpiryScheduler domain;
    private final DomainEvent event;
    private final ExpressionContext expressionContext;
    private final Trigger trigger;
    private final Queue<ActionEntry> actions;
    private final List<ActionTask> currentTasks;
    private final Map<String, ActionState> actionStates;
    private final TriggerStates triggerStates;
    private final Listener listener;
    private final long startTime;
    private final Logger logger;

    private Long endTime;
    private long runTime;
    private TriggerStatus status;
    private boolean started;

    public TriggerTask(String id, ExpiryScheduler domain, DomainEvent event, ExpressionContext expressionContext,
                       Trigger trigger, List<Action> actions, TriggerStates triggerStates, Listener listener) {
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(event);
        this.event = event;
        Parameters.assertNotNull(trigger);
        this.trigger = trigger;
        Parameters.assertNotNull(expressionContext);
        this.expressionContext = expressionContext;
        this.actions = new LinkedList<ActionEntry>();
        currentTasks = new LinkedList<ActionTask>();
        actionStates = new LinkedHashMap<String, ActionState>();
        Parameters.assertNotNull(triggerStates);
        this.triggerStates = triggerStates;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        startTime = Clock.now();
        logger = Logger.getLogger(strings[3]);
        initActions(actions);
        status = TriggerStatus.QUEUED;
        createState();
        this.listener.onCreated(TriggerTask.this);
    }

    // Decodes length-prefixed, XOR-masked chunks of data into target starting at index; returns the next free index.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ KEY_MASK[i % 7];
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public String id() {
        return id;
    }

    public String triggerName() {
        return trigger.getName();
    }

    public boolean singleInstanceRequired() {
        return trigger.isSingleInstanceRequired();
    }

    public synchronized ActionTask nextActionTask() {
        ActionEntry actionEntry = actions.poll();
        if (actionEntry == null) {
            return null;
        }
        processTriggerStart();
        raiseActionStartedEvent(actionEntry.action);
        ActionTask result = new ActionTask(actionEntry.id, actionEntry.action, domain, event,
                expressionContext.asMap(), triggerName(), id, this);
        currentTasks.add(result);
        if (status == TriggerStatus.PAUSED) {
            result.pause();
        }
        return result;
    }

    @Override
    public synchronized void onStarted(ActionTask actionTask) {
        actionStates.get(actionTask.id()).started();
        status = TriggerStatus.RUNNING;
        updateRunTime();
        updateState();
    }

    @Override
    public synchronized void onInterrupted(ActionTask actionTask) {
        actionStates.get(actionTask.id()).interrupted();
        updateRunTime();
        updateState();
    }

    @Override
    public synchronized void onCompleted(ActionTask actionTask) {
        currentTasks.remove(actionTask);
        actionStates.get(actionTask.id()).completed();
        raiseActionExecutedEvent(actionTask.action());
        if (allActionsFinished()) {
            fixTime();
            status = status == TriggerStatus.FAILED || status == TriggerStatus.CANCELLED ? status :
                    TriggerStatus.COMPLETED;
            updateState();
            raiseTriggerCompletedEvent();
            listener.onCompleted(TriggerTask.this);
        } else {
            updateRunTime();
            updateState();
        }
    }

    @Override
    public synchronized void onError(ActionTask actionTask) {
        currentTasks.remove(actionTask);
        actionStates.get(actionTask.id()).error(actionTask.action().getResultMessage(),
                actionTask.action().getTriggerErrorMessage());
        raiseActionExecutedEvent(actionTask.action());
        raiseTriggerErrorEvent(actionTask.action());
        status = TriggerStatus.FAILED;
        if (!trigger.isAsynchronousActions()) {
            actions.clear();
            for (ActionState actionState : actionStates.values()) {
                if (!actionState.finished()) {
                    actionState.omitted();
                }
            }
        }
        if (allActionsFinished()) {
            fixTime();
            updateState();
            raiseTriggerCompletedEvent();
            listener.onCompleted(this);
        } else {
            updateRunTime();
            updateState();
        }
    }

    public synchronized void fail() {
        actions.clear();
        currentTasks.clear();
        for (ActionState state : actionStates.values()) {
            state.omitted();
        }
        status = TriggerStatus.FAILED;
        fixTime();
        updateState();
        raiseTriggerErrorEvent(null);
        listener.onCompleted(this);
    }

    public synchronized void cancel() {
        if (status == TriggerStatus.QUEUED || status == TriggerStatus.RUNNING || status == TriggerStatus.PAUSED) {
            actions.clear();
            for (ActionTask task : currentTasks) {
                task.cancel();
            }
            for (ActionState actionState : actionStates.values()) {
                if (!actionState.finished()) {
                    actionState.cancelled();
                }
            }
            status = TriggerStatus.CANCELLED;
            fixTime();
            updateState();
        }
    }

    public synchronized void pause() {
        if (status == TriggerStatus.QUEUED || status == TriggerStatus.RUNNING) {
            for (ActionTask task : currentTasks) {
                task.pause();
            }
            updateRunTime();
            status = TriggerStatus.PAUSED;
            updateState();
        }
    }

    public synchronized void resume() {
        if (status == TriggerStatus.PAUSED) {
            for (ActionTask task : currentTasks) {
                task.resume();
            }
            updateRunTime();
            status = TriggerStatus.RUNNING;
            updateState();
        }
    }

    @Override
    public String toString() {
        return strings[6] +
                id + '\'' +
                strings[11] + domain.name() +
                strings[10] + event +
                strings[4] + trigger.getName() +
                strings[8] + currentTasks.size() +
                strings[12] + actionStates.size() +
                strings[7] + startTime +
                strings[9] + endTime +
                strings[5] + runTime +
                strings[1] + status +
                strings[13] + started +
                '}';
    }

    private void initActions(List<Action> actions) {
        for (Action action : actions) {
            String id = actionId();
            this.actions.offer(new ActionEntry(id, action));
            actionStates.put(id, new ActionState(id, action.getClass().getName()));
        }
    }

    private String actionId() {
        return UUID.randomUUID().toString();
    }

    private void updateRunTime() {
        runTime = Clock.elapsedSince(startTime);
    }

    private void fixTime() {
        endTime = Clock.now();
        runTime = endTime - startTime;
    }

    private void processTriggerStart() {
        if (!started) {
            started = true;
            raiseTriggerStartedEvent();
        }
    }

    private boolean allActionsFinished() {
        for (ActionState state : actionStates.values()) {
            if (!state.finished()) {
                return false;
            }
        }
        return true;
    }

    private void createState() {
        TriggerState triggerState = state();
        try {
            triggerStates.add(domain.domain().getName(), triggerState);
        } catch (Exception e) {
            logError(String.format(strings[2], triggerState.getTriggerName(), triggerState.getEventClassName(),
                    triggerState.getEventId()), e);
        }
    }

    private void updateState() {
        TriggerState triggerState = state();
        try {
            triggerStates.update(triggerState);
        } catch (Exception e) {
            logError(String.format(strings[0], triggerState.getTriggerName(), triggerState.getEventClassName(),
                    triggerState.getEventId()), e);
        }
    }

    private TriggerState state() {
        if (endTime == null) {
            updateRunTime();
        }
        return new TriggerState(id, triggerName(), event.getId(), event.getClass().getName(),
                expressionContext.asMap(), singleInstanceRequired(), status, startTime, endTime, runTime,
                actionStates.values().toArray(new ActionState[0]));
    }

    private void raiseTriggerStartedEvent() {
        domain.domain().post(new TriggerStartedEvent(domain.name(), triggerName(), event.getId()));
    }

    private void raiseTriggerCompletedEvent() {
        domain.domain().post(new TriggerCompletedEvent(domain.name(), triggerName(), event.getId(),
                status == TriggerStatus.COMPLETED));
    }

    private void raiseActionStartedEvent(Action action) {
        if (action.isLogAction()) {
            domain.domain().post(new TriggerActionStartedEvent(domain.name(), triggerName(), event.getId(),
                    action.getClass().getName()));
        }
    }

    private void raiseActionExecutedEvent(Action action) {
        if (action.isLogAction()) {
            domain.domain().post(new TriggerActionCompletedEvent(domain.name(), event.getId(), action));
        }
    }

    private void raiseTriggerErrorEvent(Action action) {
        if (trigger.getAllowErrorEvent() && !event.getClass().getName().equals(TriggerErrorEvent.class.getName())) {
            domain.domain().post(new TriggerErrorEvent(domain.name(), triggerName(), event.getId(),
                    action != null ? action.getClass().getName() : "",
                    action != null ? action.getTriggerErrorMessage() : "",
                    action != null ? action.getResultMessage() : ""));
        }
    }

    private void logError(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private static class ActionEntry {

        private static final int[] KEY_MASK = {88, 55, 21, 110, 32, 61, 99};
        private static final String[] strings;

        static {
            String data = "";
            String[] decoded = new String[2];
            int count = 0;
            int length = '\t';
            int position = 0;
            // Decodes length-prefixed, XOR-masked chunks of data
            while (true) {
                char[] chars = data.substring(position, position + length).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] ^= 13 ^ KEY_MASK[i % 7];
                }
                decoded[count++] = new String(chars).intern();
                position += length;
                if (position >= data.length()) {
                    break;
                }
                length = data.charAt(position);
                position++;
            }
            strings = decoded;
        }

        public final String id;
        public final Action action;

        private ActionEntry(String id, Action action) {
            this.id = id;
            this.action = action;
        }

        @Override
        public String toString() {
            return strings[1] +
                    id + '\'' +
                    strings[0] + action +
                    '}';
        }
    }

    public interface Listener {

        void onCreated(TriggerTask task);

        void onCompleted(TriggerTask task);
    }
}
