package com.elrorio.inet.filetransfer;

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
    private static final String[] strings;
    static {
        String[] stringArray = new String[10];
        strings = stringArray;
        stringArray[0] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[1] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[2] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[3] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[4] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[5] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[6] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[7] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[8] = TriggerState.decode(TriggerState.prepare(""));
        TriggerState.strings[9] = TriggerState.decode(TriggerState.prepare(""));
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        TriggerState tiId = (TriggerState)o;
        return this.id == tiId.id;
    }

    @Override
    public int hashCode() {
        return (int)(this.id ^ this.id >>> 32);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(this.id);
        sb.append(strings[2]).append(this.triggerName).append('\'');
        sb.append(strings[8]).append(this.eventClassName).append('\'');
        sb.append(strings[1]).append(this.startTime);
        sb.append(strings[0]).append(this.endTime);
        sb.append(strings[7]).append(this.runtime);
        sb.append(strings[5]).append(this.totalActions);
        sb.append(strings[4]).append(this.currentAction);
        sb.append(strings[6]).append(this.currentActionClassName).append('\'');
        sb.append(strings[9]).append(this.status);
        sb.append('}');
        return sb.toString();
    }

    private void adjustTime() {
        this.endTime = System.currentTimeMillis();
        this.runtime = this.endTime - this.startTime;
    }

    private static char[] prepare(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char)(ca[0] ^ 0x33);
        }
        return ca;
    }

    // Restores a hidden string by XOR with a five-value repeating key.
    private static String decode(char[] ca) {
        for (int n = 0; n < ca.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 51;
                    break;
            }
            ca[n] = (char)(ca[n] ^ key);
        }
        return new String(ca).intern();
    }
}
