package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.filetransfer.ActionState;
import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.filetransfer.TriggerStatus;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Logger;

import static com.elrorio.inet.filetransfer.TriggerStatus.*;
import static java.util.logging.Level.WARNING;

public class TriggerTask implements ActionTask.Listener {

    private final Listener listener;
    private final String id;
    private final String eventId;
    private final String eventClassName;
    private final String triggerName;
    private final boolean singleInstanceRequired;
    private final boolean stopIfFailed;
    private final Map<String, Object> eventParameters;
    private final boolean errorEventAllowed;

    private final Queue<Action> actions;
    private final List<ActionTask> currentTasks;
    private final Map<Integer, ActionState> actionStates;

    private final EventBus eventContext;
    private final TriggerStateRepository stateRepository;
    private final long startTime;
    private final Logger logger;

    private Long endTime;
    private long runTime;
    private TriggerStatus status;
    private boolean started;

    public TriggerTask(Listener listener,
                       String id,
                       String eventId,
                       String eventClassName,
                       Trigger trigger,
                       ExpressionContext expressionContext,
                       List<Action> actions,
                       EventBus eventContext,
                       TriggerStateRepository stateRepository) {

        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(id);
        this.id = id;

        Parameters.assertNotNull(eventId);
        this.eventId = eventId;

        Parameters.assertNotNull(eventClassName);
        this.eventClassName = eventClassName;

        this.triggerName = trigger.getName();
        this.singleInstanceRequired = trigger.isSingleInstanceRequired();
        this.stopIfFailed = !trigger.isAsynchronousActions();
        this.eventParameters = expressionContext.asMap();
        this.errorEventAllowed = trigger.getAllowErrorEvent();

        this.actions = new LinkedList<Action>(actions);
        this.currentTasks = new LinkedList<ActionTask>();
        this.actionStates = new LinkedHashMap<Integer, ActionState>();

        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(stateRepository);
        this.stateRepository = stateRepository;
        this.startTime = Clock.now();
        this.logger = Logger.getLogger(stringTable[5]);

        initActionStates(actions);

        this.status = TriggerStatus.QUEUED;
        createState();
        listener.onCreated(this);
    }

    public String id() {
        return id;
    }

    public String triggerName() {
        return triggerName;
    }

    public boolean singleInstanceRequired() {
        return singleInstanceRequired;
    }

    public synchronized ActionTask nextActionTask() {
        Action action = actions.poll();
        if (action == null) {
            return null;
        }

        processTriggerStart();
        raiseActionStartedEvent(action);

        ActionTask actionTask = new ActionTask(this,
                idFor(action),
                id,
                triggerName,
                eventContext,
                action);

        currentTasks.add(actionTask);

        if (status == PAUSED) {
            actionTask.pause();
        }

        return actionTask;
    }

    @Override
    public synchronized void onStarted(ActionTask actionTask) {
        ActionState actionState = actionStates.get(actionTask.id());
        actionState.started();
        status = RUNNING;
        updateRunTime();
        updateState();
    }

    @Override
    public synchronized void onInterrupted(ActionTask actionTask) {
        ActionState actionState = actionStates.get(actionTask.id());
        actionState.interrupted();
        updateRunTime();
        updateState();
    }

    @Override
    public synchronized void onCompleted(ActionTask actionTask) {
        currentTasks.remove(actionTask);

        ActionState actionState = actionStates.get(actionTask.id());
        actionState.completed();

        raiseActionExecutedEvent(actionTask.action());
        if (allActionsFinished()) {
            fixTime();
            status = status == FAILED || status == CANCELLED ? status : COMPLETED;
            updateState();
            raiseTriggerCompletedEvent();
            listener.onCompleted(this);
        } else {
            updateRunTime();
            updateState();
        }
    }

