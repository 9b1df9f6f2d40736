package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TriggerTask implements ActionTask.Listener {
    // flow flag read by the loops of this package; a non-zero value ends them early
    public static int loopBreakFlag = 0;

    private final long id;
    private final String triggerName;
    private final Class eventClass;
    private final boolean stopIfFailed;

    private final Map<String, Object> eventParameters;
    private final boolean errorEventAllowed;
    private final Queue<Action> actions;
    private final List<ActionTask> currentTasks;
    private final Map<Integer, ActionState> actionStates;
    private final EventBus eventContext;
    private final long startTime;
    private long endTime;
    private long runtime;
    private int status;
    private boolean started;

    private static final String eventIdKey;

    public TriggerTask(long id, Trigger trigger, ExpressionContext context, List<Action> actionQueue, EventBus eventContext) {
        this.id = id;
        triggerName = trigger.getName();
        eventClass = trigger.getEventClass();
        stopIfFailed = !trigger.isAsynchronousActions();
        eventParameters = context.asMap();
        errorEventAllowed = trigger.getAllowErrorEvent();
        actions = new LinkedList<>(actionQueue);
        currentTasks = new LinkedList<>();
        actionStates = new HashMap<>();
        initActionStates(actionQueue);
        Preconditions.checkNotNull(eventContext);
        this.eventContext = eventContext;
        startTime = Clock.now();
    }

    public TriggerState state() {
        if (endTime == 0L) {
            updateRuntime();
        }
        return new TriggerState(
                id, triggerName, eventId(), eventClass.getSimpleName(), eventParameters, status, startTime, endTime, runtime,
                actionStates.values().toArray(new ActionState[actionStates.size()]));
    }

    public synchronized ActionTask nextActionTask() {
        Action action = actions.poll();
        if (action == null) {
            return null;
        }
        processTriggerStart();
        raiseActionStartedEvent(action);
        ActionTask task = new ActionTask(this, idFor(action), id, triggerName, eventContext, action);
        currentTasks.add(task);
        return task;
    }

    @Override
    public synchronized void onStarted(ActionTask task) {
        actionStates.get(task.id()).started();
        status = 1;
        updateRuntime();
    }

    @Override
    public synchronized void onInterrupted(ActionTask task) {
        actionStates.get(task.id()).interrupted();
        updateRuntime();
    }

    @Override
    public synchronized void onCompleted(ActionTask task) {

        currentTasks.remove(task);
        actionStates.get(task.id()).completed();
        raiseActionExecutedEvent(task.action());
        if (allActionsFinished()) {
            fixTime();
            status = status == 4 || status == 3 ? status : 2;
            raiseTriggerCompletedEvent();
            if (loopBreakFlag == 0) {
                return;
            }
        }
        updateRuntime();
    }

    @Override
    public synchronized void onError(ActionTask task) {
        int loopBreak = loopBreakFlag;

        currentTasks.remove(task);
        actionStates.get(task.id()).error();
        raiseActionExecutedEvent(task.action());
        raiseTriggerErrorEvent(task.action());
        status = 3;
        boolean finished;
        checkFinished:
        {
            if (stopIfFailed) {
                actions.clear();
                for (ActionState actionState : actionStates.values()) {
                    finished = actionState.finished();
                    if (loopBreak != 0) {
                        break checkFinished;
                    }
                    if (!finished) {
                        actionState.omitted();
                    }
                }
            }
            finished = allActionsFinished();
        }
        if (finished) {
            fixTime();
            raiseTriggerCompletedEvent();
            if (loopBreak == 0) {
                return;
            }
        }
        updateRuntime();
    }

    public synchronized void fail() {
        int loopBreak = loopBreakFlag;

        actions.clear();
        currentTasks.clear();
        for (ActionState actionState : actionStates.values()) {
            actionState.omitted();
            if (loopBreak != 0) {
                return;
            }
        }
        status = 3;
        fixTime();
        raiseTriggerErrorEvent(null);
    }

    public synchronized void cancel() {
        int loopBreak = loopBreakFlag;

        if (!(status == 5 || status == 1 || status == 6)) {
            return;
        }
        actions.clear();
        for (ActionTask task : currentTasks) {
            task.cancel();
            if (loopBreak != 0) {
                break;
            }
        }
        for (ActionState actionState : actionStates.values()) {
            if (loopBreak != 0) {
                break;
            }
            if (actionState.finished()) {
                continue;
            }
            actionState.cancelled();
        }
        status = 4;
        fixTime();
    }

    public synchronized void pause() {
        int loopBreak = loopBreakFlag;

        if (!(status == 5 || status == 1)) {
            return;
        }
        for (ActionTask task : currentTasks) {
            task.pause();
            if (loopBreak != 0) {
                break;
            }
        }
        updateRuntime();
        status = 6;
    }

    public synchronized void resume() {
        int loopBreak = loopBreakFlag;

        if (!(status == 6)) {
            return;
        }
        for (ActionTask task : currentTasks) {
            task.resume();
            if (loopBreak != 0) {
                break;
            }
        }
        updateRuntime();
        status = 1;
    }

    private void initActionStates(List<Action> actionQueue) {
        int loopBreak = loopBreakFlag;

        for (Action action : actionQueue) {
            int id = idFor(action);
            actionStates.put(id, new ActionState(action.getClass()));
            if (loopBreak != 0) {
                break;
            }
        }
    }

    private int idFor(Action action) {
        return action.hashCode();
    }

    private void updateRuntime() {
        runtime = Clock.elapsedSince(startTime);
    }

    private void fixTime() {
        endTime = Clock.now();
        runtime = (endTime - startTime);
    }

    private void processTriggerStart() {
        if (!started) {
            started = true;
            raiseTriggerStartedEvent();
        }
    }

    private boolean allActionsFinished() {
        int loopBreak = loopBreakFlag;

        boolean finished = false;
        for (ActionState actionState : actionStates.values()) {
            finished = actionState.finished();
            if (loopBreak != 0) {
                return finished;
            }
            if (!finished) {
                return finished;
            }
        }
        return true;
    }

    private String eventId() {
        return eventParameters.get(eventIdKey).toString();
    }

    private void raiseTriggerStartedEvent() {
        eventContext.publish(new TriggerStartedEvent(eventContext.name(), triggerName,  eventId()));
    }

    private void raiseTriggerCompletedEvent() {
        eventContext.publish(new TriggerCompletedEvent(eventContext.name(), triggerName, eventId()));
    }

    private void raiseActionStartedEvent(Action action) {
        if (!action.isLogAction()) {
            return;
        }
        eventContext.publish(new TriggerActionStartedEvent(
                eventContext.name(), triggerName, eventId(), action.getClass().getName()));
    }

    private void raiseActionExecutedEvent(Action action) {
        if (!action.isLogAction()) {
            return;
        }
        eventContext.publish(new TriggerActionCompletedEvent(
                eventContext.name(), eventId(), action));
    }

    private void raiseTriggerErrorEvent(Action action) {
        if (!errorEventAllowed) {
            return;
        }
        if (eventClass.equals(TriggerErrorEvent.class)) {
            return;
        }
        eventContext.publish(new TriggerErrorEvent(
                eventContext.name(), triggerName, eventId(),
                action != null ? action.getClass().getName() : "",
                action != null ? action.getTriggerErrorMessage() : "",
                action != null ? action.getResultMessage() : "")
        );
    }

    static {
        eventIdKey = decode("");
    }

    // reverses the XOR masking applied to the string literals of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
