/*
 * Evaluates an expression against each incoming event and, when it yields true, builds and runs a
 * sequence of actions from its action contexts. process turns the event into a Context and tests
 * the expression. It then asks the domain to create one action per context and runs them in order,
 * each under its own timeout. The first action that is canceled or reports an error stops the
 * sequence and, if allowed, raises a TriggerErrorEvent. Domain, expression and contexts must be
 * set before process is called.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.workflow.Context;
import com.elrorio.util.workflow.Expression;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Trigger {

    private String name;
    private String description;
    private Domain domain;
    private Class eventClass;
    private Expression expression;
    private ActionContext[] contexts;
    private boolean allowErrorEvent;

    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];
    private static final ContextFactory CONTEXT_FACTORY = new ContextFactory();
    /**
     * Time limit per action in milliseconds: 86,400,000 ms is 24 hours.
     */
    private static final long DEFAULT_TIMEOUT = 86400000L;

    public Trigger() {
        contexts = DEFAULT_CONTEXTS;
    }

    /**
     * Each action context is copied through the ActionContext copy constructor, while domain,
     * event class and expression stay shared with the source trigger.
     */
    public Trigger(Trigger trigger) {
        this.name = trigger.name;
        this.description = trigger.description;
        this.domain = trigger.domain;
        this.eventClass = trigger.eventClass;
        this.expression = trigger.expression;
        this.contexts = cloneContexts(trigger.contexts);
        this.allowErrorEvent = trigger.allowErrorEvent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);

        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);

        this.description = description;
    }

    public Class getEventClass() {
        return eventClass;
    }

    public void setEventClass(Class eventClass) {
        Assert.notNull(eventClass);
        this.eventClass = eventClass;
    }

    public Expression getExpression() {
        return expression;
    }

    public void setExpression(Expression expression) {
        Assert.notNull(expression);

        this.expression = expression;
    }

    public ActionContext[] getContexts() {
        return contexts;
    }

    public void setContexts(ActionContext[] contexts) {
        this.contexts = contexts;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public boolean getAllowErrorEvent() {
        return allowErrorEvent;
    }

    public void setAllowErrorEvent(boolean allowErrorEvent) {
        this.allowErrorEvent = allowErrorEvent;
    }

    public void process(AbstractEvent event) {
        try {
            Context context = CONTEXT_FACTORY.createContext(event);
            // The expression must return a Boolean, or the cast fails; that failure, like any from
            // evaluation or action creation, is caught and logged here rather than passed to the
            // sender.
            if (((Boolean) expression.compute(context)).equals(Boolean.TRUE)) {
                execute(createActions(context, event));
            }
        } catch (Throwable e) {
            Logger.getAnonymousLogger().log(Level.WARNING, "Trigger error.", e);
        }
    }

    private ActionContext[] cloneContexts(ActionContext[] contexts) {
        // A null array yields an empty copy, so the copy runs no actions.
        ActionContext[] clones = new ActionContext[contexts != null ? contexts.length : 0];
        for (int i = 0; i < clones.length; i++)
            clones[i] = new ActionContext(contexts[i]);
        return clones;
    }

    /**
     * Builds one action per context, kept in context order, each created by a request fired
     * against the domain's enclosed context with the event-derived Context.
     */
    private AbstractAction[] createActions(Context context, AbstractEvent event) throws Exception {
        AbstractAction[] actions = new AbstractAction[contexts.length];

        for (int k = 0; k < contexts.length; k++) {
            CreateActionRequest request = new CreateActionRequest(domain.getEnclosedContext(), domain, contexts[k], context);
            AbstractAction action = request.fire().getAction();
            setupAction(action, event);
            actions[k] = action;
        }
        return actions;
    }

    private void setupAction(AbstractAction action, AbstractEvent event) {
        // Actions started by a log update event have their own logging turned off.
        if (event instanceof LogUpdatedEvent)
            action.setLogAction(false);
    }

    private void execute(AbstractAction[] actions) {
        // Daemon timer, so a pending guard does not keep the JVM alive; the finally block cancels
        // it whatever happens.
        Timer timer = new Timer(true);
        try {
            for (int i = 0; i < actions.length; i++) {
                AbstractAction action = actions[i];
                ActionTimeoutGuard guard = new ActionTimeoutGuard(action);
                // The guard is scheduled before run and cancelled right after it, so it can cancel
                // the action only while the action is still running.
                timer.schedule(guard, DEFAULT_TIMEOUT);
                action.run();
                guard.cancel();
                // Stops at the first failed action; later actions in the array are not run.
                if (hasError(action)) {
                    fireErrorEvent(action);
                    break;
                }
            }
        } finally {
            timer.cancel();
        }
    }


    private boolean hasError(AbstractAction action) {
        // An action counts as failed when it was canceled, by the timeout guard or otherwise, or
        // when it recorded an error.
        return action.isCanceled() || action.getError() != null;
    }

    private void fireErrorEvent(AbstractAction action) {
        // When allowErrorEvent is false, a failure still stops the sequence but fires nothing.
        if (allowErrorEvent)
            new TriggerErrorEvent(domain, this, action).fire();
    }

    // Cancels the guarded action once its time limit has run out.
    static final class ActionTimeoutGuard extends TimerTask {
        private final AbstractAction guardedAction;

        public ActionTimeoutGuard(AbstractAction guardedAction) {
            this.guardedAction = guardedAction;
        }

        public void run() {
            guardedAction.cancel();
        }
    }
}
