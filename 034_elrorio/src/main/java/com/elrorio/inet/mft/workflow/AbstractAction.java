package com.elrorio.inet.mft.workflow;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

public abstract class AbstractAction implements Action {
    protected static final PropertyDescriptor LOG_ACTION_DESCRIPTOR =
            new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(true));

    protected boolean loggable = true;
    protected String triggerName;
    protected EventContext domain;
    protected boolean success;
    protected String resultMessage;

    public static boolean guardFlag;


    private static final String defaultResultMessage = xorToString(toCharBuffer(""));

    public boolean isLogAction() {
        return loggable;
    }

    public void setLogAction(boolean value) {
        this.loggable = value;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public void setEventContext(EventContext eventHolder) {
        this.domain = eventHolder;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public Void call() throws Exception {
        try {
            execute();
            success = true;
            adjustResultMessage();
        } catch (Exception e) {
            success = false;
            resultMessage = (e.getMessage() != null) ? e.getMessage() : e.toString();
            throw e;
        }

        return null;
    }

    protected abstract void execute() throws Exception;

    private void adjustResultMessage() {
        if (resultMessage == null) {
            resultMessage = defaultResultMessage; }
    }


    private static char[] toCharBuffer(String key) {
        char[] buffer = key.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 5; }

        return buffer;
    }

    private static String xorToString(char[] buffer) {
        for (int i = 0, bufLength = buffer.length; bufLength > i; i++) {
            char encPart = buffer[i];
            int option = i % 5;
            int interPart = option == 0 ? 92
                : option == 1 ? 51
                : option == 2 ? 53
                : option == 3 ? 94
                : 5;
            buffer[i] = (char) (encPart ^ interPart);
        }

        return new String(buffer).intern();
    }
    protected AbstractAction() { }
}
