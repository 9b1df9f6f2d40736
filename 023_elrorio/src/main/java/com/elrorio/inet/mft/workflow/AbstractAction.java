package com.elrorio.inet.mft.workflow;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.logging.Logger;

public abstract class AbstractAction implements WorkflowAction {

    protected static final PropertyDescriptor LOG_ACTION_DESCRIPTOR;
    protected boolean loggable = true;
    protected EventContext domain;
    protected String triggerName;
    protected boolean success;
    protected String resultMessage;
    protected final Logger logger = Logger.getLogger(strings[1]);
    public static int counter;
    private static final String[] strings = {decodeString(toScrambledChars("")), decodeString(toScrambledChars(""))};

    static {
        LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(
                decodeString(toScrambledChars("")), false, new BooleanField(true));
    }

    protected AbstractAction() {
    }

    public boolean isLogAction() {
        return loggable;
    }

    public void setLogAction(boolean logAction) {
        this.loggable = logAction;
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

    public void execute(EventContext domain, String triggerName) throws ActionException {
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
    }

    protected abstract void execute() throws Exception;

    private void adjustSuccessMessage() {
        if (resultMessage != null)
            return;
        resultMessage = strings[0];
    }

    private void adjustErrorMessage(Throwable e) {
        if (resultMessage != null)
            return;
        resultMessage = e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static char[] toScrambledChars(String encoded) {
        char[] data = encoded.toCharArray();

        // a single character is XORed with a fixed key
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 85);
        }

        return data;
    }

    // XORs each character with a key chosen by its position
    private static String decodeString(char[] scrambledString) {
        char[] descrambled = scrambledString;

        for (int i = 0, length = descrambled.length; i < length; i++) {
            descrambled[i] = (char) (descrambled[i] ^
                    ( (i % 5 == 0) ?
                            75 :
                            (((i % 5 == 1) ? 101 : ((i % 5 == 2) ? 66 : ((i % 5 == 3) ? 38 : 85)))) ) );
        }

        return new String( descrambled ).intern();
    }
}
