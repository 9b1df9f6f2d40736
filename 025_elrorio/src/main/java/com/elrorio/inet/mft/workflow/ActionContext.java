package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@ApplicationMarker
public class ActionContext implements Serializable {

    private String id;
    private Class actionClass;
    private Map<String, String> parametersMap;
    private String notes;
    private ActionContext[] onSuccessActions;
    private ActionContext[] onFailureActions;

    public ActionContext(String id, Class actionClass, Map<String, String> parametersMap, String notes,
        ActionContext[] onSuccess, ActionContext[] onFailure) {
        Parameters.assertNotNull(id);
        this.id = id;
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;
        Parameters.assertNotNull(parametersMap);
        this.parametersMap = parametersMap;
        Parameters.assertNotNull(notes);
        this.notes = notes;
        Parameters.assertNotNull(onSuccess);
        this.onSuccessActions = onSuccess;
        Parameters.assertNotNull(onFailure);
        this.onFailureActions = onFailure;
    }

    public ActionContext(ActionContext actionContext) {
        this(actionContext.id, actionContext.actionClass, new HashMap(actionContext.parametersMap),
            actionContext.notes, actionContext.onSuccessActions.clone(), actionContext.onFailureActions.clone());
    }

    public ActionContext() {
        this(UUID.randomUUID().toString(), ActionContext.class, new HashMap(), "", new ActionContext[0],
            new ActionContext[0]);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        Parameters.assertNotNull(id);
        this.id = id;
    }

    public Class getActionClass() {
        return actionClass;
    }

    public void setActionClass(Class actionClass) {
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;
    }

    public Map<String, String> getParametersMap() {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap) {
        this.parametersMap = parametersMap;
    }

    public void setParameter(String key, String value) {
        this.parametersMap.put(key, value);
    }

    public String getParameter(String key) {
        return this.parametersMap.get(key);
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

    @Override
    public String toString() {
        return strings[2] + id + '\'' + strings[5] + actionClass + '\'' + strings[0]
            + parametersMap + strings[4] + notes + '\'' + strings[1]
            + Arrays.toString(onSuccessActions) + strings[3] + Arrays.toString(onFailureActions) + '}';
    }

    private static final String[] strings;

    // Decodes the string table in two parts.
    static {
        String[] table = new String[6];
        int count = 0;
        String data = "";
        int len = "".length();
        char block = 16;
        int seg = 55;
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
                    salt = 14;
                    break;
                case 1:
                    salt = 84;
                    break;
                case 2:
                    salt = 21;
                    break;
                case 3:
                    salt = 10;
                    break;
                case 4:
                    salt = 117;
                    break;
                case 5:
                    salt = 36;
                    break;
                default:
                    salt = 50;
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
            seg = 84;
        }
        strings = table;
    }
}