    @Override
    public synchronized void onError(ActionTask actionTask) {
        currentTasks.remove(actionTask);

        ActionState actionState = actionStates.get(actionTask.id());
        actionState.error();

        raiseActionExecutedEvent(actionTask.action());
        raiseTriggerErrorEvent(actionTask.action());

        status = FAILED;
        boolean allActionsFinished;
        if (stopIfFailed) {
            actions.clear();
            for (ActionState nextActionState : actionStates.values()) {
                if (!nextActionState.finished()) {
                    nextActionState.omitted();
                }
            }
            allActionsFinished = allActionsFinished();
        } else {
            allActionsFinished = allActionsFinished();
        }

        if (allActionsFinished) {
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
        for (ActionState actionState : actionStates.values()) {
            actionState.omitted();
        }
        status = FAILED;

        fixTime();
        updateState();
        raiseTriggerErrorEvent(null);
        listener.onCompleted(this);
    }

    public synchronized void cancel() {
        if (status == QUEUED || status == RUNNING || status == PAUSED) {
            actions.clear();
            for (ActionTask nextTask : currentTasks) {
                nextTask.cancel();
            }

            Collection<ActionState> actionStates = this.actionStates.values();
            for (ActionState actionState : actionStates) {
                if (!actionState.finished()) {
                    actionState.cancelled();
                }
            }
            status = CANCELLED;
            fixTime();
            updateState();
        }
    }

    public synchronized void pause() {
        if (status == QUEUED || status == RUNNING) {
            for (ActionTask nextTask : currentTasks) {
                nextTask.pause();
            }

            updateRunTime();
            status = PAUSED;
            updateState();
        }
    }

    public synchronized void resume() {
        if (status == PAUSED) {
            for (ActionTask nextTask : currentTasks) {
                nextTask.resume();
            }

            updateRunTime();
            status = RUNNING;
            updateState();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(stringTable[1])
                .append(id).append('\'')
                .append(stringTable[11])
                .append(eventId).append('\'')
                .append(stringTable[7])
                .append(eventClassName).append('\'')
                .append(stringTable[12])
                .append(triggerName).append('\'')
                .append(stringTable[9])
                .append(singleInstanceRequired)
                .append(stringTable[6])
                .append(stopIfFailed)
                .append(stringTable[8])
                .append(errorEventAllowed)
                .append(stringTable[2])
                .append(startTime)
                .append(stringTable[14])
                .append(endTime)
                .append(stringTable[0])
                .append(runTime)
                .append(stringTable[3])
                .append(status)
                .append(stringTable[10])
                .append(started)
                .append('}')
                .toString();
    }

    private void initActionStates(List<Action> actions) {
        for (Action action : actions) {
            int id = idFor(action);
            actionStates.put(id, new ActionState(action.getClass().getName()));
        }
    }

    private int idFor(Action action) {
        return action.hashCode();
    }

    private void updateRunTime() {
        this.runTime = Clock.elapsedSince(startTime);
    }

    private void fixTime() {
        this.endTime = Clock.now();
        this.runTime = endTime - startTime;
    }

    private void processTriggerStart() {
        if (!started) {
            started = true;
            raiseTriggerStartedEvent();
        }
    }

    private boolean allActionsFinished() {
        for (ActionState actionState : actionStates.values()) {
            if (!actionState.finished()) {
                return false;
            }
        }
        return true;
    }

    private void createState() {
        TriggerState state = state();
        try {
            stateRepository.add(eventContext.getName(), state);
        } catch (Exception ex) {
            logError(String.format(stringTable[4], state.getTriggerName(), state.getEventClassName(), state.getEventId()), ex);
        }
    }

    private void updateState() {
        TriggerState state = state();
        try {
            stateRepository.replace(state);
        } catch (Exception ex) {
            logError(String.format(stringTable[13], state.getTriggerName(), state.getEventClassName(), state.getEventId()), ex);
        }
    }

    private TriggerState state() {
        if (endTime == null) {
            updateRunTime();
        }
        return new TriggerState(id,
                triggerName,
                eventId,
                eventClassName,
                eventParameters,
                singleInstanceRequired,
                status,
                startTime,
                endTime,
                runTime,
                actionStates.values().toArray(new ActionState[actionStates.size()])
        );
    }

    private void raiseTriggerStartedEvent() {
        eventContext.dispatch(new TriggerStartedEvent(eventContext.getName(), triggerName, eventId));
    }

    private void raiseTriggerCompletedEvent() {
        eventContext.dispatch(new TriggerCompletedEvent(eventContext.getName(), triggerName, eventId, status == COMPLETED));
    }

    private void raiseActionStartedEvent(Action action) {
        if (action.isLogAction()) {
            eventContext.dispatch(new TriggerActionStartedEvent(eventContext.getName(), triggerName, eventId, action.getClass().getName()));
        }
    }

    private void raiseActionExecutedEvent(Action action) {
        if (action.isLogAction()) {
            eventContext.dispatch(new TriggerActionCompletedEvent(eventContext.getName(), eventId, action));
        }
    }

    private void raiseTriggerErrorEvent(Action action) {
        if (errorEventAllowed && !eventClassName.equals(TriggerErrorEvent.class.getName())) {
            eventContext.dispatch(new TriggerErrorEvent(
                    eventContext.getName(),
                    triggerName,
                    eventId,
                    (action != null) ? action.getClass().getName() : "",
                    (action != null) ? action.getTriggerErrorMessage() : "",
                    (action != null) ? action.getResultMessage() : ""
            ));
        }
    }

    private void logError(String message, Throwable ex) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, message, ex);
        }
    }

    public interface Listener {
        public void onCreated(TriggerTask triggerTask);
        public void onCompleted(TriggerTask triggerTask);
    }

    private static final String[] stringTable;

    // Decodes the string table from two length-prefixed encoded blocks.
    static {
        String[] table = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\n';
        int position = -1;
        decoding:
        while (true) {
            int key = 84;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ prime(index)));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                if (pass == 0) {
                    table[count++] = decoded;
                    if ((position += segmentLength) >= dataLength) {
                        break decoding;
                    }
                    segmentLength = data.charAt(position);
                } else {
                    table[count++] = decoded;
                    if ((position += segmentLength) < dataLength) {
                        segmentLength = data.charAt(position);
                        continue decoding;
                    }
                    data = "";
                    dataLength = "".length();
                    segmentLength = '6';
                    position = -1;
                }
                key = 46;
                position++;
                segment = data.substring(position, position + segmentLength);
                pass = 0;
            }
        }
        stringTable = table;
    }

    private static int prime(int value) {
        int i;
        switch (value % 7) {
            case 0:
                i = 47;
                break;
            case 1:
                i = 38;
                break;
            case 2:
                i = 80;
                break;
            case 3:
                i = 10;
                break;
            case 4:
                i = 83;
                break;
            case 5:
                i = 50;
                break;
            default:
                i = 38;
                break;
        }
        return i;
    }
}
