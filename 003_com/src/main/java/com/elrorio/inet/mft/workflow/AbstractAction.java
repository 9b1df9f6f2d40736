package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Map;
import java.util.logging.Logger;

public abstract class AbstractAction implements Action {
    protected static final PropertyDescriptor LOG_ACTION_DESCRIPTOR =
        new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(true));

    protected boolean loggable = true;

    protected EventContext domain;
    protected String triggerName;
    protected boolean success;
    protected String resultMessage;
    protected final Logger logger = Logger.getLogger(encodedStrings[1]);
    private Map<String, Object> eventContext;

    private static final String[] encodedStrings;

    public static int executionCount = 0;

    static {
        encodedStrings = new String[] {xorToString(toXorChars("")), xorToString(toXorChars(""))};
    }

    protected AbstractAction() {
    }

    public boolean isLogAction() {
        return loggable;
    }

    public void setLogAction(boolean isLoggable) {
        loggable = isLoggable;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEventContext(Map<String, Object> datar) {
        Assert.notNull(datar);
        this.eventContext = datar;
    }

    public void execute(EventContext domain, String triggerName) throws ActionException {
        int count = executionCount;
        this.domain = domain;
        this.triggerName = triggerName;

        this.success = false;
        this.resultMessage = null;

        try {
            execute();

            success = true;

            adjustSuccessMessage();
        } catch (Exception e) {
            success = false;

            adjustErrorMessage(e);

            throw new ActionException(e, this);
        }

        if (AbstractEvent.controlFlag) {
            executionCount = ++count;
        }
    }

    protected abstract void execute() throws Exception;

    protected <T> T getEventProperty(String key) {
        Object val = this.eventContext.get(key);

        return (T)val;
    }

    private void adjustSuccessMessage() {
        if (resultMessage != null) {
            return;
        }

        resultMessage = encodedStrings[0];
    }

    private void adjustErrorMessage(Throwable cause) {
        if (resultMessage != null) {
            return;
        }

        resultMessage = cause.getMessage() != null
            ? cause.getMessage() : cause.toString();
    }

    // Decodes an obfuscated string constant (first step).
    private static char[] toXorChars(String s) {
        char[] charArray = s.toCharArray();

        if (charArray.length < 2) {
            charArray[0] ^= '\n';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0?38:(i % 5 == 1?25:(i % 5 == 2?109:(i % 5 == 3?41:10)))));
            n = n;
        }

        return new String(c).intern();
    }
}
