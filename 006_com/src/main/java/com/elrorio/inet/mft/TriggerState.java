package com.elrorio.inet.mft;

import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Map;

/**
 * Holder for trigger execution data (statuses, actions, times, etc.).
 */
@ActionAnnotation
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
    private static final String[] STRINGS;

    // Decodes the encoded string table used by toString().
    static {
        String[] strings = new String[11];
        int count = unpack(strings, 0, "", '\u0012', 27);
        unpack(strings, count, "", '\u000f', 112);
        STRINGS = strings;
    }

    private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
        int length = packed.length();
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            // each following chunk is prefixed by its length
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TriggerState that = (TriggerState) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        String[] strings = STRINGS;
        return strings[7] + id + '\'' +
                strings[4] + triggerName + '\'' +
                strings[2] + eventId + '\'' +
                strings[0] + eventClassName + '\'' +
                strings[6] + eventParameters +
                strings[8] + singleInstanceRequired +
                strings[1] + status +
                strings[3] + startTime +
                strings[10] + endTime +
                strings[5] + runTime +
                strings[9] + Arrays.toString(actionStates) +
                '}';
    }
}
