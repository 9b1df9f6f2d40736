package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;

public class TriggerState {

    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELLED = 4;
    private long id;
    private String triggerName;
    private String eventClassName;
    private long startTime;
    private volatile long endTime;
    private volatile long runtime;
    private int totalActions;
    private volatile int currentAction;
    private volatile String currentActionClassName;
    private volatile int status;
    private static final String[] encodedStrings = new String[]{xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars(""))};

    public TriggerState(long id, String triggerName, String eventClassName, int totalActions) {
        this(id, triggerName, eventClassName, System.currentTimeMillis(), 0L, 0L, totalActions, 0, "", 1);
    }

    public TriggerState() {
        this(0L, "", "", 0L, 0L, 0L, 0, 0, "", 1);
    }

    private TriggerState(long id, String triggerName, String eventClassName, long startTime, long endTime, long runtime, int totalActions, int currentAction, String currentActionClassName, int status) {
        this.id = id;
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
        Assert.notNull(eventClassName);
        this.eventClassName = eventClassName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.runtime = runtime;
        this.totalActions = totalActions;
        this.currentAction = currentAction;
        Assert.notNull(currentActionClassName);
        this.currentActionClassName = currentActionClassName;
        this.status = status;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTriggerName() {
        return this.triggerName;
    }

    public void setTriggerName(String triggerName) {
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    public String getEventClassName() {
        return this.eventClassName;
    }

    public void setEventClassName(String eventClassName) {
        Assert.notNull(eventClassName);
        this.eventClassName = eventClassName;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRuntime() {
        return this.runtime;
    }

    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }

    public void updateRuntime() {
        this.runtime = System.currentTimeMillis() - this.startTime;
    }

    public int getTotalActions() {
        return this.totalActions;
    }

    public void setTotalActions(int totalActions) {
        this.totalActions = totalActions;
    }

    public int getCurrentAction() {
        return this.currentAction;
    }

    public void setCurrentAction(int currentAction) {
        this.currentAction = currentAction;
    }

    public void nextAction(String actionClassName) {
        ++this.currentAction;
        this.setCurrentActionClassName(actionClassName);
    }

    public String getCurrentActionClassName() {
        return this.currentActionClassName;
    }

    public void setCurrentActionClassName(String currentActionClassName) {
        Assert.notNull(currentActionClassName);
        this.currentActionClassName = currentActionClassName;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void cancel() {
        this.adjustTime();
        this.status = 4;
    }

    public boolean isCancelled() {
        return this.status == 4;
    }

    public void completed() {
        this.adjustTime();
        this.currentActionClassName = "";
        this.status = 2;
    }

    public void failed() {
        this.adjustTime();
        this.status = 3;
    }

    public boolean isCancelable() {
        return this.status == 1;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            TriggerState that = (TriggerState)o;
            return this.id == that.id;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return (int)(this.id ^ this.id >>> 32);
    }

    public String toString() {
        return encodedStrings[5] + this.id + encodedStrings[0] + this.triggerName + '\'' + encodedStrings[4] + this.eventClassName + '\'' + encodedStrings[3] + this.startTime + encodedStrings[8] + this.endTime + encodedStrings[9] + this.runtime + encodedStrings[6] + this.totalActions + encodedStrings[2] + this.currentAction + encodedStrings[1] + this.currentActionClassName + '\'' + encodedStrings[7] + this.status + '}';
    }

    private void adjustTime() {
        this.endTime = System.currentTimeMillis();
        this.runtime = this.endTime - this.startTime;
    }

    private static char[] toXoredChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 57);
        }

        return chars;
    }

    // XOR with a key that repeats every five characters
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 32 : (i % 5 == 1 ? 54 : (i % 5 == 2 ? 63 : (i % 5 == 3 ? 20 : 57)))));
        }

        return (new String(chars)).intern();
    }
}
