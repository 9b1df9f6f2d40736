package com.elrorio.inet.filetransfer;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Map;

/**
 * TriggerState holds current trigger state.
 */
@ComponentAnnotation
public class TriggerState {
    private String id;
    private String triggerName;
    private String eventId;
    private String eventClassName;
    private Map<String, String> globalVariables;
    private Map<String, Object> eventParameters;
    private boolean singleInstanceRequired;
    private TriggerStatus status;
    private long startTime;
    private Long endTime;
    private long runTime;
    private ActionState[] actionStates;
    private static final String[] stringTable;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        outer: while (true) {
            int key = 16;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    stringTable = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\n';
                                    position = -1;
                                    break;
                            }
                            key = 5;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int mask = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 76;
                                break;
                            case 1:
                                salt = 46;
                                break;
                            case 2:
                                salt = 84;
                                break;
                            case 3:
                                salt = 118;
                                break;
                            case 4:
                                salt = 54;
                                break;
                            case 5:
                                salt = 118;
                                break;
                            default:
                                salt = 50;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (mask ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public TriggerState(String id, String triggerName, String eventId, String eventClassName, Map<String, String> globalVariables, Map<String, Object> eventParameters, boolean singleInstanceRequired, TriggerStatus status, long startTime, Long endTime, long runTime, ActionState[] actionStates) {
        this.id = id;
        this.triggerName = triggerName;
        this.eventId = eventId;
        this.eventClassName = eventClassName;
        this.globalVariables = globalVariables;
        this.eventParameters = eventParameters;
        this.singleInstanceRequired = singleInstanceRequired;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.runTime = runTime;
        this.actionStates = actionStates;
    }

    public TriggerState() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        Parameters.assertNotNull(triggerName);
        this.triggerName = triggerName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventClassName() {
        return eventClassName;
    }

    public void setEventClassName(String eventClassName) {
        Parameters.assertNotNull(eventClassName);
        this.eventClassName = eventClassName;
    }

    public Map<String, String> getGlobalVariables() {
        return globalVariables;
    }

    public void setGlobalVariables(Map<String, String> globalVariables) {
        this.globalVariables = globalVariables;
    }

    public Map<String, Object> getEventParameters() {
        return eventParameters;
    }

    public void setEventParameters(Map<String, Object> eventParameters) {
        this.eventParameters = eventParameters;
    }

    public boolean isSingleInstanceRequired() {
        return singleInstanceRequired;
    }

    public void setSingleInstanceRequired(boolean singleInstanceRequired) {
        this.singleInstanceRequired = singleInstanceRequired;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public ActionState[] getActionStates() {
        return actionStates;
    }

    public void setActionStates(ActionState[] actionStates) {
        this.actionStates = actionStates;
    }

    public TriggerStatus getStatus() {
        return status;
    }

    public void setStatus(TriggerStatus status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TriggerState that = (TriggerState) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = TriggerState.stringTable;
        return builder.append(strings[1]).append(id).append('\'').append(strings[2]).append(triggerName).append('\'').append(strings[8])
                .append(eventId).append('\'').append(strings[6]).append(eventClassName).append('\'').append(strings[4])
                .append(eventParameters).append(strings[7]).append(singleInstanceRequired).append(strings[5]).append(status)
                .append(strings[10]).append(startTime).append(strings[0]).append(endTime).append(strings[9]).append(runTime).append(strings[3])
                .append(Arrays.toString(actionStates)).append('}').toString();
    }
}
