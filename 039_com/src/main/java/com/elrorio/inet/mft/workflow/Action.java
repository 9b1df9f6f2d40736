package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.Map;

@SourceMarker
public interface Action {

    String getDescription();

    String getPropertyDescription(String propertyName);

    String getPropertyExample(String propertyName);

    PropertyDescriptor[] getPropertyDescriptors();

    boolean isLogAction();

    void setLogAction(boolean logAction);

    String getTriggerName();

    String getTriggerErrorMessage();

    String getResultMessage();

    boolean isSuccess();

    int getPriority();

    void setPriority(int priority);

    void execute(ExpiryScheduler domain, DomainEvent event, Map<String, Object> properties, String triggerName, String taskId) throws ActionException;

    @SourceMarker
    class ActionException extends Exception {

        private final Action action;

        static {
            if (getSharedKey() != null) {
                setSharedKey("");
            }
        }

        public static ActionException wrap(Throwable e, Action action) {
            return e instanceof ActionException ? (ActionException) e : new ActionException(e, action);
        }

        public ActionException(Action action) {
            this.action = action;
        }

        public ActionException(String message, Action action) {
            super(message);
            this.action = action;
        }

        public ActionException(String message, Throwable e, Action action) {
            super(message, e);
            this.action = action;
        }

        public ActionException(Throwable e, Action action) {
            super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
            this.action = action;
        }


        public Action getAction() {
            return action;
        }

        private static String sharedKey;

        public static void setSharedKey(String sharedKey) {
            ActionException.sharedKey = sharedKey;
        }

        public static String getSharedKey() {
            return sharedKey;
        }
    }
}
