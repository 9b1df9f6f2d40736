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
import com.elrorio.util.Debug;
import com.elrorio.util.EventContext;
import com.elrorio.util.PartnerPresenter;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TriggerTask implements ActionTask.Listener {

    private final long id;
    private final String triggerName;
    private final Class eventClass;
    private final boolean stopIfFailed;
    private final Map<String, Object> eventParameters;
    private final boolean errorEventAllowed;
    private final Queue<Action> actions;
    private final List<ActionTask> currentTasks;
    private final Map<Integer, ActionState> actionStates;
    private final EventContext eventContext;
    private final long startTime;
    private long endTime;
    private long runtime;
    private int status;
    private boolean started;

    public TriggerTask(long id, Trigger trigger, ExpressionContext context, List<Action> actions, EventContext eventContext) {
        this.id = id;
        this.triggerName = trigger.getName();
        this.eventClass = trigger.getEventClass();
        this.stopIfFailed = !trigger.isAsynchronousActions();
        this.eventParameters = context.asMap();
        this.errorEventAllowed = trigger.getAllowErrorEvent();
        this.actions = new LinkedList<>(actions);
        this.currentTasks = new LinkedList<>();
        this.actionStates = new HashMap<>();
        initActionStates(actions);
        Debug.requireNonNull(eventContext);
        this.eventContext = eventContext;
        this.startTime = PartnerPresenter.now();
    }

    /**
     * Retrieves current state of trigger
     * @return trigger state
     */
    public TriggerState state() {
        if (this.endTime == 0) {
            updateRuntime();
        }
        return new TriggerState(this.id,
                this.triggerName,
                eventId(),
                this.eventClass.getSimpleName(),
                this.eventParameters,
                this.status,
                this.startTime,
                this.endTime,
                this.runtime,
                this.actionStates.values().toArray(new ActionState[this.actionStates.size()]));
    }

    /**
     * Retrieves new instance of {@link ActionTask} for trigger
     * @return action task or null when all actions are processed
     */
    public synchronized ActionTask nextActionTask() {
        Action action = this.actions.poll();
        if (action == null) {
            return null;
        }
        processTriggerStart();
        raiseActionStartedEvent(action);
        ActionTask actionTask = new ActionTask(this, action.hashCode(), this.id, this.triggerName, this.eventContext, action);
        this.currentTasks.add(actionTask);
        return actionTask;
    }

    @Override
    public synchronized void onStarted(ActionTask task) {
        this.actionStates.get(task.id())
                .started();
        this.status = 1;
        updateRuntime();
    }

    @Override
    public synchronized void onInterrupted(ActionTask task) {
        this.actionStates.get(task.id())
                .interrupted();
        updateRuntime();
    }

    @Override
    public synchronized void onCompleted(ActionTask task) {
        this.currentTasks.remove(task);
        this.actionStates.get(task.id())
                .completed();
        raiseActionExecutedEvent(task.action());
        if (allActionsFinished()) {
            fixTime();
            this.status = (this.status == 3) || (this.status == 4) ? this.status : 2;
            raiseTriggerCompletedEvent();
        } else {
            updateRuntime();
        }
    }

    @Override
    public synchronized void onError(ActionTask task) {
        this.currentTasks.remove(task);
        this.actionStates.get(task.id())
                .error();
        raiseActionExecutedEvent(task.action());
        raiseTriggerErrorEvent(task.action());
        this.status = 3;
        if (this.stopIfFailed) {
            this.actions.clear();
            for (ActionState actionState : this.actionStates.values()) {
                if (!actionState.finished()) {
                    actionState.omitted();
                }
            }
        }
        if (allActionsFinished()) {
            fixTime();
            raiseTriggerCompletedEvent();
        } else {
            updateRuntime();
        }
    }

    /**
     * Sets trigger status to failed
     */
    public synchronized void fail() {
        this.actions.clear();
        this.currentTasks.clear();
        for (ActionState actionState : this.actionStates.values()) {
            actionState.omitted();
        }
        this.status = 3;
        fixTime();
        raiseTriggerErrorEvent(null);
    }

    /**
     * Sets trigger status to canceled
     */
    public synchronized void cancel() {
        if ((this.status != 5) && (this.status != 1) && (this.status != 6)) {
            return;
        }
        this.actions.clear();
        for (ActionTask currentTask : this.currentTasks) {
            currentTask.cancel();
        }
        for (ActionState actionState : this.actionStates.values()) {
            if (!actionState.finished()) {
                actionState.cancelled();
            }
        }
        this.status = 4;
        fixTime();
    }

    /**
     * Pauses trigger execution
     */
    public synchronized void pause() {
        if ((this.status != 5) && (this.status != 1)) {
            return;
        }
        for (ActionTask currentTask : this.currentTasks) {
            currentTask.pause();
        }
        updateRuntime();
        this.status = 6;
    }

    public synchronized void resume() {
        if (this.status != 6) {
            return;
        }
        for (ActionTask currentTask : this.currentTasks) {
            currentTask.resume();
        }
        updateRuntime();
        this.status = 1;
    }

    private void initActionStates(List<Action> actions) {
        for (Action action : actions) {
            int actionId = idFor(action);
            ActionState state = new ActionState(action.getClass());
            this.actionStates.put(actionId, state);
        }
    }

    private int idFor(Action action) {
        return action.hashCode();
    }

    private void updateRuntime() {
        this.runtime = PartnerPresenter.elapsedSince(this.startTime);
    }

    private void fixTime() {
        this.endTime = PartnerPresenter.now();
        this.runtime = this.endTime - this.startTime;
    }

    private void processTriggerStart() {
        if (!this.started) {
            this.started = true;
            raiseTriggerStartedEvent();
        }
    }

    private boolean allActionsFinished() {
        for (ActionState state : this.actionStates.values()) {
            if (!state.finished()) {
                return false;
            }
        }
        return true;
    }

    private String eventId() {
        Object eventId = this.eventParameters.get(eventIdKey);
        return eventId.toString();
    }

    private void raiseTriggerStartedEvent() {
        this.eventContext.publish(new TriggerStartedEvent(this.eventContext.getSource(), this.triggerName, eventId()));
    }

    private void raiseTriggerCompletedEvent() {
        this.eventContext.publish(new TriggerCompletedEvent(this.eventContext.getSource(), this.triggerName, eventId()));
    }

    private void raiseActionStartedEvent(Action action) {
        if (action.isLogAction()) {
            this.eventContext.publish(new TriggerActionStartedEvent(this.eventContext.getSource(), this.triggerName, eventId(), action.getClass().getName()));
        }
    }

    private void raiseActionExecutedEvent(Action action) {
        if (action.isLogAction()) {
            this.eventContext.publish(new TriggerActionCompletedEvent(this.eventContext.getSource(), eventId(), action));
        }
    }

    private void raiseTriggerErrorEvent(Action action) {
        if (this.errorEventAllowed && (!this.eventClass.equals(TriggerErrorEvent.class))) {
            this.eventContext.publish(new TriggerErrorEvent(this.eventContext.getSource(), this.triggerName, eventId(),
                    action != null ? action.getClass().getName() : "",
                    action != null ? action.getTriggerErrorMessage() : "",
                    action != null ? action.getResultMessage() : ""));
        }
    }

    private static final String eventIdKey;

    static {
        // key is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        eventIdKey = new String(chars).intern();
    }
}
