package com.elrorio.inet.mft.workflow;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.Map;

@SuppressObfuscation
public interface Action {
    public String getDescription();
    PropertyDescriptor[] getPropertyDescriptors();
    boolean isLogAction();
    void setLogAction(boolean log);
    String getTriggerName();
    String getTriggerErrorMessage();
    String getResultMessage();
    boolean isSuccess();
    void setEventContext(Map<String, Object> eventContext);
    void execute(EventContext domain, String triggerName) throws ActionException;

    @SuppressObfuscation
    public class ActionException extends Exception {
        private final Action action;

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
            super(cause);
            this.action = action;
        }

        public Action getAction() {
            return action;
        }
    }
}
