package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.util.Parameters;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActionTask {

    private final String id;
    private final Action action;
    private final ExpiryScheduler domain;
    private final DomainEvent event;
    private final Map<String, Object> eventProperties;
    private final String triggerName;
    private final String triggerTaskId;
    private final Listener listener;
    private final AtomicBoolean cancelled;
    private final AtomicBoolean paused;

    public ActionTask(String id, Action action, ExpiryScheduler domain, DomainEvent event, Map<String, Object> eventProperties, String triggerName, String triggerTaskId, Listener listener) {
        super();
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(action);
        this.action = action;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(event);
        this.event = event;
        Parameters.assertNotNull(eventProperties);
        this.eventProperties = eventProperties;
        Parameters.assertNotNull(triggerName);
        this.triggerName = triggerName;
        Parameters.assertNotNull(triggerTaskId);
        this.triggerTaskId = triggerTaskId;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        this.cancelled = new AtomicBoolean(false);
        this.paused = new AtomicBoolean(false);
    }

    public String id() {
        return id;
    }

    public String domain() {
        return domain.name();
    }

    public String triggerTaskId() {
        return triggerTaskId;
    }

    public String triggerName() {
        return triggerName;
    }

    public Action action() {
        return action;
    }

    public String actionClass() {
        return action.getClass().getName();
    }

    public int plannedTransfers() {
        int result = action instanceof TransferAction ? ((TransferAction) action).plannedTransfers() : 0;
        return Math.min(Math.max(result, 0), 100);
    }

    public int priority() {
        return action.getPriority();
    }

    public boolean lowerPriorityThan(int priority) {
        return priority() > priority;
    }

    public boolean interruptible() {
        return action instanceof InterruptibleAction;
    }

    public boolean cancelled() {
        return cancelled.get();
    }

    public boolean paused() {
        return paused.get();
    }

    public void execute() throws Throwable {
        try {
            listener.onStarted(this);
            action.execute(domain, event, eventProperties, triggerName, triggerTaskId);
            listener.onCompleted(this);
        } catch (InterruptibleAction.ActionInterruptedException e) {
            listener.onInterrupted(this);
            throw e;
        } catch (Throwable e) {
            listener.onError(this);
            throw e;
        }
    }

    public void cancel() {
        cancelled.set(true);
    }

    public void pause() {
        paused.set(true);
    }

    public void resume() {
        paused.set(false);
    }

    public void interrupt() {
        ((InterruptibleAction) action).interrupt();
    }

    public void reset() {
        ((InterruptibleAction) action).reset();
    }

    public interface Listener {

        public void onStarted(ActionTask task);

        public void onCompleted(ActionTask task);

        public void onInterrupted(ActionTask task);

        public void onError(ActionTask task);
    }
}
