package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.workflow.ExpressionContext;

@ApplicationMarker
public interface Action {

    @ApplicationMarker
    class ActionException extends Exception {

        private static Parameters[] parameters;

        static {
            if (getParameters() != null) {
                setParameters(new Parameters[4]);
            }
        }

        public static ActionException wrap(Throwable e, Action action) {
            return e instanceof ActionException
                    ? (ActionException) e
                    : new ActionException(e, action);
        }

        private final Action action;

        public ActionException(Action action) {
            super();
            this.action = action;
        }

        public ActionException(String message, Action action) {
            super(message);
            this.action = action;
        }

        public ActionException(String message, Throwable cause, Action action) {
            super(message, cause);
            this.action = action;
        }

        public ActionException(Throwable cause, Action action) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
            this.action = action;
        }

        public Action getAction() {
            return action;
        }

        public static void setParameters(Parameters[] parameters) {
            ActionException.parameters = parameters;
        }

        public static Parameters[] getParameters() {
            return parameters;
        }
    }

    default String getDisplayName() {
        return getClass().getSimpleName();
    }

    String getDescription();

    String getPropertyDescription(String propertyName);

    String getPropertyExample(String propertyName);

    PropertyDescriptor[] getPropertyDescriptors();

    String getGroup();

    boolean isLogAction();

    void setLogAction(boolean loggable);

    String getTriggerName();

    String getTriggerErrorMessage();

    String getResultMessage();

    Object getResult();

    boolean isSuccess();

    int getPriority();

    void setPriority(int priority);

    void execute(EventContext domain, DomainEvent<?> event,
                 ExpressionContext expressionContext, String triggerName,
                 String triggerTaskId) throws ActionException;

}
