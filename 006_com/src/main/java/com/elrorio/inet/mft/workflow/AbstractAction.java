package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Map;
import java.util.logging.Logger;

@ApplicationMarker
public abstract class AbstractAction implements Action {

    @ApplicationMarker
    public static class LogActionField extends FieldType { }

    public static final PropertyDescriptor ACTION_PRIORITY_DESCRIPTOR;
    public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
    public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR;

    protected static final int DEFAULT_PRIORITY                                 = 1;

    protected static final String PROPERTY_EXAMPLE_KEY_FORMAT;
    protected static final String PROPERTY_DISPLAY_NAME;
    protected static final String DEFAULT_GROUP;

    private static String defaultResourceName;

    private static final String[] strings;

    // The strings are stored as two packed strings of length-prefixed, XOR-masked chunks.
    static {
        setDefaultResourceName(null);

        String[] values = new String[16];
        int count = 0;
        String packed = "";
        int chunkLength = '\u0003';
        int index = 0;
        int key = 29;
        boolean secondPart = false;
        while (true) {
            values[count++] = decrypt(packed.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < packed.length()) {
                chunkLength = packed.charAt(index);
                index++;
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            chunkLength = '\u0013';
            index = 0;
            key = 105;
        }
        strings = values;

        PROPERTY_EXAMPLE_KEY_FORMAT = strings[3];
        PROPERTY_DISPLAY_NAME = strings[11];
        DEFAULT_GROUP = strings[2];

        ACTION_PRIORITY_DESCRIPTOR = new PropertyDescriptor(strings[6],
                new IntegerField(DEFAULT_PRIORITY, 1, 1000, 1),
                false, true);
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR = new PropertyDescriptor(strings[12],
                new StringField(),
                false, true);
        LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(strings[5],
                new LogActionField(),
                false, true);
    }

    protected Resources resources;

    protected EventContext domain;
    protected DomainEvent<?> event;
    protected ExpressionContext expressionContext;
    protected Map<String, Object> eventProperties;
    protected String triggerName;
    protected String triggerTaskId;
    protected int priority                                  = DEFAULT_PRIORITY;
    protected boolean loggable                              = true;

    protected boolean success;
    protected String resultMessage;
    protected Object result;
    protected String triggerErrorMessage;
    protected final Logger logger                           = Logger.getLogger(strings[15]);

    protected AbstractAction(String resourceName) {
        resources = new Resources(resourceName);
    }

    protected AbstractAction() {
        this(strings[7]);
    }

    @Override
    public String getDisplayName() {
        return getResourceString(strings[9], null);
    }

    @Override
    public String getPropertyDescription(String propertyName) {
        return getResourceString(propertyName, null);
    }

    @Override
    public String getPropertyExample(String propertyName) {
        return getResourceString(String.format(strings[13], propertyName), null);
    }

    @Override
    public String getGroup() {
        return strings[10];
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
    public Object getResult() {
        return result;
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
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        Parameters.assertGreater(priority, 0L, strings[14]);
        this.priority = priority;
    }

    @Override
    public void execute(EventContext domain, DomainEvent<?> event,
                        ExpressionContext expressionContext,
                        String triggerName, String triggerTaskId) throws ActionException {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(event);
        this.event = event;
        Parameters.assertNotNull(expressionContext);
        this.expressionContext = expressionContext;
        this.eventProperties = this.expressionContext.asMap();
        Parameters.assertNotNull(triggerName);
        this.triggerName = triggerName;
        Parameters.assertNotNull(triggerTaskId);
        this.triggerTaskId = triggerTaskId;

        success = false;
        resultMessage = null;
        try {
            execute();
            success = true;
            initSuccessMessage();
        } catch (Throwable e) {
            success = false;
            initErrorMessage(e);
            throw ActionException.wrap(e, this);
        }
    }

    protected abstract void execute() throws Exception;

    @SuppressWarnings("unchecked")
    protected <T> T getEventProperty(String key) {
        return (T) eventProperties.get(key);
    }

    protected void initSuccessMessage() {
        if (resultMessage == null) {
            resultMessage = strings[4];
        }
    }

    protected void initErrorMessage(Throwable throwable) {
        if (resultMessage == null) {
            resultMessage = ThrowableUtil.describe(throwable);
        }
    }

    protected String getResourceString(String key, String defaultValue) {
        return resources.contains(key) ? resources.getString(key) : defaultValue;
    }

    public static void setDefaultResourceName(String defaultResourceName) {
        AbstractAction.defaultResourceName = defaultResourceName;
    }

    public static String getDefaultResourceName() {
        return defaultResourceName;
    }



    private static String decrypt(String str, int key) {
        char[] data = str.toCharArray();
        int i = 0;
        do {
            data[i] ^= key ^ keyAt(i);
            i++;
        } while (i < data.length);
        return new String(data).intern();
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 77;
            case 1:
                return 12;
            case 2:
                return 50;
            case 3:
                return 73;
            case 4:
                return 70;
            case 5:
                return 68;
            default:
                return 100;
        }
    }
}
