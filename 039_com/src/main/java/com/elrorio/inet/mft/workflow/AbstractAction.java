package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.Map;
import java.util.logging.Logger;

@SourceMarker
public abstract class AbstractAction implements Action {

    static {
        setSharedKey(null);
    }

    private static final String[] stringTable;

    private static final String PROPERTY_EXAMPLE_KEY_FORMAT;
    public static final PropertyDescriptor ACTION_PRIORITY_DESCRIPTOR;
    public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
    public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR;

    public static final int DEFAULT_PRIORITY = 1;

    protected Resources resources;
    protected ExpiryScheduler domain;
    protected DomainEvent event;
    protected Map<String, Object> eventProperties;
    protected String triggerName;
    protected String triggerTaskId;
    protected int priority = DEFAULT_PRIORITY;
    protected boolean loggable = true;

    protected boolean success;
    protected String resultMessage;
    protected String triggerErrorMessage;

    protected final Logger logger = Logger.getLogger(stringTable[0]);

    protected AbstractAction(String resourceName) {
        resources = new Resources(resourceName);
    }

    protected AbstractAction() {
        this(stringTable[3]);
    }

    public String getPropertyDescription(String name) {
        return getResourceString(name, null);
    }

    public String getPropertyExample(String name) {
        return getResourceString(String.format(stringTable[4], name), null);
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

    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    public void setTriggerErrorMessage(String triggerErrorMessage) {
        this.triggerErrorMessage = triggerErrorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        Parameters.assertGreater(priority, 0L, stringTable[2]);
        this.priority = priority;
    }

    public void execute(ExpiryScheduler domain, DomainEvent event, Map<String, Object> eventProperties, String triggerName, String triggerTaskId) throws ActionException {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(event);
        this.event = event;
        Parameters.assertNotNull(eventProperties);
        this.eventProperties = eventProperties;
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

    protected <T> T getEventProperty(String name) {
        return (T) eventProperties.get(name);
    }

    private void initSuccessMessage() {
        if (resultMessage == null) {
            resultMessage = stringTable[5];
        }
    }

    private void initErrorMessage(Throwable e) {
        if (resultMessage == null) {
            resultMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    private String getResourceString(String name, String defaultValue) {
        if (resources.contains(name)) {
            return resources.getString(name);
        } else {
            return defaultValue;
        }
    }


    // Decodes the string table from two encoded tables, then builds the descriptors that use it.
    static {
        String[] strings = new String[9];
        int index = 0;
        String table = "";
        int tableLength = "".length();
        char start = '#';
        int state = -1;
        int key = 2;
        boolean lastTable = false;
        while (true) {
            state++;
            String part = table.substring(state, state + start);
            char[] chars = part.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            strings[index++] = new String(chars).intern();
            if ((state += start) < tableLength) {
                start = table.charAt(state);
                continue;
            }
            if (lastTable) {
                break;
            }
            table = "";
            tableLength = "".length();
            start = '\n';
            state = -1;
            key = 117;
            lastTable = true;
        }
        stringTable = strings;
        PROPERTY_EXAMPLE_KEY_FORMAT = stringTable[7];
        ACTION_PRIORITY_DESCRIPTOR = new PropertyDescriptor(stringTable[6], new IntegerField(DEFAULT_PRIORITY, 1, 1000, 1), false, true);
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR = new PropertyDescriptor(stringTable[1], new StringField(), false, true);
        LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(stringTable[8], new LogActionField(), false, true);
    }

    private static String sharedKey;

    public static void setSharedKey(String sharedKey) {
        AbstractAction.sharedKey = sharedKey;
    }

    public static String getSharedKey() {
        return sharedKey;
    }

    public static class LogActionField extends FieldType {
    }
}
