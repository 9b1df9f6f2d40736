package com.elrorio.inet.mft;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;

@ApplicationMarker
public class ActionState {
    
    public static final int STATUS_QUEUED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_INTERRUPTED = 3;
    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_CANCELLED = 6;
    public static final int STATUS_OMITTED = 7;

    private Class actionClass;
    private long startTime;
    private long endTime;
    private long runTime;
    private int status;

    
    public ActionState(Class actionClass) {
        this.actionClass = actionClass;
        status = STATUS_QUEUED;
    }

    public ActionState() {}

    public Class getActionClass() {
        return actionClass;
    }

    public void setActionClass(Class actionClass) {
        this.actionClass = actionClass;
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

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void started() {
        status = STATUS_RUNNING;
        startTime = Clock.now();
    }

    public void interrupted() {
        status = STATUS_INTERRUPTED;
        runTime = Clock.elapsedSince(startTime);
    }

    public void completed() {
        status = STATUS_COMPLETED;
        fixTime();
    }

    public void error() {
        status = STATUS_FAILED;
        fixTime();
    }

    public void cancelled() {
        status = STATUS_CANCELLED;
        fixTime();
    }

    public void omitted() {
        status = STATUS_OMITTED;
        fixTime();
    }

    public boolean finished() {
        return status == STATUS_COMPLETED
                || status == STATUS_FAILED
                || status == STATUS_CANCELLED
                || status == STATUS_OMITTED;
    }

    @Override
    public String toString() {
        return toStringLabels[0] + actionClass + toStringLabels[4] + startTime + toStringLabels[2] + endTime
                + toStringLabels[3] + runTime + toStringLabels[1] + status + '}';
    }

    private void fixTime() {
        endTime = Clock.now();
        runTime = endTime - startTime;
    }

    private static final String[] toStringLabels;
    // XOR-decodes the toString labels
    static {
        String[] encoded = { "", "", "", "", "" };
        toStringLabels = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] bytes = encoded[index].toCharArray();
            for (int offset = 0; offset < bytes.length; offset++) {
                char data = bytes[offset];
                int gen;
                switch (offset % 5) {
                    case 0:
                        gen = 77;
                        break;
                    case 1:
                        gen = 97;
                        break;
                    case 2:
                        gen = 115;
                        break;
                    case 3:
                        gen = 111;
                        break;
                    default:
                        gen = 5;
                        break;
                }
                bytes[offset] = (char) (data ^ gen);
            }
            toStringLabels[index] = new String(bytes).intern();
        }
    }
}
