package com.elrorio.inet.mft;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Map;

/**
 * State of a trigger run.
 * Contains information about the event that started the trigger,
 * the name of the trigger, the time when it started its execution and the time when it ended.
 * Contains information about status of executed trigger.
 * Contains array of {@link ActionState actionStates} that was executed while this trigger execution.
 */
@ClassMarker
public class TriggerState {

    private String id;
    private String triggerName;
    private String eventId;
    private String eventClassName;
    private Map<String, Object> eventParameters;
    private boolean singleInstanceRequired;
    private TriggerStatus status;
    private long startTime;
    private Long endTime;
    private long runTime;
    private ActionState[] actionStates;
    private static final String[] TEXTS;

    static {
        String[] texts = new String[11];
        int count = unpack("", '\u000f', 2, texts, 0);
        unpack("", '\n', 15, texts, count);
        TEXTS = texts;
    }

    /**
     * Unmasks the length-prefixed strings packed in {@code packed} into {@code target}, starting at {@code index}.
     * Returns the index after the last string written.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 15;
            case 1:
                return 9;
            case 2:
                return 118;
            case 3:
                return 37;
            case 4:
                return 26;
            case 5:
                return 52;
            default:
                return 67;
        }
    }

    public TriggerState(String id, String triggerName, String eventId, String eventClassName,
                        Map<String, Object> eventParameters, boolean singleInstanceRequired, TriggerStatus status,
                        long startTime, Long endTime, long runTime, ActionState[] actionStates) {
        this.id = id;
        this.triggerName = triggerName;
        this.eventId = eventId;
        this.eventClassName = eventClassName;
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

    public Map<String, Object> getEventParameters() {
        return eventParameters;
    }

    public void setEventParameters(Map<String, Object> eventParameters) {
        this.eventParameters = eventParameters;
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
        return TEXTS[3] + id + '\'' +
                TEXTS[5] + triggerName + '\'' +
                TEXTS[10] + eventId + '\'' +
                TEXTS[8] + eventClassName + '\'' +
                TEXTS[4] + eventParameters +
                TEXTS[6] + singleInstanceRequired +
                TEXTS[2] + status +
                TEXTS[1] + startTime +
                TEXTS[9] + endTime +
                TEXTS[7] + runTime +
                TEXTS[0] + Arrays.toString(actionStates) +
                '}';
    }
}
