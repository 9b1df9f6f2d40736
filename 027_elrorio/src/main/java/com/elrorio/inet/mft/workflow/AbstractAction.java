package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An action to be executed.
 */
@SuppressObfuscation
public abstract class AbstractAction implements Action {
    
    public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR = new PropertyDescriptor(xorDecode(toXorChars("")), false, new StringField());
    public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(xorDecode(toXorChars("")), false, new BooleanField(true));
    
    protected boolean loggable = true;
    protected EventContext domain;
    protected String triggerName;
    protected boolean success;
    protected String resultMessage;
    protected String triggerErrorMessage;
    private Map<String, Object> eventContext;
    
    protected final Logger logger = Logger.getLogger(stringTable[0]);
    
    private static final String[] stringTable = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),       
    };
    
    protected AbstractAction() {
       
    }
    
    public boolean isLogAction() {
        return loggable;
    }
    
    public void setLogAction(boolean loggable) {
        this.loggable = loggable;
    }
    
    public String getTriggerName() {
        return triggerName;
    }
    
    public String getResultMessage() {
        return resultMessage;
    }
    
    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    public void setTriggerErrorMessage(String triggerErrorMessage) {
        this.triggerErrorMessage = triggerErrorMessage;
    }

    public boolean isSuccess() {
        return success;
    }
    
    public void setEventContext(Map<String, Object> eventContext) {
        Assert.notNull(eventContext);
        
        this.eventContext = eventContext;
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
        } catch (Exception ex) {
            success = false;
            adjustErrorMessage(ex);

            logError(stringTable[1], ex);
            
            throw new ActionException(ex, this);
        }
    }
    
    protected abstract void execute() throws Exception;
    
    protected <T> T getEventProperty(String name) {
        return (T) eventContext.get(name);
    }

    protected void logError(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }        
    }
    
    private void adjustSuccessMessage() {
        if (resultMessage != null) {
            return;
        }

        resultMessage = stringTable[2];
    }
    
    private void adjustErrorMessage(Throwable ex) {
        if (resultMessage != null) {
            return;
        }

        resultMessage = ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }
    
    private static String xorDecode(char[] data) {
        char[] key = {52, 96, 39, 45, 5};
        for (int k = 0, i = 0; i < data.length; ++i) {
            data[i] ^= key[k];
            if (++k == 5) k = 0;
        }
        return new String(data).intern();
    }
    private static char[] toXorChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2)
            b[0] ^= 5;
        return b;
    }
}
