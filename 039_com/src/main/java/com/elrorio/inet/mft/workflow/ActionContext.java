package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SourceMarker
public class ActionContext implements Serializable {

    private static final String[] stringTable;

    private Class actionClass;
    private Map<String, String> parametersMap;
    private String notes;

    public ActionContext(Class actionClass, Map<String, String> parametersMap, String notes) {
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;
        Parameters.assertNotNull(parametersMap);
        this.parametersMap = parametersMap;
        Parameters.assertNotNull(notes);
        this.notes = notes;
    }

    public ActionContext(ActionContext context) {
        this(context.actionClass, new HashMap<String, String>(context.parametersMap), context.notes);
    }

    public ActionContext() {
        actionClass = null;
        parametersMap = new HashMap<String, String>();
        notes = "";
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

    public void setParameter(String name, String value) {
        parametersMap.put(name, value);
    }

    public String getParameter(String name) {
        return parametersMap.get(name);
    }

    public String[] getParameters() {
        return parametersMap.keySet().toArray(new String[]{});
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        Parameters.assertNotNull(notes);
        this.notes = notes;
    }

    public String toString() {
        return stringTable[2] +
                actionClass +
                stringTable[1] +
                parametersMap +
                stringTable[0] +
                notes + '\'' +
                '}';
    }


    // Decodes the string table used by toString.
    static {
        String[] strings = new String[3];
        int index = 0;
        String table = "";
        int tableLength = "".length();
        char start = '\t';
        int state = -1;
        while (true) {
            state++;
            String part = table.substring(state, state + start);
            char[] chars = part.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (110 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            strings[index++] = new String(chars).intern();
            if ((state += start) < tableLength) {
                start = table.charAt(state);
                continue;
            }
            break;
        }
        stringTable = strings;
    }
}
