package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.Map;

@ApplicationMarker
public interface Action {

    @ApplicationMarker
    class ActionException extends Exception {

        private final Action action;

        private static int errorCode = 0;

        public static ActionException wrap(Throwable t, Action action) {
            return t instanceof ActionException ? (ActionException) t : new ActionException(t, action);
        }

        public ActionException(Action action) {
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

        public static void setErrorCode(int errorCode) {
            ActionException.errorCode = errorCode;
        }

        public static int getErrorCode() {
            return errorCode;
        }

        public static int getStatusCode() {
            if (getErrorCode() == 0) {
                return 11;
            }
            else {
                return 0;
            }
        }

        static {
            if (getErrorCode() == 0) {
                setErrorCode(46);
            }
        }
    }

    String getDescription();

    String getPropertyDescription(String name);

    String getPropertyExample(String name);

    PropertyDescriptor[] getPropertyDescriptors();

    boolean isLogAction();

    void setLogAction(boolean logAction);

    String getTriggerName();

    String getTriggerErrorMessage();

    String getResultMessage();

    boolean isSuccess();

    int getPriority();

    void setPriority(int priority);

    void execute(DomainAuthenticator domain, DomainEvent event, Map<String, Object> eventProperties,
        String triggerName, String taskId) throws ActionException;

}
