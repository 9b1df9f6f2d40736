package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Abstract base class for {@link Action} implementations.
 *
 * <p>Provides common functionality for subclasses such as property descriptor handling,
 * {@link DomainEvent event} access, execution context management, and logging.</p>
 *
 * <p>Subclasses must implement the {@link #execute()} method, which contains
 * the core action logic. The {@link #execute(DomainService, DomainEvent, ExpressionContext, String, String)}
 * method manages context initialization and exception handling.</p>
 *
 * <h2>Features</h2>
 * <ul>
 *   <li>Automatic priority validation</li>
 *   <li>Support for log action toggling</li>
 *   <li>Error and success message handling</li>
 *   <li>Integrated localization via {@link Resources}</li>
 *   <li>Common property descriptors for priority, error message, and log flag</li>
 * </ul>
 */
@ClassMarker
public abstract class AbstractAction implements Action {

    public static final PropertyDescriptor ACTION_PRIORITY_DESCRIPTOR;
    public static final PropertyDescriptor TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
    public static final PropertyDescriptor LOG_ACTION_DESCRIPTOR;

    public static final int DEFAULT_PRIORITY = 1;

    private static final String PROPERTY_EXAMPLE_KEY_FORMAT;

    protected Resources resources;
    protected DomainService domain;
    protected DomainEvent event;
    protected ExpressionContext expressionContext;
    protected Map<String, Object> eventProperties;
    protected String triggerName;
    protected String triggerTaskId;
    protected int priority = DEFAULT_PRIORITY;
    protected boolean loggable = true;
    protected boolean success;
    protected String resultMessage;
    protected Object result;
    protected String triggerErrorMessage;

    private static Parameters[] flags;
    private static final String[] STRINGS;

    static {
        setFlags(null);
        STRINGS = decodeStrings();
        PROPERTY_EXAMPLE_KEY_FORMAT = STRINGS[4];
        ACTION_PRIORITY_DESCRIPTOR = new PropertyDescriptor(STRINGS[7], new IntegerField(1, 1, 1000, 1), false, true);
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR = new PropertyDescriptor(STRINGS[5], new StringField(), false, true);
        LOG_ACTION_DESCRIPTOR = new PropertyDescriptor(STRINGS[3], new LogActionField(), false, true);
    }

    /**
     * Logger instance for subclasses to log diagnostic and status messages.
     */
    protected final Logger logger = Logger.getLogger(STRINGS[0]);

    /**
     * Constructs a new {@code AbstractAction} using localized resources.
     *
     * @param baseName name of the resource bundle
     */
    protected AbstractAction(String baseName) {
        this.resources = new Resources(baseName);
    }

    /**
     * Constructs a new {@code AbstractAction} with the default resource bundle.
     */
    protected AbstractAction() {
        this(STRINGS[8]);
    }

    /**
     * Returns a localized description for a property key.
     *
     * @param propertyKey property key
     * @return localized description, or {@code null} if not found
     */
    @Override
    public String getPropertyDescription(String propertyKey) {
        return getResourceString(propertyKey, null);
    }

    /**
     * Returns a localized example for a property key.
     *
     * @param propertyKey property key
     * @return localized example, or {@code null} if not found
     */
    @Override
    public String getPropertyExample(String propertyKey) {
        return getResourceString(String.format(STRINGS[2], propertyKey), null);
    }

    /**
     * Indicates whether this action is marked to be logged.
     *
     * @return {@code true} if loggable, otherwise {@code false}
     */
    @Override
    public boolean isLogAction() {
        return loggable;
    }

    /**
     * Sets whether this action is marked to be logged.
     *
     * @param loggable {@code true} to mark as loggable
     */
    @Override
    public void setLogAction(boolean loggable) {
        this.loggable = loggable;
    }

    /**
     * Returns the name of the trigger responsible for executing this action.
     *
     * @return trigger name
     */
    @Override
    public String getTriggerName() {
        return triggerName;
    }

    /**
     * Returns the result message returned during the action's execution.
     *
     * @return result message
     */
    @Override
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Returns the result returned during the action's execution.
     *
     * @return result
     */
    @Override
    public Object getResult() {
        return result;
    }

    /**
     * Returns the custom trigger-level error message.
     *
     * @return error message
     */
    @Override
    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    /**
     * Sets the custom trigger-level error message.
     *
     * @param triggerErrorMessage message to associate with failures
     */
    public void setTriggerErrorMessage(String triggerErrorMessage) {
        this.triggerErrorMessage = triggerErrorMessage;
    }

    /**
     * Indicates whether this action completed successfully.
     *
     * @return {@code true} if successful
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the priority value for this action.
     *
     * @return priority value
     */
    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the priority for this action.
     *
     * @param priority priority value
     */
    @Override
    public void setPriority(int priority) {
        Parameters.assertGreater(priority, 0L, STRINGS[6]);
        this.priority = priority;
    }

    /**
     * Executes the action after initializing reference fields.
     *
     * @param domain          agent engine
     * @param event           event
     * @param expressionContext expression evaluation context
     * @param triggerName     trigger responsible for execution
     * @param triggerTaskId   trigger task identifier
     * @throws ActionException if execution fails
     */
    @Override
    public void execute(DomainService domain, DomainEvent event, ExpressionContext expressionContext,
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

    /**
     * Executes the subclass-specific action logic.
     *
     * @throws Exception if execution fails
     */
    protected abstract void execute() throws Exception;

    /**
     * Returns a typed event property by name.
     *
     * @param propertyPath name of the property
     * @param <T>          expected value type
     * @return cast value or {@code null} if absent
     */
    @SuppressWarnings("unchecked")
    protected <T> T getEventProperty(String propertyPath) {
        return (T) eventProperties.get(propertyPath);
    }

    /**
     * Initializes the default success message if none was set during execution.
     */
    private void initSuccessMessage() {
        if (resultMessage == null) {
            resultMessage = STRINGS[1];
        }
    }

    /**
     * Sets a default error message based on an exception if none was defined.
     *
     * @param e thrown exception
     */
    private void initErrorMessage(Throwable e) {
        if (resultMessage == null) {
            resultMessage = ExceptionUtils.messageOf(e);
        }
    }

    /**
     * Retrieves a resource string by key, returning a fallback if not present.
     *
     * @param key          resource key
     * @param defaultValue default if missing
     * @return resource string or default
     */
    private String getResourceString(String key, String defaultValue) {
        return resources.contains(key) ? resources.getString(key) : defaultValue;
    }

    public static void setFlags(Parameters[] flags) {
        AbstractAction.flags = flags;
    }

    public static Parameters[] getFlags() {
        return flags;
    }

    /**
     * Decodes the class's encoded string table.
     */
    private static String[] decodeStrings() {
        String[] strings = new String[9];
        int count = decodeBlock("", '+', 14, strings, 0);
        decodeBlock("", '\b', 121, strings, count);
        return strings;
    }

    /**
     * Decodes length-prefixed chunks of {@code data} into {@code out}, starting at {@code count}.
     *
     * @return the number of entries filled so far
     */
    private static int decodeBlock(String data, int chunkLength, int key, String[] out, int count) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 40;
            case 1:
                return 56;
            case 2:
                return 55;
            case 3:
                return 87;
            case 4:
                return 8;
            case 5:
                return 72;
            default:
                return 50;
        }
    }

    /**
     * Custom field type for toggling log action visibility.
     */
    public static class LogActionField extends FieldType { }
}
