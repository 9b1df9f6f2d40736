package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;

public class TriggerState {

    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_QUEUED = 5;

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

    public TriggerState(long id, String triggerName, String eventClassName, int totalActions) {
        this(id, triggerName, eventClassName, 0, 0, 0, totalActions, 0, "", STATUS_QUEUED);
    }

    public TriggerState() {
        this(0, "", "", 0, 0, 0, 0, 0, "", STATUS_QUEUED);
    }

    private TriggerState(final long id, final String triggerName, final String eventClassName, final long startTime, final long endTime, final long runtime, final int totalActions, final int currentAction, final String currentActionClassName, final int status) {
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
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
    }

    public String getEventClassName() {
        return eventClassName;
    }

    public void setEventClassName(String eventClassName) {
        Assert.notNull(eventClassName);
        this.eventClassName = eventClassName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRuntime() {
        return runtime;
    }

    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }

    public void updateRuntime() {
        this.runtime = System.currentTimeMillis() - startTime;
    }

    public int getTotalActions() {
        return totalActions;
    }

    public void setTotalActions(int totalActions) {
        this.totalActions = totalActions;
    }

    public int getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(int currentAction) {
        this.currentAction = currentAction;
    }

    public void nextAction(String actionClassName) {
        currentAction++;
        setCurrentActionClassName(actionClassName);
    }

    public String getCurrentActionClassName() {
        return currentActionClassName;
    }

    public void setCurrentActionClassName(String actionClassName) {
        Assert.notNull(actionClassName);
        this.currentActionClassName = actionClassName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCancelable() {
        return status == STATUS_RUNNING;
    }

    public void cancel() {
        adjustTime();
        status = STATUS_CANCELLED;
    }

    public boolean isCancelled() {
        return status == STATUS_CANCELLED;
    }

    public void running() {
        startTime = System.currentTimeMillis();
        status = STATUS_RUNNING;
    }

    public void completed() {
        adjustTime();
        currentActionClassName = "";
        status = STATUS_COMPLETED;
    }

    public void failed() {
        adjustTime();
        status = STATUS_FAILED;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TriggerState that = (TriggerState) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return strings[4] + id + strings[7] + triggerName + '\'' +
                strings[6] + eventClassName + '\'' + strings[2] + startTime +
                strings[5] + endTime +
                strings[1] + runtime +
                strings[3] + totalActions +
                strings[8] + currentAction +
                strings[0] + currentActionClassName + '\'' +
                strings[9] + status +
                '}';
    }

    private void adjustTime() {
        endTime = System.currentTimeMillis();
        runtime = startTime > 0 ? (endTime - startTime) : 0;
    }

    private static final String[] strings;

    static {
        strings = new String[10];
        TriggerState.strings[0] = decrypt(prepareKey(""));
        TriggerState.strings[1] = decrypt(prepareKey(""));
        TriggerState.strings[2] = decrypt(prepareKey(""));
        TriggerState.strings[3] = decrypt(prepareKey(""));
        TriggerState.strings[4] = decrypt(prepareKey(""));
        TriggerState.strings[5] = decrypt(prepareKey(""));
        TriggerState.strings[6] = decrypt(prepareKey(""));
        TriggerState.strings[7] = decrypt(prepareKey(""));
        TriggerState.strings[8] = decrypt(prepareKey(""));
        TriggerState.strings[9] = decrypt(prepareKey(""));
    }

    private static char[] prepareKey(String key) {
        char[] result = key.toCharArray();
        if (result.length < 2) {
            result[0] ^= 39;
        }
        return result;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decrypt(char[] cipher) {
        char[] result = cipher;
        int n = result.length;
        for (int i = 0; i < n; ++i) {
            int xorValue = 0;
            switch (i % 5) {
                case 0: {
                    xorValue = '\u0072';
                    break;
                }
                case 1: {
                    xorValue = '=';
                    break;
                }
                case 2: {
                    xorValue = 42;
                    break;
                }
                case 3: {
                    xorValue = 20;
                    break;
                }
                default: {
                    xorValue = 39;
                    break;
                }
            }
            result[i] ^= (char)xorValue;
        }
        return new String(result).intern();
    }

}
