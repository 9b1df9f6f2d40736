package com.elrorio.inet.mft;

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
    private static final String[] stateLabels = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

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

    public void nextAction(String className) {
        ++this.currentAction;
        this.setCurrentActionClassName(className);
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

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            TriggerState state = (TriggerState)o;
            return this.id == state.id;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (int)(this.id ^ this.id >>> 32);
    }

    @Override
    public String toString() {
        return stateLabels[7] + this.id + stateLabels[6] + this.triggerName + '\'' + stateLabels[5] + this.eventClassName + '\'' + stateLabels[2] + this.startTime + stateLabels[8] + this.endTime + stateLabels[9] + this.runtime + stateLabels[4] + this.totalActions + stateLabels[1] + this.currentAction + stateLabels[0] + this.currentActionClassName + '\'' + stateLabels[3] + this.status + '}';
    }

    private void adjustTime() {
        this.endTime = System.currentTimeMillis();
        this.runtime = this.endTime - this.startTime;
    }

    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            decoded[i] = (char)(decoded[i] ^ (i % 5 != 0?(i % 5 != 1?(i % 5 != 2?(i % 5 != 3?23:88):120):87):85));
            length = decoded.length;
        }

        return (new String(decoded)).intern();
    }
}
