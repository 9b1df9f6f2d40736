package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Context describing an action configuration for a trigger.
 *
 * <p>Contains the action class, parameter map, notes, and nested
 * success/failure action trees.</p>
 */
@ClassMarker
public class ActionContext implements Serializable {

    private String id;
    private String actionClass;
    private Map<String, String> parametersMap;
    private String notes;
    private ActionContext[] onSuccessActions;
    private ActionContext[] onFailureActions;

    private static final String[] STRINGS = decodeStrings();

    /**
     * Constructs an action context with configuration details.
     *
     * @param id               action identifier
     * @param actionClass      fully qualified action class name
     * @param parametersMap    action parameters
     * @param notes            free-text notes
     * @param onSuccessActions nested actions to run on success
     * @param onFailureActions nested actions to run on failure
     */
    public ActionContext(String id, String actionClass, Map<String, String> parametersMap, String notes,
                         ActionContext[] onSuccessActions, ActionContext[] onFailureActions) {
        Parameters.assertNotNull(id);
        this.id = id;

        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;

        Parameters.assertNotNull(parametersMap);
        this.parametersMap = parametersMap;

        Parameters.assertNotNull(notes);
        this.notes = notes;

        Parameters.assertNotNull(onSuccessActions);
        this.onSuccessActions = onSuccessActions;

        Parameters.assertNotNull(onFailureActions);
        this.onFailureActions = onFailureActions;
    }

    /**
     * Creates a copy of another {@code ActionContext}.
     *
     * @param other source context
     */
    public ActionContext(ActionContext other) {
        this(
                other.id,
                other.actionClass,
                new HashMap<>(other.parametersMap),
                other.notes,
                other.onSuccessActions.clone(),
                other.onFailureActions.clone()
        );
    }

    public ActionContext() {
        this(UUID.randomUUID().toString(), ActionContext.class.getName(), new HashMap<String, String>(), "", new ActionContext[0], new ActionContext[0]);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    public String getActionClass() {
        return actionClass;
    }

    public void setActionClass(String actionClass) {
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;
    }

    public void setActionClass(Class type) {
        Parameters.assertNotNull(type);
        this.actionClass = type.getName();
    }

    public Map<String, String> getParametersMap() {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap) {
        this.parametersMap = parametersMap;
    }

    public void setParameter(String name, String val) {
        this.parametersMap.put(name, val);
    }

    public String getParameter(String name) {
        return parametersMap.get(name);
    }

    public String[] getParameters() {
        return parametersMap.keySet().toArray(new String[0]);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        Parameters.assertNotNull(notes);
        this.notes = notes;
    }

    public ActionContext[] getOnSuccessActions() {
        return onSuccessActions;
    }

    public void setOnSuccessActions(ActionContext[] onSuccessActions) {
        Parameters.assertNotNull(onSuccessActions);
        this.onSuccessActions = onSuccessActions;
    }

    public ActionContext[] getOnFailureActions() {
        return onFailureActions;
    }

    public void setOnFailureActions(ActionContext[] onFailureActions) {
        Parameters.assertNotNull(onFailureActions);
        this.onFailureActions = onFailureActions;
    }

    /**
     * Removes password values from this and all nested action contexts.
     */
    public void removePasswords() {
        String[] flags = Trigger.getFlags();
        try {
            for (PropertyDescriptor pd : propertyDescriptors()) {
                if (flags != null) {
                    return;
                }
                if (pd.getFieldType() instanceof PasswordField) {
                    setParameter(pd.propertyName, null);
                }
            }
            Arrays.stream(onSuccessActions).forEach(ActionContext::removePasswords);
            Arrays.stream(onFailureActions).forEach(ActionContext::removePasswords);
        } catch (Exception ignored) { }
    }

    /**
     * Replaces password values in this and nested contexts using
     * a provided map of previous contexts keyed by ID.
     *
     * @param prevActions previous actions by ID
     */
    public void updatePasswords(Map<String, ActionContext> prevActions) {
        String[] flags = Trigger.getFlags();
        try {
            for (PropertyDescriptor pd : propertyDescriptors()) {
                if (flags != null) {
                    return;
                }
                if (pd.getFieldType() instanceof PasswordField) {
                    ActionContext prevContext = prevActions.get(id);
                    if (prevContext != null) {
                        String password = prevContext.getParameter(pd.propertyName);
                        setParameter(pd.propertyName, password);
                    }
                }
            }
            Arrays.stream(onSuccessActions).forEach(context -> context.updatePasswords(prevActions));
            Arrays.stream(onFailureActions).forEach(context -> context.updatePasswords(prevActions));
        } catch (Exception ignored) { }
    }

    @Override
    public String toString() {
        return STRINGS[5] + id + '\'' +
                STRINGS[3] + actionClass +
                STRINGS[4] + parametersMap +
                STRINGS[0] + notes + '\'' +
                STRINGS[2] + Arrays.toString(onSuccessActions) +
                STRINGS[6] + Arrays.toString(onFailureActions) +
                '}';
    }

    private PropertyDescriptor[] propertyDescriptors() throws Exception {
        Class aClass = Class.forName(actionClass);
        Constructor constructor = aClass.getDeclaredConstructor();
        Object actionInstance = constructor.newInstance();
        return (PropertyDescriptor[]) MethodInvoker.invoke(actionInstance, STRINGS[1]);
    }

    /**
     * Decodes the class's encoded string table.
     */
    private static String[] decodeStrings() {
        String[] strings = new String[7];
        int count = decodeBlock("", '\t', 2, strings, 0);
        decodeBlock("", '\u0013', 45, strings, count);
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
                return 33;
            case 1:
                return 89;
            case 2:
                return 90;
            case 3:
                return 45;
            case 4:
                return 125;
            case 5:
                return 58;
            default:
                return 23;
        }
    }
}
