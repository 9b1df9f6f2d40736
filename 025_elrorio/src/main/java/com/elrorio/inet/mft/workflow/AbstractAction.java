package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.util.Exceptions;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.IntegerField;

import java.util.Map;
import java.util.logging.Logger;

@ApplicationMarker
public abstract class AbstractAction implements Action {

    public static final PropertyDescriptor ACTION_PRIORITY_DESCRIPTOR;
    public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
    public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR;

    public static final int DEFAULT_PRIORITY = 1;

    private static final String PROPERTY_EXAMPLE_KEY_FORMAT;

    protected Resources resources;
    protected DomainAuthenticator domain;
    protected DomainEvent event;
    protected Map<String, Object> eventProperties;
    protected String triggerName;
    protected String triggerTaskId;
    protected int priority = DEFAULT_PRIORITY;
    protected boolean loggable = true;
    protected boolean success;
    protected String resultMessage;
    protected String triggerErrorMessage;
    protected final Logger logger;

    protected AbstractAction() {
        this(stringTable[2]);
    }

    protected AbstractAction(String resourcePath) {
        this.logger = Logger.getLogger(stringTable[8]);
        resources = new Resources(resourcePath);
    }

    @Override
    public String getPropertyDescription(String property) {
        return getResourceString(property, null);
    }

    @Override
    public String getPropertyExample(String property) {
        return getResourceString(String.format(stringTable[1], property), null);
    }

    @Override
    public boolean isLogAction() {
        return loggable;
    }

    @Override
    public void setLogAction(boolean logAction) {
        this.loggable = logAction;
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

    public void setTriggerErrorMessage(String message) {
        this.triggerErrorMessage = message;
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
        Parameters.assertGreater(priority, 0L, stringTable[3]);

        this.priority = priority;
    }

    @Override
    public void execute(DomainAuthenticator domain, DomainEvent event, Map<String, Object> eventProperties,
        String triggerName, String taskId) throws ActionException {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(event);
        this.event = event;
        Parameters.assertNotNull(eventProperties);
        this.eventProperties = eventProperties;
        Parameters.assertNotNull(triggerName);
        this.triggerName = triggerName;
        Parameters.assertNotNull(taskId);
        this.triggerTaskId = taskId;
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

    @SuppressWarnings("unchecked")
    protected <T> T getEventProperty(String name) {
        return (T) eventProperties.get(name);
    }

    private void initSuccessMessage() {
        if (resultMessage == null) {
            resultMessage = stringTable[6];
        }
    }

    private void initErrorMessage(Throwable t) {
        if (resultMessage == null) {
            this.resultMessage = Exceptions.describe(t);
        }
    }

    private String getResourceString(String key, String defValue) {
        return resources.contains(key) ? resources.getString(key) : defValue;
    }

    public static class LogActionField extends FieldType {

        public LogActionField() {
        }
    }

    private static int[] keys;

    public static void setKeys(int[] ks) {
        keys = ks;
    }

    public static int[] getKeys() {
        return keys;
    }

    /* =====================[ String Externalization ]===================== */

    private static final String[] stringTable;

    // Decodes the string table in two parts, then builds the constants that depend on it.
    static {
        String[] table = new String[9];
        int count = 0;
        setKeys(new int[3]);
        String data = "";
        int len = "".length();
        char block = 19;
        int seg = 32;
        boolean secondPart = false;
        int key = -1;
        while (true) {
            String str = data.substring(++key, key + block);
            char[] array = str.toCharArray();
            int i0 = 0;
            do {
                int salt;
                switch (i0 % 7) {
                case 0:
                    salt = 25;
                    break;
                case 1:
                    salt = 15;
                    break;
                case 2:
                    salt = 122;
                    break;
                case 3:
                    salt = 94;
                    break;
                case 4:
                    salt = 104;
                    break;
                case 5:
                    salt = 49;
                    break;
                default:
                    salt = 67;
                    break;
                }
                array[i0] = (char) (array[i0] ^ (seg ^ salt));
                i0++;
            } while (i0 < array.length);
            table[count++] = new String(array).intern();
            if ((key += block) < len) {
                block = data.charAt(key);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            len = "".length();
            block = '\t';
            key = -1;
            seg = 100;
        }
        stringTable = table;
        PROPERTY_EXAMPLE_KEY_FORMAT = stringTable[5];
        ACTION_PRIORITY_DESCRIPTOR = new PropertyDescriptor(stringTable[4], new IntegerField(1, 1, 1000, 1), false, true);
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR = new PropertyDescriptor(stringTable[0], new StringField(), false, true);
        LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(stringTable[7], new LogActionField(), false, true);
    }
}
