package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.Map;
import java.util.logging.Logger;

@ApplicationMarker
public abstract class AbstractAction implements Action {

    // Encoded string constants, XOR-decoded once when the class is loaded.
    private static final int[] STRING_KEY = {14, 37, 112, 69, 64};
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public static final PropertyDescriptor ACTION_PRIORITY_DESCRIPTOR = new PropertyDescriptor(STRINGS[5], new IntegerField(1, 1, 1000, 1), false, true);
    public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR = new PropertyDescriptor(STRINGS[4], new StringField(), false, true);
    public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(STRINGS[6], new LogActionField(), false, true);
    public static final int DEFAULT_PRIORITY = 1;
    private static final String PROPERTY_EXAMPLE_KEY_FORMAT = decode("");

    protected boolean loggable;
    protected EventBus domain;
    protected String triggerName;
    protected boolean success;
    protected String resultMessage;
    protected String triggerErrorMessage;
    protected final Logger logger;
    protected Object event;
    protected Map<String, Object> eventContext;
    protected Localizer resources;
    protected int priority;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    protected AbstractAction(String resourceBundle) {
        this.loggable = true;
        this.priority = DEFAULT_PRIORITY;
        this.logger = Logger.getLogger(STRINGS[1]);
        this.resources = new Localizer(resourceBundle);
    }

    protected AbstractAction() {
        this(STRINGS[2]);
    }

    @Override
    public String getPropertyDescription(String propertyAlias) {
        return getResourceString(propertyAlias, null);
    }

    @Override
    public String getPropertyExample(String propertyAlias) {
        return getResourceString(String.format(PROPERTY_EXAMPLE_KEY_FORMAT, propertyAlias), null);
    }

    @Override
    public boolean isLogAction() {
        return loggable;
    }

    @Override
    public void setLogAction(boolean loggable) {
        this.loggable = loggable;
    }

    @Override
    public String getTriggerName() {
        return triggerName;
    }

    @Override
    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    public void setTriggerErrorMessage(String triggerErrorMessage) {
        this.triggerErrorMessage = triggerErrorMessage;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setEvent(Object event) {
        Assert.notNull(event);
        this.event = event;
    }

    @Override
    public void setEventContext(Map<String, Object> context) {
        Assert.notNull(context);
        this.eventContext = context;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        Preconditions.checkMinimum(priority, 0L, STRINGS[0]);
        this.priority = priority;
    }

    @Override
    public void execute(EventBus domain, String triggerName) throws ActionException {
        this.domain = domain;
        this.triggerName = triggerName;
        success = false;
        resultMessage = null;
        try {
            execute();
            success = true;
            initSuccessMessage();
        } catch (Throwable t) {
            success = false;
            initErrorMessage(t);
            throw ActionException.wrap(t, this);
        }
    }

    protected abstract void execute() throws Exception;

    protected <T> T getEventProperty(String key) {
        return (T)eventContext.get(key);
    }

    private void initSuccessMessage() {
        if (resultMessage == null) {
            resultMessage = STRINGS[3];
        }
    }

    private void initErrorMessage(Throwable e) {
        if (resultMessage == null) {
            resultMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    private String getResourceString(String key, String def) {
        return resources.containsKey(key) ? resources.getString(key) : def;
    }

    public static class LogActionField extends FieldType {
    }

}
